/*
 * Items keyed by their attribute origin name; putting an item under an existing name replaces the
 * earlier one.
 */
package com.ue.asf.mvc.view;

import java.util.Hashtable;

/**
 * 项组：按属性原始名存放绑定项
 */
public class XItemSet extends Hashtable<String, XItem> {
	private static final long serialVersionUID = 1L;

	public void put(XItem item) {
		put(item.getAttribute().getOriginName(), item);
	}
}
