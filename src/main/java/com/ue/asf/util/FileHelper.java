package com.ue.asf.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.ue.oa.util.FileHelperEx;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import xsf.util.Log;

/**
 * 文件帮助类：在通用文件读写之外增加存储路径、Assets与Raw资源的读取
 */
public class FileHelper extends cn.dalvaro.common.io.FileHelper {

	protected FileHelper() {

	}

	/**
	 * Reads the whole file. A missing or unreadable file throws.
	 */
	public static byte[] getFileContentBytes(File file) throws IOException {
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(bytes);
		} finally {
			in.close();
		}
		return bytes;
	}

	/**
	 * 外部存储根目录，以"/"结尾；存储未挂载时也返回该路径，此时在其下写入可能失败
	 */
	public static String getSDPath() {
		return withSeparator(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	/**
	 * 系统data目录（通常为"/data/"），以"/"结尾
	 */
	public static String getDataDirectory() {
		return withSeparator(Environment.getDataDirectory().getAbsolutePath());
	}

	/**
	 * Reads a UTF-8 asset line by line. Lines are trimmed and blank ones dropped, so each element
	 * is one statement. A missing asset gives null.
	 */
	public static List<String> getAssetsLineSeparatedStrings(Context context, String fileName) {
		InputStream in = FileHelperEx.getAssetsFileInputStream(context, fileName);
		if (in == null) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			Log.e(e);
		} finally {
			close(in);
		}
		return lines;
	}

	/**
	 * 读取Assets下文件的全部内容（UTF-8），失败时返回null
	 */
	public static String getAssetsFileContext(Context context, String fileName) {
		InputStream in = FileHelperEx.getAssetsFileInputStream(context, fileName);
		try {
			return StreamHelper.streamToString(in);
		} finally {
			close(in);
		}
	}

	/**
	 * Copies a raw resource to dest, creating its folder. Id 0, an unknown id, or an existing
	 * dest with overwrite false gives false.
	 */
	public static boolean copyRawFile(Context context, int rawId, File dest, boolean overwrite) {
		if (context == null || rawId == 0 || dest == null) {
			return false;
		}
		if (dest.exists() && !overwrite) {
			return false;
		}
		File dir = dest.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawId);
			return copyAndCloseStream(in, dest);
		} catch (Resources.NotFoundException e) {
			Log.e(e);
		} catch (IOException e) {
			// dest could not be opened, so the resource stream is still open.
			Log.e(e);
			close(in);
		}
		return false;
	}

	/**
	 * 创建目录（含上级目录），已存在或为null的项跳过
	 */
	public static void mkdirs(String[] dirs) {
		if (dirs != null) {
			for (String dir : dirs) {
				if (dir != null) {
					File file = new File(dir);
					if (!file.exists()) {
						file.mkdirs();
					}
				}
			}
		}
	}

	private static String withSeparator(String path) {
		return path.endsWith("/") ? path : path + "/";
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
