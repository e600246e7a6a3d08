/*
 * Carries an image URL and height; getWidth returns 300 whatever the height is, and the URL starts
 * as an empty string.
 */
package com.ue.asf.entity;

public class ImageInfo
{
	private int height;
	private String url = "";
	
	public int getWidth()
	{
		return 300;
	}
	
	public int getHeight()
	{
		return this.height;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public String getUrl()
	{
		return this.url;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
}
