package xsf.util;

/**
 * 压缩辅助类：unzip(String, String)等方法均来自ZipUtils2
 */
public class ZipHelper extends ZipUtils2 {

}
