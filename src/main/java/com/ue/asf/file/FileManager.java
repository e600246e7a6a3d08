/*
 * Constructs a FileCache once, when the class is initialized, before any instance method can run.
 */
package com.ue.asf.file;

import android.graphics.Bitmap;

public class FileManager 
{
	static
	{
		new FileCache();
	}

	public Object get(String path)
	{
		return null;
	}
	
	public void set(String path, Object obj)
	{
		
	}
	
	public Bitmap getBitmap(String url)
	{
		return null;
	}
	
	public void setBitmap(String url, Bitmap image)
	{
		
	}
}
