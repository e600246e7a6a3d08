/*
 * Builds Apache HttpClient instances over a thread-safe connection manager and runs simple GET and
 * form POST requests that return the response body as a string. A shared static client is created
 * once at class load by the no-argument SSL factory method, with HTTP/1.1, a UTF-8 content
 * charset, ten-second pool, connect and read timeouts, and http and https schemes on ports 80 and
 * 443. doGet and doPost both send through that client and read the entity with StreamHelper. They
 * log any failure and return null, so callers must treat null as "no body".
 */
package com.ue.asf.http;

import com.ue.asf.util.StreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import xsf.util.Log;

public class HttpClientEx {
    public static int DEFAULT_HTTPS_PORT = 443;
    public static int DEFAULT_HTTP_PORT = 80;
    /**
     * Milliseconds to wait for a free pooled connection; like the two timeouts below, it is read
     * only when getThreadSafeSSLHttpClient builds a client.
     */
    private static int poolTimeout = 10000;
    private static int connectTimeout = 10000;
    private static int socketTimeout = 10000;
    /**
     * Static initializers run in textual order, so this must stay below the three timeout fields;
     * placed above them, the shared client would be built with all three timeouts at 0.
     */
    private static DefaultHttpClient sslClient = getThreadSafeSSLHttpClient();

    // SSL socket factory whose sockets check the server certificate against the platform's trusted CAs
    private static final class DefaultTrustSocketFactory extends SSLSocketFactory {
        /**
         * Both createSocket overrides take their sockets from this context, not from the keystore
         * handed to the superclass.
         */
        private SSLContext sslContext;

        public DefaultTrustSocketFactory(KeyStore keystore)
                throws NoSuchAlgorithmException, KeyManagementException,
                KeyStoreException, UnrecoverableKeyException {
            super(keystore);
            this.sslContext = SSLContext.getInstance("TLS");
            // No trust managers given: the context takes the platform's default ones
            this.sslContext.init(null, null, null);
        }

        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            return this.sslContext
                    .getSocketFactory()
                    .createSocket(socket, host, port, autoClose);
        }

        @Override
        public final Socket createSocket()
                throws IOException {
            return this.sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * The first client only supplies its params and scheme registry. A second client is built over
     * a ThreadSafeClientConnManager so that one instance can serve requests from several threads.
     */
    public static DefaultHttpClient getThreadSafeClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        ClientConnectionManager mgr = client.getConnectionManager();
        HttpParams params = client.getParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,
                mgr.getSchemeRegistry()), params);
        return client;
    }

    public static DefaultHttpClient getThreadSafeSSLHttpClient(int httpPort, int httpsPort) {
        DefaultHttpClient client;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream yields an empty keystore; it only satisfies the
            // superclass constructor, since sockets come from the SSLContext.
            trustStore.load(null, null);
            SSLSocketFactory sf = new DefaultTrustSocketFactory(trustStore);

            // Browser-compatible checking lets a wildcard certificate name such as *.example.com
            // also match deeper names like a.b.example.com.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // A throwaway default client supplies the base parameters. The settings below go on
            // top, and the same object is shared by the connection manager and the new client.
            HttpParams httpparams = new DefaultHttpClient().getParams();
            HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(httpparams, "UTF-8");

            // The pool wait applies when all pooled connections are busy, the connection timeout
            // to opening the socket, and SoTimeout to each wait for data while reading.
            ConnManagerParams.setTimeout(httpparams, poolTimeout);
            HttpConnectionParams.setConnectionTimeout(httpparams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpparams, socketTimeout);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
            registry.register(new Scheme("https", sf, httpsPort));
            client = new DefaultHttpClient(new ThreadSafeClientConnManager(
                    httpparams, registry), httpparams);

        } catch (Exception e) {
            // Any failure above leaves a plain client without the timeouts, ports, charset or
            // thread-safe manager set in the try block.
            client = new DefaultHttpClient();
        }

        return client;
    }

    public static DefaultHttpClient getThreadSafeSSLHttpClient() {
        return getThreadSafeSSLHttpClient(DEFAULT_HTTP_PORT, DEFAULT_HTTPS_PORT);
    }

    public static String doGet(String url) {
        String result = null;
        HttpGet request = new HttpGet(url);
        InputStream instream = null;

        try {
            // Runs on the shared static client, so every doGet and doPost call uses the same pool
            // and settings.
            HttpResponse response = sslClient.execute(request);
            HttpEntity entity = response.getEntity();
            instream = entity.getContent();
            result = StreamHelper.streamToString(instream);
        } catch (Exception e) {
            Log.e(e);
        } finally {
            // Aborting once the body has been read, or after a failure, releases the request's
            // connection back to the shared manager.
            request.abort();
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return result;
    }

    public static String doPost(String url, Map<String, String> params) {
        InputStream instream = null;
        HttpPost post = new HttpPost(url);
        // Each map entry becomes one form field; a null map sends an empty form body.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        if (params != null) {
            Set<String> keys = params.keySet();
            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                pairs.add(new BasicNameValuePair(key, params.get(key)));
            }
        }

        try {
            // Fields are URL-encoded as UTF-8, for example the entry a→"x y" becomes the body
            // a=x+y.
            post.setEntity(new UrlEncodedFormEntity(pairs, "utf-8"));
            HttpResponse response = sslClient.execute(post);
            HttpEntity entity = response.getEntity();
            instream = entity.getContent();
            return StreamHelper.streamToString(instream);
        } catch (ConnectTimeoutException ctoe) {
            Log.e(ctoe);
            return null;
        } catch (SocketTimeoutException ste) {
            Log.e(ste);
            return null;
        } catch (IllegalStateException ise) {
            Log.e(ise);
            return null;
        } catch (IOException ioe) {
            Log.e(ioe);
            return null;
        } catch (Exception e) {
            Log.e(e);
            return null;
        } finally {
            // Runs after the return value is computed, which is safe because the body string has
            // already been fully read.
            post.abort();
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
