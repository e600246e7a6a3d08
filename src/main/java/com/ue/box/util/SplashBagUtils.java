/*
 * Sets a view's background to a drawable looked up by name: either the configured loading image
 * when the JPG splash feature is on, or a name the caller supplies. A null view is ignored.
 */
package com.ue.box.util;

import android.content.Context;
import android.view.View;

import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;
import com.ue.oa.util.ResourcesUtils;

public class SplashBagUtils {
	/**
	 * 设置背景图片
	 * @param context
	 * @param targetView
	 */
	public static void setSplashBag(Context context, View targetView) {
		if (targetView != null) {
			// With the feature off, the view keeps its current background.
			if(Feature.SPLASH_IMAGE_JPG){
				String bgImgName = BoxApplication.LOADING_IMAGE;
				targetView.setBackgroundResource(ResourcesUtils.getResourceId(
						context, bgImgName, "drawable"));
			}
		}

	}

	/**
	 * 设置背景图片
	 * @param context
	 * @param targetView
	 * @param bagName
	 */
	public static void setSplashBag(Context context, View targetView,
			String bagName) {
		if (targetView != null) {
			targetView.setBackgroundResource(ResourcesUtils.getResourceId(
					context, bagName, "drawable"));
		}

	}
}
