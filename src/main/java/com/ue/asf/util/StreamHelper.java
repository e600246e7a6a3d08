package com.ue.asf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import xsf.util.Log;

/**
 * 流辅助类
 */
public class StreamHelper {

	/**
	 * Reads the stream to its end as UTF-8 text. The stream is left open for the caller to close.
	 * A null stream or a read error gives null.
	 */
	public static String streamToString(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e(e);
		}
		return null;
	}
}
