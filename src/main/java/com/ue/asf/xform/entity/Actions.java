/*
 * An ArrayList of Action that adds no behavior, only a fixed serialVersionUID.
 */
package com.ue.asf.xform.entity;

import java.util.ArrayList;

/**
 * 表单动作列表
 */
public class Actions extends ArrayList<Action> {
	private static final long serialVersionUID = 1L;
}
