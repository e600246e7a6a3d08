package com.ue.box.connection;

/**
 * 网络相关工具类, 与 com.ue.datasync.util.NetworkUtils 相同 (checkNetwork 等)。
 */
public class NetworkUtils extends com.ue.datasync.util.NetworkUtils {
}
