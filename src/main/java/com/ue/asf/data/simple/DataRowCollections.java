/*
 * An ordinary ArrayList of DataRow with no added behaviour.
 */
package com.ue.asf.data.simple;

import java.util.ArrayList;

/**
 * DataTable 中按顺序保存的行集合
 */
public class DataRowCollections extends ArrayList<DataRow>
{
	private static final long serialVersionUID = 1L;
}
