/*
 * A plain ArrayList of XItemSet with no added behaviour.
 */
package com.ue.asf.mvc.view;

import java.util.ArrayList;

/**
 * 项组列表，按子项组号存放
 */
public class XItemSets extends ArrayList<XItemSet> {
	private static final long serialVersionUID = 1L;
}
