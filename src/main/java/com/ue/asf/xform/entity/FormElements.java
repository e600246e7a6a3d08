/*
 * An ArrayList of FormElement that adds nothing beyond its serialVersionUID.
 */
package com.ue.asf.xform.entity;

import java.util.ArrayList;

/**
 * 表单元素列表
 */
public class FormElements extends ArrayList<FormElement> {
	private static final long serialVersionUID = 1L;
}
