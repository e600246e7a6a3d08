/*
 * id, name and parentId are fixed at construction and only tag can change later; only name and tag
 * can be read back.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget.node;

/**
 * 树节点：由实体的注解字段生成，tag 保存实体本身
 */
public class TreeNode {

	private String id;
	private String name;
	private String parentId;
	private Object tag;

	public TreeNode(String id, String name, String parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}

	public String getNodeName() {
		return name;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
