/*
 * Pairs an attribute with either a view or a view id, depending on the constructor; the other one
 * stays null or 0.
 */
package com.ue.asf.mvc.view;

import android.view.View;

import com.ue.asf.mvc.attribute.XAttribute;

/**
 * 绑定项：一个界面元素(实例或ID)与它的属性
 */
public class XItem {
	private View view;
	private int viewId;
	private XAttribute attribute;

	public XItem(View view, XAttribute attribute) {
		this.view = view;
		this.attribute = attribute;
	}

	public XItem(int viewId, XAttribute attribute) {
		this.viewId = viewId;
		this.attribute = attribute;
	}

	public View getView() {
		return view;
	}

	public int getViewId() {
		return viewId;
	}

	/**
	 * This is package-private because XItemSet reads it to key the items.
	 */
	XAttribute getAttribute() {
		return attribute;
	}
}
