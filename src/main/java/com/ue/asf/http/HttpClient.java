package com.ue.asf.http;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.StreamHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import xsf.util.Log;

/**
 * 阻塞式HTTP客户端, 请在非UI线程中调用。失败时返回null(或false)。
 * doGet/doPost 继承自 HttpClientEx。
 */
public class HttpClient extends HttpClientEx {
    private static final int DEFAULT_TIMEOUT = 10000;
    private static final int BUFFER_SIZE = 8192;

    public HttpClient() {
    }

    /** POST without a body; the response text, or null when the request fails. */
    public String postStream(String url) {
        return postStream(url, DEFAULT_TIMEOUT);
    }

    /** timeout (ms) limits both connecting and reading. */
    public String postStream(String url, int timeout) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(0);
            connection.getOutputStream().close();
            return text(connection);
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Uploads one file as multipart/form-data (field "file"); the response text, or null. */
    public String postFile(String url, String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            Log.e("HttpClient", "postFile: no such file " + filePath);
            return null;
        }
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        HttpURLConnection connection = null;
        InputStream fileIn = null;
        try {
            connection = open(url, DEFAULT_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setChunkedStreamingMode(BUFFER_SIZE);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
            fileIn = new FileInputStream(file);
            copy(fileIn, out);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            return text(connection);
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            close(fileIn);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves url to dir + fileName. An absolute dir is used as it is; a relative dir is taken
     * inside the work folder (ASFApplication.getWorkDir() + dir).
     *
     * @return the saved file's path, or null when the download fails.
     */
    public String downloadFile(String url, String dir, String fileName) {
        String folder = dir == null ? "" : dir;
        if (!new File(folder).isAbsolute()) {
            folder = ASFApplication.getWorkDir() + folder;
        }
        if (!folder.endsWith("/")) {
            folder += "/";
        }
        String path = folder + fileName;
        return downFile(url, path) ? path : null;
    }

    /** Saves url to localPath (parent folders are created); false when the download fails. */
    public boolean downFile(String url, String localPath) {
        if (url == null || localPath == null) {
            return false;
        }
        File target = new File(localPath);
        File parent = target.getParentFile();
        // Checked after mkdirs, so a folder another download made meanwhile counts as made.
        if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
            Log.e("HttpClient", "downFile: cannot create " + parent);
            return false;
        }
        // Written to a side file of its own first, so a failed download never leaves a partial
        // target and downloads of one path at the same time don't share it; the rename then
        // replaces the target in one step.
        File part = new File(localPath + "." + UUID.randomUUID() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = open(url, DEFAULT_TIMEOUT);
            if (!isOk(connection)) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            copy(in, out);
            out.close();
            out = null;
            return part.renameTo(target);
        } catch (Exception e) {
            Log.e(e);
            return false;
        } finally {
            close(in);
            close(out);
            if (part.exists()) {
                part.delete();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        return connection;
    }

    private static boolean isOk(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            Log.e("HttpClient", connection.getURL() + " answered " + code);
            return false;
        }
        return true;
    }

    /** The answer's text, or null when the server did not answer 2xx. */
    private static String text(HttpURLConnection connection) throws IOException {
        if (!isOk(connection)) {
            return null;
        }
        InputStream in = connection.getInputStream();
        try {
            return StreamHelper.streamToString(in);
        } finally {
            close(in);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
