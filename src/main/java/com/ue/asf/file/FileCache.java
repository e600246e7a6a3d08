package com.ue.asf.file;

/**
 * 文件缓存。FileManager creates it once on class load and keeps nothing in it.
 */
class FileCache {
}
