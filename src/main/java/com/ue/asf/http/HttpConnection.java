/*
 * Wraps one HttpURLConnection, opened on construction with five-second connect and read timeouts
 * and then used by write to send a string body and read the reply as a string. open connects
 * eagerly, write must follow a successful open, and close disconnects. Failures are logged and
 * reported as false from open or null from write.
 */
package com.ue.asf.http;

import com.ue.asf.util.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import xsf.util.Log;

public class HttpConnection {
    private HttpURLConnection connection = null;

    public HttpConnection(String target){
        open(target);
    }

    public boolean open(String target){
        try {
            URL url = new URL(target);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            // Enabling output lets write send a body, and HttpURLConnection then sends the request
            // as POST.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
        } catch (Exception ex){
            Log.e(ex);
            // The connection stays open for write() only when it was made
            if(connection!=null){
                connection.disconnect();
            }
            return false;
        }

        return true;
    }

    public void close() {
        if(connection!=null){
            connection.disconnect();
        }
    }

    /**
     * Sends data and reads the whole reply; null data skips the exchange and returns null. After a
     * failed open, write fails inside the try and also returns null. A connection carries one
     * exchange, so another write needs open again.
     */
    public String write(String data) {
        String result = null;
        if (data != null) {
            OutputStream os = null;
            InputStream inStream = null;
            try {
                os = connection.getOutputStream();
                PrintWriter out = new PrintWriter(os);
                out.write(data);
                out.flush();
                // Closing the writer ends the request body before getInputStream sends it and
                // waits for the reply.
                out.close();
                inStream = connection.getInputStream();
                result = StreamHelper.streamToString(inStream);
            } catch (Exception ex) {
                Log.e(ex);
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return result;
    }
}
