/*
 * Adds nothing to XView; it only passes the activity to it.
 */
package com.ue.asf.mvc;

import android.app.Activity;

import com.ue.asf.mvc.view.XView;

/**
 * 控制器：在界面绑定(XView)之上，适配器经它把一行数据写入行视图
 */
public class XControler extends XView {

	public XControler(Activity activity) {
		super(activity);
	}
}
