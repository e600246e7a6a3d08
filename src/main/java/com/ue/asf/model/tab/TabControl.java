package com.ue.asf.model.tab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选项卡定义: id 为切换选项卡的 RadioGroup 的控件ID, 每一列是一个选项卡。
 * 列的 id 同时是 TabSpec 的 tag 和对应 RadioButton 的控件ID。
 */
public class TabControl
{
	private int id;
	private List<TabColumn> columns;

	public TabControl(int id, TabColumn... columns)
	{
		this.id = id;
		this.columns = new ArrayList<TabColumn>(Arrays.asList(columns));
	}

	public int getId()
	{
		return id;
	}

	public List<TabColumn> columns()
	{
		return columns;
	}

	public TabColumn getColumn(int index)
	{
		return columns.get(index);
	}
}
