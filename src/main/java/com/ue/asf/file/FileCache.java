package com.ue.asf.file;

/**
 * 文件缓存，目前为空实现
 */
class FileCache {
}
