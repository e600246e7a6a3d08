/*
 * Fills a DataTable from JSON text: each parsed row goes through the inherited add, and a parse
 * error is only logged.
 */
package com.ue.asf.data.simple;

import com.ue.asf.util.JSONHelper;

import org.json.JSONException;

import xsf.util.Log;

public class JSONDataTable extends DataTable 
{
	public void add(String source)
	{
		try
		{
			for(DataRow r : JSONHelper.createDataRows(source))
				add(r);
		}
		catch(JSONException e)
		{
			Log.e(e);
		}
	}
	
}
