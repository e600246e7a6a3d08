/*
 * Sends GET and POST requests over one shared thread-safe SSL DefaultHttpClient and returns the
 * response body as a string. Each request method first calls TokenManager.getToken(), then adds a
 * fixed authorization header, executes the request and reads the entity into a string. In finally
 * it aborts the request and closes the stream, so the connection is freed whether or not reading
 * succeeded. Exceptions are rethrown to the caller, and only the form POST writes a timing and
 * parameter log when Feature.DEBUG is set.
 */
package com.ue.oa.http;

import com.ue.asf.util.StreamHelper;
import com.ue.oa.config.Feature;
import com.ue.oa.http.token.TokenManager;
import com.ue.oa.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import xsf.util.DateHelper;

/**
 * Http扩展实现类。
 * 
 *
 */
public class HttpClientEx {
	/** httpClient对象 */
	private static DefaultHttpClient httpClient = com.ue.asf.http.HttpClientEx.getThreadSafeSSLHttpClient();

	/**
	 * 取得AppHTTPClient对象(if null init)
	 * 
	 * @return
	 */
	public static DefaultHttpClient getDefaultHttpClient() {
		// Recreates the client only when the field is null; the request methods read the field
		// directly rather than through this getter.
		if (httpClient == null) {
			httpClient = com.ue.asf.http.HttpClientEx.getThreadSafeSSLHttpClient();
		}
		return httpClient;
	}

	/**
	 * post方式提交
	 * 
	 * @param url
	 * @param map
	 * @return
	 * @throws Exception
	 */
	public static String doPost(String url, Map<String, String> map)
			throws Exception {
		long startTime = System.currentTimeMillis();
		HttpPost request = new HttpPost(url);
		InputStream is = null;
		String result = null;

		// parameter
		ArrayList<BasicNameValuePair> para = new ArrayList<BasicNameValuePair>();
		// A null map sends an empty form body.
		if (map != null) {
			Set<String> keySet = map.keySet();
			for (Iterator<String> it = keySet.iterator(); it.hasNext();) {
				String key = it.next();
				para.add(new BasicNameValuePair(key, map.get(key)));
			}
		}

		TokenManager.getToken();
		
		try {
			// 此处request body为form模式，所以配置urlEncodeFormEntity就OK了
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(para,
					"UTF-8");
			// Pairs are form-encoded as UTF-8 in the map's iteration order, e.g. a=1 and b="x y"
			// become a=1&b=x+y.
			request.setEntity(p_entity);
			request.addHeader("authorization", "ExampleOA-Android");
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			result = StreamHelper.streamToString(is);
		} catch (Exception e) {
			throw e;
		} finally {
			if (request != null) {
				// Called after the body is read, so aborting here releases the connection rather
				// than cutting off the response.
				request.abort();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			// 调试日志模式
			if (Feature.DEBUG) {
				// Runs in finally, so a failed request is logged too, with result still null.
				String log = "[HttpClientEx.doPost()] " + DateHelper.formatDateTime(new Date()) + "\n";
				log += "useTime=" + (System.currentTimeMillis() - startTime) + "\n";
				log += "url=" + url + "\n";
				if (map != null) {
					Set<Map.Entry<String, String>> set = map.entrySet();
					for (Map.Entry<String, String> entry : set) {
						log += "param:" + entry.getKey() + "=" + entry.getValue() + "\n";
					}
				}
				log += "\nresult=" + result;
				LogUtil.printLog(log);
			}
		}
		return result;
	}

	/**
	 * post方式提交
	 * 
	 * @param url
	 * @param postBody
	 *            post data
	 * @return
	 * @throws Exception
	 */
	public static String doPost(String url, String postBody) throws Exception {
		HttpPost request = new HttpPost(url);
		InputStream is = null;
		String result = null;

		TokenManager.getToken();
		
		// parameter
		try {
			// 此处request body为text/json模式，所以配置StringEntity
			StringEntity s = new StringEntity(postBody, "UTF-8");
			s.setContentEncoding("UTF-8");
			// The body is sent as JSON text in UTF-8, so postBody must already be serialized.
			s.setContentType("application/json");
			request.setEntity(s);
			request.addHeader("authorization", "ExampleOA-Android");
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			// A response with no entity returns null instead of failing.
			if (entity != null) {
				is = entity.getContent();
				result = StreamHelper.streamToString(is);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (request != null) {
				request.abort();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * get方式请求
	 */
	public static String doGet(String url) throws Exception {
		HttpGet request = new HttpGet(url);
		InputStream is = null;

		TokenManager.getToken();
		
		try {
			request.addHeader("authorization", "ExampleOA-Android");
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			// The string is built before finally aborts the request, so the full body is returned.
			return StreamHelper.streamToString(is);
		} catch (Exception e) {
			throw e;
		} finally {
			if (request != null) {
				request.abort();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
