/*
 * Each setter replaces one field on its own, so calls can come in any order; until set, type stays
 * 0 and name and format stay null.
 */
package com.ue.asf;

/**
 * 映射：界面元素声明的数据名称、格式与类型(styleable "mapping")
 */
public class Mapping {
	private String name;
	private String format;
	private int type;

	public void setName(String name) {
		this.name = name;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setType(int type) {
		this.type = type;
	}
}
