/*
 * Sends GET and POST requests through HttpClientEx and turns every failure into a return value
 * plus an optional toast on the UI thread. The raw doGet and doPost methods map timeouts to
 * request_timeout, UnauthorizedRequestException to request_unauthorized and every other exception
 * to request_fail. The higher-level helpers sit on top of them. They check the network, screen the
 * URL with Utils.isQualifiedUrl and build either a paging query or a single __DATA form field.
 * They then parse the body into a JSONObject or a Result. The parsing helpers return null whenever
 * the body is empty or cannot be parsed.
 */
package com.ue.oa.http;

import android.content.Context;
import android.os.Bundle;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.app.ASFApplication;
import com.ue.box.connection.NetworkUtils;
import com.ue.box.util.ResourceUtils;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;
import com.ue.oa.util.Utils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.Result;
import xsf.crypto.MD5;
import xsf.util.StringHelper;

public class HttpUtilEx {

	private static String tempDir = ASFApplication.getWorkDir() + "temp/";

	/**
	 * Returns the body from HttpClientEx.doGet, or "" when any exception is thrown, so callers
	 * cannot tell an empty reply from a failure.
	 */
	public static String doGet(Context context, boolean isFailNotify, String url) {
		String content = "";
		int msgResId = 0;
		try {
			content = HttpClientEx.doGet(url);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (IOException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (UnauthorizedRequestException e) {
			e.printStackTrace();
			// This id is used directly, while the other cases resolve theirs through
			// ResourceUtils.getStringId.
			msgResId = R.string.request_unauthorized;
		} catch (Exception e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_fail);
		}
		// msgResId stays 0 on success, so a toast appears only after a failure that produced a
		// positive id and only when the caller asked for it.
		if (isFailNotify && msgResId > 0) {
			SystemUtils.showToastOnUIThread(context, msgResId);
		}
		return content;

	}

	/**
	 * 获取请求内容,并把内容转化为Json
	 * 
	 * @param context
	 * @param isFailNotify
	 * @param url
	 * @param params
	 * @return
	 */
	public static JSONObject doPostJSON(Context context, boolean isFailNotify,
			String url, Map<String, String> params) {
		String content = doPost(context, isFailNotify, url, params);
		// Null comes back both when the post failed (content is "") and when the body is not valid
		// JSON.
		if (StringHelper.isNotNullAndEmpty(content)) {
			try {
				return new JSONObject(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取请求内容,并把内容转化为Result对象
	 * 
	 * @param context
	 * @param isFailNotify
	 * @param url
	 * @param params
	 * @return
	 */
	public static Result doPostResult(Context context, boolean isFailNotify,
			String url, Map<String, String> params) {
		String content = doPost(context, isFailNotify, url, params);
		if (StringHelper.isNotNullAndEmpty(content)) {
			try {
				// Parsing relies on Result's string constructor; any exception it throws is logged
				// and becomes null.
				return new Result(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Posts form params with the same error-to-toast mapping as doGet; returns "" on any failure.
	 */
	public static String doPost(Context context, boolean isFailNotify,
			String requestUri, Map<String, String> params) {
		String content = "";
		int msgResId = 0;
		String url = null;
		try {
			// 非空且不合格的地址以 null 传递
			if (StringHelper.isNullOrEmpty(requestUri)
					|| Utils.isQualifiedUrl(requestUri)) {
				url = requestUri;
			}
			// An empty requestUri is passed on unchanged, so HttpClientEx decides how to treat it.
			content = HttpClientEx.doPost(url, params);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (IOException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (UnauthorizedRequestException e) {
			e.printStackTrace();
			msgResId = R.string.request_unauthorized;
		} catch (Exception e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_fail);
		}
		if (isFailNotify && msgResId > 0) {
			SystemUtils.showToastOnUIThread(context, msgResId);
		}
		return content;
	}

	/**
	 * Overload that sends a raw body string and passes url on without the qualification check.
	 */
	public static String doPost(Context context, boolean isFailNotify,
			String url, String postBody) {
		String content = "";
		int msgResId = 0;
		try {
			content = HttpClientEx.doPost(url, postBody);
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_timeout);
		} catch (IOException e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_fail);
		} catch (UnauthorizedRequestException e) {
			e.printStackTrace();
			msgResId = R.string.request_unauthorized;
		} catch (Exception e) {
			e.printStackTrace();
			msgResId =ResourceUtils.getInstance().getStringId(R.string.request_fail);
		}
		if (isFailNotify && msgResId > 0) {
			SystemUtils.showToastOnUIThread(context, msgResId);
		}
		return content;
	}

	/**
	 * Builds action&start=S&limit=L with S = pageIndex * limit, so pageIndex is zero-based:
	 * pageIndex 2 and limit 20 give start=40. Returns null on no network, an empty body or a
	 * JSONException.
	 */
	public static JSONObject get(Context context, String action,
			int pageIndex, int limit, boolean isFailNotify,
			Bundle requestExtras) {
		JSONObject jsonObject = null;
		StringBuilder url = new StringBuilder(action).append("&");
		// Plain int multiplication, so very large pageIndex or limit values wrap around.
		int start = pageIndex * limit;
		url.append("start=").append(start).append("&limit=").append(limit);
		String content = getContent(context, url.toString(), isFailNotify,
				requestExtras);
		try {
			if (StringHelper.isNotNullAndEmpty(content))
				jsonObject = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static JSONObject get(Context context, String action,
			int pageIndex, int limit, Bundle requestExtras) {

		// Defaults isFailNotify to true.
		return get(context, action, pageIndex, limit, true, requestExtras);
	}

	public static Result getResult(Context context, String requestUri,
			Bundle requestExtras) {
		String content = getContent(context, requestUri, requestExtras);
		if (StringHelper.isNotNullAndEmpty(content)) {
			try {
				return new Result(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getContent(Context context, String requestUri,
			Bundle requestExtras) {
		return getContent(context, requestUri, true, requestExtras);
	}

	public static String getContent(Context context, String requestUri,
			boolean isFailNotify, Bundle requestExtras) {

		String content = null;
		// Returns null when no network is detected but "" when the request itself fails, because
		// doGet starts from "".
		if (NetworkUtils.checkNetwork(context)) {
			String url = "";
			// A non-empty URI that fails Utils.isQualifiedUrl is replaced by "" before the GET.
			if (StringHelper.isNullOrEmpty(requestUri)
					|| Utils.isQualifiedUrl(requestUri)) {
				url = requestUri;
			}
			content = doGet(context, isFailNotify, url);
		} else {
			// With Feature.TEST set, the no-network toast is suppressed.
			if (!Feature.TEST && isFailNotify)
				SystemUtils.showToastOnUIThread(context,
						ResourceUtils.getInstance().getStringId(R.string.network_unavailable));
		}
		return content;
	}

	public static String submitContent(Context context, String url,
			Map<String, String> params, boolean async) {
		// A null context skips the network check and goes to the else branch. Null is returned for
		// no network, a failed post or an empty body.
		if (context != null && NetworkUtils.checkNetwork(context)) {
			// Failure toasts are always on here, whatever the caller's context.
			String s = doPost(context, true, url, params);
			if (StringHelper.isNotNullAndEmpty(s)) {
				return s;
			}
		} else {
			if (!Feature.TEST)
				SystemUtils.showToastOnUIThread(context,
						ResourceUtils.getInstance().getStringId(R.string.network_unavailable));
		}
		return null;
	}

	public static Result submitResult(Context context, String url,
			Map<String, String> params, boolean async) {
		String strResult = submitContent(context, url, params, async);
		Result result = null;
		if (StringHelper.isNotNullAndEmpty(strResult)) {
			try {
				result = new Result(strResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static boolean submit(Context context, String action, String data,
			Bundle requestExtras) {
		return submit(context, action, data, false, requestExtras);
	}

	public static Result submit2(Context context, String action, String data,
			boolean async, Bundle requestExtras) {
		// Posts data as the single form field __DATA and parses the reply into a Result, or null
		// on any failure.
		if (context != null && NetworkUtils.checkNetwork(context)) {
			// 如果是链接，则通过链接提交数据
			String url = "";
			// An empty action is passed through; a non-empty action that is not a qualified URL
			// becomes "".
			if (StringHelper.isNullOrEmpty(action)
					|| Utils.isQualifiedUrl(action)) {
				url = action;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("__DATA", data);

			boolean isFailNotify = true;
			if (requestExtras != null) {
				// The extras key isFailNotify can silence failure toasts; it defaults to true when
				// the extras or the key are absent.
				isFailNotify = requestExtras.getBoolean("isFailNotify", true);
			}
			String content = doPost(context, isFailNotify, url, params);
			if (StringHelper.isNotNullAndEmpty(content)) {
				try {
					return new Result(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (!Feature.TEST)
				SystemUtils.showToastOnUIThread(context,
						ResourceUtils.getInstance().getStringId(R.string.network_unavailable));
		}
		return null;
	}

	/**
	 * @param context
	 * @param action
	 *            a url
	 * @param data
	 * @param requestExtras
	 * @return
	 */
	public static Result submit2(Context context, String action, String data,
			Bundle requestExtras) {
		return submit2(context, action, data, false, requestExtras);
	}

	public static boolean submit(Context context, String action, String data,
			boolean async, Bundle requestExtras) {
		Result result = submit2(context, action, data, async, requestExtras);
		// True only when a Result was parsed and its getResult() is true; every failure path
		// collapses to false.
		return result != null ? result.getResult() : false;
	}

	/**
	 * @param action
	 *            a url
	 * @return
	 */
	public static JSONObject submitWithContent(Context context, String action,
			String data, Bundle requestExtras) {
		String requestUri = action;
		String key = action + "_" + data;
		MD5.getMD5(key);

		// 如果是链接，则通过链接提交数据
		if (NetworkUtils.checkNetwork(context)) {
			String url = "";
			// Unlike submit2, only a non-empty qualified action is used here; anything else,
			// including an empty action, posts to "".
			if (StringHelper.isNotNullAndEmpty(requestUri)
					&& Utils.isQualifiedUrl(requestUri)) {
				url = requestUri;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("__DATA", data);
			String content = doPost(context, true, url, params);
			if (StringHelper.isNotNullAndEmpty(content)) {
				try {
					return new JSONObject(content);
				} catch (Exception e) {
					e.printStackTrace();
					// A body that is not JSON yields an empty object rather than null, so null
					// from this method means no network or an empty response.
					return new JSONObject();
				}
			}
		} else {
			if (!Feature.TEST)
				SystemUtils.showToastOnUIThread(context,
						ResourceUtils.getInstance().getStringId(R.string.network_unavailable));
		}
		return null;
	}

}
