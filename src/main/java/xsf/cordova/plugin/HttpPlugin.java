/*
 * Lets JavaScript issue HTTP requests and file transfers through one HttpClient, returning the
 * body as text or as parsed JSON. execute builds the final URL from the first two arguments and
 * runs the action named get, post, postData, upload or download. It then shapes the reply
 * according to the third argument. isInsideDir keeps download targets within the work directory.
 */
package xsf.cordova.plugin;

import com.ue.asf.ID;
import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;
import com.ue.asf.util.URL;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

/**
 * HttpClient
 * 
 */
public class HttpPlugin extends CordovaPlugin {

	private HttpClient httpClient = new HttpClient();

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		String json = null;
		// Fewer than three arguments returns false, which Cordova reports as an invalid action.
		if (args == null || args.length() < 3) {
			return false;
		}
		String url = args.getString(0);
		String params = args.getString(1);
		String jsonp = args.getString(2);

		if (params != null) {
			if (params.startsWith("{")) {
				JSONObject jsonParams = new JSONObject(params);
				Iterator<String> keys = jsonParams.keys();
				URL urlBuilder = new URL(url);
				while (keys.hasNext()) {
					String key = keys.next();
					urlBuilder.set(key, jsonParams.get(key));
				}
				url = urlBuilder.toString();
			} else {
				if (url.indexOf("?") < 0) {
					url += "?" + params;
				} else {
					url += "&" + params;
				}
			}
		}
		String data = null;
		if (args.length() >= 4) {
			data = args.getString(3);
		}

		if (action.equals("get")) {
			json = httpClient.doGet(url);
		} else if (action.equals("post")) {
			Map<String, String> postParams = new HashMap<String, String>();
			json = httpClient.doPost(url, postParams);
		} else if (action.equals("postData")) {
			Map<String, String> postParams = new HashMap<String, String>();
			// The fourth argument is sent as the single form field _DATA.
			postParams.put("_DATA", data);
			json = httpClient.doPost(url, postParams);
		} else if (action.equals("upload")) {
			json = httpClient.postFile(url, params);
			jsonp = "json";
		} else if (action.equals("download")) {
			String path = ASFApplication.getWorkDir();
			// An empty file name is replaced by a generated GUID.
			if (StringHelper.isNullOrEmpty(params)) {
				params = ID.getGuid();
			}
			if (!isInsideDir(path, params)) {
				callbackContext.error("Invalid file name");
				return true;
			}
			JSONObject result = new JSONObject();
			// The reply path is built before the download call and returned as JSON whatever jsonp
			// was set to.
			result.put("path", path + params);
			json = result.toString();
			httpClient.downloadFile(url, path, params);
			jsonp = "json";
		}

		// In json mode a null body becomes {}; text is parsed as an object or an array according
		// to its first and last characters, and anything else is sent as an error.
		if ("json".equals(jsonp)) {// json
			try {
				if(json==null){json="{}";}
				if (json.startsWith("{") && json.endsWith("}")) {
					JSONObject _obj = new JSONObject(json);
					callbackContext.success(_obj);
				} else if (json.startsWith("[") && json.endsWith("]")) {
					JSONArray _array = new JSONArray(json);
					callbackContext.success(_array);
				} else {
					callbackContext.error("\u65e0\u6548\u7684JSON\u683c\u5f0f");
				}
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
		} else {
			callbackContext.success(json);
		}
		return true;
	}

	/**
	 * Compares canonical paths, so ../ segments and symbolic links are resolved first; the
	 * trailing separator on the prefix stops a sibling such as /work2 from matching the root
	 * /work. For example, dir /data/work/ and name ../etc/x resolve to /data/etc/x, which is
	 * rejected; an I/O failure also rejects.
	 */
	private static boolean isInsideDir(String dir, String name) {
		try {
			String root = new File(dir).getCanonicalPath();
			String target = new File(dir + name).getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
