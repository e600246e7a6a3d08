package com.ue.box.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;

/**
 * 设备相关工具类: com.ue.oa.util.DeviceUtils 加上外置SD卡路径。
 */
public class DeviceUtils extends com.ue.oa.util.DeviceUtils {

	/**
	 * 外置(可移除)存储卡的根路径, 不含主存储。
	 *
	 * @return a JSON array of paths such as "/storage/1A2B-3C4D"; empty when there is none.
	 */
	public static JSONArray getExtSDCardPaths(Context context) {
		JSONArray paths = new JSONArray();
		if (context == null) {
			return paths;
		}
		// Entry 0 is the primary storage; the others are the app's folders on other volumes,
		// e.g. /storage/1A2B-3C4D/Android/data/<package>/files (null while a volume is missing).
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (int i = 1; i < dirs.length; i++) {
				if (dirs[i] == null) {
					continue;
				}
				String path = dirs[i].getAbsolutePath();
				int end = path.indexOf("/Android/data/");
				paths.put(end > 0 ? path.substring(0, end) : path);
			}
		}
		return paths;
	}
}
