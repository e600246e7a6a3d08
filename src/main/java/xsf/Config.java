package xsf;

/**
 * <p>
 * Title: 配置信息
 * </p>
 * <p>
 * Description:配置信息
 * </p>
 */

public class Config {

	/**
	 * Public, non-final statics: defaults that other code may overwrite at runtime.
	 */
	public static String HOST = "127.0.0.1";

	public static int PORT = 6622;

	/**
	 * 邮件通知的服务器地址
	 */
	public static String MAIL_SERVER = null;
	/**
	 * 用户名
	 */
	public static String MAIL_USER = null;

	/**
	 * 密码
	 */
	public static String MAIL_PASSWORD = null;

	/**
	 * 用于通信加密的密钥
	 */
	public final static String SKEY = null;

	/**
	 * 开发库名称
	 */
	public final static String LIB_NAME = "ASF";

	/**
	 * Also public and mutable, so the mode can be switched at runtime.
	 */
	public static boolean DEBUG = false;// 调试模式

}
