/*
 * Static file helpers for the picker: open an asset as a stream, replace a file's contents, append
 * text, delete a regular file, and read a UTF-8 text file into one string. overwriteFile builds on
 * deleteFile and then writes through FileHelper. Every method catches its own exceptions and
 * prints them, so callers get null, an empty string or a silently skipped write instead of an
 * exception.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.helper;

import android.content.Context;
import android.content.res.AssetManager;

import com.ue.asf.util.FileHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件读写辅助类
 */
public class FileHelperEx {

    /**
     * 取硬盘中asset目录下的assetFile文件内容
     *
     * @param mContext presentActivity.this
     * @param assetFile asset下的文件名称
     * @return InputStream 字符输入流
     */
    public static InputStream getAssetsFileInputStream(Context mContext,
                                                       String assetFile) {
        // Stays null when the context is null or the asset cannot be opened; on success the caller
        // owns the stream and must close it.
        InputStream is = null;
        if (mContext != null) {
            AssetManager am = mContext.getResources().getAssets();
            try {
                is = am.open(assetFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * 根据文件名 写文件
     *
     * @param fileName 路径 + 文件名, 例如 /sdcard/xxx.txt
     * @param content 覆盖写入文件的内容
     */
    public static void overwriteFile(String fileName, String content) {
        long start = System.currentTimeMillis();
        // The old file is removed first so the write starts from no file; a missing file is only
        // logged, not treated as an error.
        deleteFile(fileName);
        FileHelper.setFileContent(fileName, content);
        System.out.println("### overwriteFile " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 根据文件名 写文件
     *
     * @param fileName 路径 + 文件名, 例如 /sdcard/xxx.txt
     * @param content 以追加形式写文件的内容
     */
    public static void appendFile(String fileName, String content) {
        BufferedWriter bw = null;
        try {
            File file = new File(fileName);
            // The true flag opens the file in append mode and creates it if it is absent; a
            // missing parent directory throws, and that exception is caught and printed below.
            FileWriter fileWriter = new FileWriter(file, true);
            bw = new BufferedWriter(fileWriter);
            bw.append(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered writer flushes it, so without this the appended text could stay
            // in memory and never reach the file.
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据路径 删除文件
     *
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        // Remains false for a missing path or a directory, so both are reported as failures; a
        // missing path logs both the "not found" and the "failed" message.
        boolean isSuccess = false;
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                isSuccess = file.delete();
            }
        } else {
            System.out.println("FileHelperEx deleteFile 文件不存在！ " + filePath);
        }
        if (isSuccess) {
            System.out.println("FileHelperEx deleteFile 删除成功！ " + filePath);
        } else {
            System.out.println("FileHelperEx deleteFile 删除失败！ " + filePath);
        }
    }

    /**
     * 读取路径（或名称）为fileName的文件中的内容
     *
     * @param fileName 文件路径（或名称）
     * @return 文件中的内容
     */
    public static String getFileContent(String fileName) {
        String strContent = "";// 文件内容字符串
        try {
            File f = new File(fileName);
            // A missing file or a directory returns the empty string.
            if (f.isFile() && f.exists()) { // 判断文件是否存在
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(f), "utf-8");// 考虑到编码格式
                BufferedReader reader = new BufferedReader(read);
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators and lines are joined with no separator, so a
                    // file holding "a", a newline and "b" yields "ab"; this suits JSON but loses
                    // line structure.
                    strContent += line;
                }
                read.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strContent;
    }
}
