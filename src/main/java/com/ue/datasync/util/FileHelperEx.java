/*
 * Static helpers for two file tasks: opening a file packaged in the app's assets as a stream, and
 * appending text to a file on disk. Both catch every exception and only print it, so a caller sees
 * failure only as a null stream or an unchanged file.
 */
package com.ue.datasync.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

/**
 * 文件操作辅助类。
 *
 */
public class FileHelperEx {
	/**
	 * 取Assets目录下指定文件的输入流对象。
	 * 
	 * @param context
	 * @param fileName
	 * @return 文件的输入流，失败时返回NULL。
	 */
	public static InputStream getAssetsFileInputStream(Context context, String fileName) {
		InputStream is = null;
		if (context != null) {
			AssetManager am = context.getResources().getAssets();
			try {
				is = am.open(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return is;
	}

	/**
	 * 将指定的文本追加到文件中。
	 * 
	 * @param filePath
	 * @param fileContent
	 */
	public static void appendFile(String filePath, String fileContent) {
		BufferedWriter bw = null;
		try {
			File file = new File(filePath);

			// The true flag opens in append mode, so existing text is kept and each call adds to
			// the end.
			bw = new BufferedWriter(new FileWriter(file, true));
			bw.append(fileContent);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bw != null) {
				try {
					bw.close();
					bw = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
