/*
 * Holds one record as a map from column name to value; calling set with a null value deletes the
 * key, so a stored value is never null.
 */
package com.ue.asf.data.simple;

import java.util.HashMap;

public class DataRow
{
	private HashMap<String, Object> values;
	
	public DataRow()
	{ 
		this.values = new HashMap<String, Object>();
	}

	public boolean containsId()
	{
		return this.values.containsKey("ID");
	}
	
	/**
	 * Returns 0 when "ID" is absent. Any other value is parsed from its text, so "42" and Integer
	 * 42 both give 42L, and non-numeric text throws NumberFormatException.
	 */
	public long getId()
	{ 
		if(containsId())
		{
			Object idValue = get("ID");
			
			if(idValue == null)
				return 0;
			
			if(idValue instanceof Long)
				return (Long)idValue;
			else if(idValue instanceof String)
				return Long.parseLong((String)idValue);
			else
				return Long.parseLong(idValue.toString());
		}
		else
			return 0;
	}
	
	public Object get(String key)
	{
		return this.values.get(key);
	}
	
	public String getString(String key)
	{
		Object value = get(key);
		
		if(value != null)
			if(value instanceof String)
				return (String)value;
			else
				return value.toString();
		
		return null;
	}
	
	public void set(String key, Object value)
	{
		if(key != null)
			if(value == null)
				this.values.remove(key);
			else
				this.values.put(key, value);
	}

}
