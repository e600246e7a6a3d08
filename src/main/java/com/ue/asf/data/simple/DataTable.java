package com.ue.asf.data.simple;

import java.util.Hashtable;

public class DataTable
{
	private Hashtable<Long, DataRow> rowsById;
	private DataRowCollections rowCollection;
	
	public DataTable()
	{
		this.rowsById = new Hashtable<Long, DataRow>();
		this.rowCollection = new DataRowCollections();
	}
	
	/**
	 * Rows without "ID" are reachable only by index; a repeated ID replaces the earlier row in the
	 * ID lookup only.
	 */
	public void add(DataRow r)
	{
		this.rowCollection.add(r);
		
		if(r.containsId())
			this.rowsById.put(r.getId(), r);
	}

	public long getRowId(int rowIndex)
	{
		DataRow r = get(rowIndex);
		
		return r != null ? r.getId() : rowIndex;
	}
	
	public void delete(DataRow r)
	{
		this.rowCollection.remove(r);
		
		if(r.containsId())
			this.rowsById.remove(r.getId());
	}
	
	public void delete(long rowId)
	{
		DataRow r = this.rowsById.get(rowId);
		
		if(r != null)
			delete(r);
	}
	
	public void clear()
	{
		this.rowCollection.clear();
		this.rowsById.clear();
	}
	
	/**
	 * 在原有的数据表里更新或添加行
	 * @param r 数据行
	 */
	public void update(DataRow r)
	{
		update(r.getId(), r);
	}
	
	/**
	 * 在原有的数据表里更新或添加行
	 * @param sourceRowId 原有的行ID
	 * @param r 新的数据行
	 */
	public void update(Object sourceRowId, DataRow r)
	{
		// Keys are Long, so sourceRowId must be a Long to remove anything. The row it names leaves
		// the list too.
		if(sourceRowId != null)
			this.rowCollection.remove(this.rowsById.remove(sourceRowId));
		
		// Removed first so add() leaves r in the list once.
		this.rowCollection.remove(r);
		
		add(r);
	}
	
	public DataRow get(long id)
	{  
		return this.rowsById.get(id);
	}
	
	public DataRow get(int index)
	{  
		return this.rowCollection.get(index);
	}
	
	public int size()
	{
		return this.rowCollection.size();
	}
	
}
