/*
 * Converts dp to pixels by density: 3 dp at 1.5 gives 4.5, and adding 0.5 before the cast gives 5.
 */
package com.ue.asf.util;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class DensityUtils {

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
