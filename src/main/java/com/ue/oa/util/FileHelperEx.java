/*
 * Small file helpers: opening a bundled asset as a stream, appending text to a file, and deleting
 * a single file. Each catches and prints its own exceptions instead of throwing them.
 */
package com.ue.oa.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

/**
 * <pre class="prettyprint">
 * 类描述：文件读写帮助类
 * </pre>
 */
public class FileHelperEx {

	/**
	 * @Title: getAssetsFileInputStream
	 * @Description: 获取Assets目录下的文件
	 */
	public static InputStream getAssetsFileInputStream(Context context, String filePath) {
		// Returns null for a null context or when the asset cannot be opened; the caller must
		// close any stream it receives.
		InputStream inputStream = null;
		if (context != null) {
			AssetManager am = context.getResources().getAssets();
			try {
				inputStream = am.open(filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return inputStream;
	}

	/**
	 * @Title: appendFile
	 * @Description: 追加内容到指定文件
	 * @return void 返回类型
	 * @param filePath
	 * @param content
	 */
	public static void appendFile(String filePath, String content) {
		BufferedWriter bw = null;
		try {
			File file = new File(filePath);
			// The true flag opens the file in append mode and creates it if absent; closing the
			// buffered writer flushes the content and closes the FileWriter beneath it.
			FileWriter writer = new FileWriter(file, true);
			bw = new BufferedWriter(writer);
			bw.append(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * @Title: deleteFile
	 * @Description: 删除指定的文件
	 * @return void 返回类型
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		File f = new File(filePath);
		boolean success = false;
		if (f.exists()) {
			if (f.isFile()) {
				success = f.delete();
			}
		} else {
			System.out.println("FileHelperEx deleteFile 文件不存在！ " + filePath);
		}
		// A directory or a failed delete leaves success false, so a missing path prints both the
		// not-found and the failure messages.
		if (success) {
			System.out.println("FileHelperEx deleteFile 删除成功！ " + filePath);
		} else {
			System.out.println("FileHelperEx deleteFile 删除失败！ " + filePath);
		}
	}

}
