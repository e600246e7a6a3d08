/*
 * A mutable pair of id and element text; both start null and are stored without checks.
 */
package com.ue.asf.xform.entity;

/**
 * 表单元素：模板中的{id}由元素内容替换
 */
public class FormElement {
	private String id;
	private String element;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}
}
