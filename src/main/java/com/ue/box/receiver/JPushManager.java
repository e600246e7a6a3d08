/*
 * Exposes a static initPush entry point that performs no work with its context.
 */
package com.ue.box.receiver;

import android.content.Context;

/**
 * 推送管理
 *
 */
public class JPushManager {
	public static void initPush(Context context) {
	}
}
