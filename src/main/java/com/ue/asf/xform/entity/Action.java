/*
 * A write-only bean: four String fields are set through setters, with no getters and no checks;
 * unset fields stay null.
 */
package com.ue.asf.xform.entity;

/**
 * 表单动作：&lt;action id name icon&gt;脚本&lt;/action&gt;
 */
public class Action {
	private String id;
	private String name;
	private String icon;
	private String action;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
