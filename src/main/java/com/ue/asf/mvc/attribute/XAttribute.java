/*
 * Holds one origin name fixed at construction, which XItemSet uses as key.
 */
package com.ue.asf.mvc.attribute;

/**
 * 绑定属性：元素对应的数据源属性名
 */
public class XAttribute {
	private String originName;

	public XAttribute(String originName) {
		this.originName = originName;
	}

	public String getOriginName() {
		return originName;
	}
}
