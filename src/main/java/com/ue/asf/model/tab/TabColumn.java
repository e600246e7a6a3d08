/*
 * Holds one tab's id, its name and icon resource ids, and a class, all set once by the constructor
 * and only read afterwards.
 */
package com.ue.asf.model.tab;

/**
 * 一个选项卡: 控件ID, 名称字符串资源, 图标资源, 显示的 Activity。
 */
public class TabColumn
{
	private int id;
	private int name;
	private int icon;
	private Class<?> clasz;

	public TabColumn(int id, int name, int icon, Class<?> clasz)
	{
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.clasz = clasz;
	}

	public int getId()
	{
		return id;
	}

	public int getName()
	{
		return name;
	}

	public int getIcon()
	{
		return icon;
	}

	public Class<?> getClasz()
	{
		return clasz;
	}
}
