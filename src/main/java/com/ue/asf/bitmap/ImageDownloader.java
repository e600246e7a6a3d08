/*
 * Extends AbImageDownloader so that, when built with cacheEnabled true, the first display of each
 * URL in this instance drops any cached bitmap for that URL at the current width, height and type.
 * It then delegates to the parent, so later displays of the same URL can use the cache.
 */
package com.ue.asf.bitmap;

import android.content.Context;
import android.widget.ImageView;

import com.ab.bitmap.AbImageDownloader;

import java.util.ArrayList;

public class ImageDownloader extends AbImageDownloader{

	/**
	 * Created only when caching is enabled. display reads it only in that case, so it stays null
	 * otherwise.
	 */
	private ArrayList<String> cachedUrls = null;
	private boolean cacheEnabled = false;
	
	public ImageDownloader(Context context) {
		super(context);
	}
	
	public ImageDownloader(Context context,boolean cacheEnabled){
		super(context);
		
		this.cacheEnabled = cacheEnabled;
		if(this.cacheEnabled){
			cachedUrls = new ArrayList<String>();
		}
	}
	
	
	@Override
	public void display(ImageView imageView, String url) {
		
		if(this.cacheEnabled){
			if(!cachedUrls.contains(url)){
				cachedUrls.add(url);
				ImageCache.removeBitmapFromCache(url, getWidth(), getHeight(), getType());
			}
		}
		
		super.display(imageView, url);
	}
}
