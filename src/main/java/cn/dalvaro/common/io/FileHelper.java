/*
 * Static helpers that read, write, append and copy files using java.io readers, writers and
 * streams. Most failures print a stack trace and return null or false instead of throwing.
 * copyAndCloseStream(InputStream, File) is the exception: it lets FileNotFoundException escape.
 * The String-path overloads wrap the path in a File and delegate to the File versions. The
 * file-copy overloads all end in copyAndCloseStream, which runs copyStream and then closes both
 * streams. Text goes through FileReader and FileWriter, so the platform default charset applies.
 */
package cn.dalvaro.common.io;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件帮助类
 */
public class FileHelper {
    /**
     * Protected so callers use the static methods; only subclasses or same-package code can
     * construct one.
     */
    protected FileHelper() {

    }

    /**
     * 追加增加文件内容
     *
     * @param file    文件路径
     * @param message 增加的信息
     */
    public static void appendFile(String file, String message) {
        BufferedWriter bw = null;
        try {
            // The true flag opens the file in append mode, keeping existing content and creating
            // the file if it is missing.
            FileWriter fw = new java.io.FileWriter(new File(file), true);
            bw = new BufferedWriter(fw);
            bw.append(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    // Closing the BufferedWriter flushes its buffer into the file; without the
                    // close the appended text might never be written.
                    bw.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

    }

    /**
     * 获取文件内容
     *
     * @param file 文件
     * @return 文件内容
     */
    public static String getFileContent(String file) {
        return getFileContent(new File(file));
    }

    /**
     * 获取文件内容
     *
     * @param file 文件
     * @return 文件内容
     */
    public static String getFileContent(final File file) {
        // A null or missing file yields null, the same result as a read error, so callers cannot
        // tell the two apart.
        if (file == null || !file.exists()) {
            return null;
        }

        FileReader reader = null;
        try {

            reader = new FileReader(file);
            int fileLen = (int) file.length();

            char[] chars = new char[fileLen];
            // 文件字节长度可能大于字符数，只取实际读到的字符
            int total = 0;
            int count;
            // read may return fewer chars than requested, so the offset advances by count until
            // the buffer is full or end of stream. For example, a 10-byte UTF-8 file holding four
            // ASCII chars and two 3-byte chars ends with total 6, giving a 6-char string.
            while (total < fileLen && (count = reader.read(chars, total, fileLen - total)) != -1) {
                total += count;
            }
            return new String(chars, 0, total);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } catch (IOException e) {
            }

        }
        // Reached only when an IOException was caught above.
        return null;
    }

    /**
     * 设置文件内容
     *
     * @param file     文件
     * @param fileData 文件内容
     * @return 是否设置成功
     */
    public static boolean setFileContent(String file, String fileData) {
        return setFileContent(new File(file), fileData);
    }

    /**
     * 设置文件内容
     *
     * @param file     文件
     * @param fileData 文件内容
     * @return 是否设置成功
     */
    public static boolean setFileContent(final File file, final String fileData) {
        if (file == null || fileData == null) {
            return false;
        }
        FileWriter writer = null;
        boolean isSuccess = false;
        try {
            // Without an append flag, FileWriter truncates any existing content before writing.
            writer = new FileWriter(file);
            writer.write(fileData);
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
            }

        }
        return isSuccess;
    }

    /**
     * 复制文件
     *
     * @param srcFile  源文件
     * @param destFile 目标位置
     * @param setTime 是否 复制时间
     * @return 是否复制成功
     */
    public static boolean copyFile(String srcFile, String destFile, boolean setTime) {
        return copyFile(new File(srcFile), new File(destFile), setTime);
    }

    /**
     * 复制文件
     *
     * @param srcFile  源文件
     * @param destFile 目标位置
     * @param setTime 是否 复制时间
     * @return 是否复制成功
     */
    public static boolean copyFile(File srcFile, File destFile, boolean setTime) {
        boolean result = false;
        // Copies only when the destination is not an existing directory; a directory destination
        // returns false without copying.
        if (!destFile.exists() || !destFile.isDirectory()) {
            try {
                copyFile(srcFile, destFile);
                // Success means the source and destination lengths match after the copy; only then
                // is the modification time carried over.
                if (srcFile.length() == destFile.length()) {
                    if (setTime) {
                        destFile.setLastModified(srcFile.lastModified());
                    }
                    result = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 复制文件
     *
     * @param srcFile  源文件
     * @param destFile 目标位置
     * @return 是否复制成功
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
            InputStream in = null;
            OutputStream out = null;
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            // The streams opened here are closed by copyAndCloseStream, not by this method.
            result = copyAndCloseStream(in, out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 将输入流复制到文件并关闭流
     *
     * @param in 输入流
     * @param destFile 目标文件
     * @return 是否复制成功
     */
    public static boolean copyAndCloseStream(InputStream in, File destFile) throws FileNotFoundException {
        OutputStream out = null;
        // FileOutputStream creates or truncates the destination and throws before any copying if
        // the file cannot be opened.
        out = new FileOutputStream(destFile);
        return copyAndCloseStream(in, out);
    }

    /**
     * 复制文件流并关闭输入输出流
     *
     * @param input  输入流
     * @param output 输出流
     * @return 是否复制成功
     */
    public static boolean copyAndCloseStream(InputStream input, OutputStream output) {
        // The copy runs first, then both streams are closed whatever its result; close errors are
        // ignored, so the return value reflects only the copy.
        boolean result = copyStream(input, output);
        try {
            if (null != input) {
                input.close();
            }
        } catch (IOException ex) {

        }
        try {
            if (null != output) {
                output.close();
            }
        } catch (IOException ex) {

        }
        return result;
    }

    /**
     * 复制文件流
     *
     * @param input  输入流
     * @param output 输出流
     * @return 是否复制成功
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        boolean result = false;
        try {
            byte data[] = new byte[4096];
            while (true) {
                // A read can fill the buffer only partly, so only count bytes are written. For
                // example, a 10000-byte input reads 4096, 4096, 1808, then -1.
                int count = input.read(data);
                if (-1 == count) {
                    break;
                }
                output.write(data, 0, count);
            }
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
