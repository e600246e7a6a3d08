package xsf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 字节辅助类
 */
public class BytesHelper {
	private final static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Java-serializes the object. A non-serializable object gives null.
	 */
	public static byte[] objectToByte(Object obj) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Two upper-case hex digits per byte, no separator: {0xA1, 0x05} gives "A105". Null gives "".
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			appendHex(sb, b);
		}
		return sb.toString();
	}

	public static String byte2HexString(byte b) {
		return appendHex(new StringBuilder(2), b).toString();
	}

	/**
	 * Eight binary digits per byte, most significant bit first, no separator. Null gives "".
	 */
	public static String byte2bits(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				for (int i = 7; i >= 0; i--) {
					sb.append((b >> i) & 1);
				}
			}
		}
		return sb.toString();
	}

	private static StringBuilder appendHex(StringBuilder sb, byte b) {
		return sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
	}
}
