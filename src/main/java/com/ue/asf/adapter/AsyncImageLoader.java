/*
 * Loads images off the UI thread and caches them in memory. loadDrawable first answers from a map
 * of soft references when the image is still held. Otherwise it returns null at once and starts a
 * thread that downloads the file into a cache directory under the work dir, decodes it, stores the
 * result in the map and posts it back to the callback through a Handler. Because the references
 * are soft, the garbage collector may drop cached images under memory pressure, and the next
 * request then downloads the image again.
 */
package com.ue.asf.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.http.HttpClient;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import xsf.util.StringHelper;

public class AsyncImageLoader {
	   private String cacheDir;
	   private boolean renameExtensions;
	   // Synchronized: the loader threads write it while the calling thread reads it.
	   private Map<String, SoftReference<Drawable>> drawableCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	    public interface ImageCallback {
	        public void imageLoaded(Drawable imageDrawable, String imageUrl);
	    }

	    public AsyncImageLoader(String cacheDir, boolean renameExtensions) {
	        this.cacheDir = cacheDir;
	        this.renameExtensions = renameExtensions;
	    }
	    
	    public Drawable loadDrawable(final String url, final ImageCallback callback) {
	        if (drawableCache.containsKey(url)) {
	        		// A hit whose reference was cleared, or whose stored drawable was null, falls
	        		// through to a fresh load.
	        		Drawable r = drawableCache.get(url).get();
	        		if(r!=null) return r;
	        }

	        // Created on the calling thread, so the callback runs there; the no-argument Handler
	        // needs that thread to have a Looper, such as the UI thread.
	        final Handler handler = new Handler() {
	             @Override
	             public final void handleMessage(Message message) {
	                 callback.imageLoaded((Drawable) message.obj, url);
	             }
	        };
	        new Thread() {
	            @Override
	            public final void run() {
	                Drawable drawable = loadImageFromUrl(url);
	                drawableCache.put(url, new SoftReference<Drawable>(drawable));
	                Message message = handler.obtainMessage(0, drawable);
	                handler.sendMessage(message);
	            }
	        }.start();
	        // A miss always returns null, and the image arrives later through the callback; each
	        // miss starts its own thread, even for a url already being loaded.
	        return null;
	    }
	    
	    
	    public Drawable loadImageFromUrl(String url) {
	    		Drawable d = null;
	    		if(StringHelper.isNotNullAndEmpty(url)){
	    			// The file name is the text after the last slash, so img/photo.jpg gives
	    			// photo.jpg.
	    			String fileName = url.substring(url.lastIndexOf("/")+1);
	    			// This is a plain text replace, so every occurrence is changed: photo.jpg is
	    			// saved as photo.jdata and logo.png as logo.pdata.
	    			if(renameExtensions){
	    				fileName=fileName.replace(".jpg", ".jdata");
	    				fileName=fileName.replace(".png", ".pdata");
	    				fileName=fileName.replace(".gif", ".gdata");
	    				fileName=fileName.replace(".bmp", ".bdata");
	    			}
	    			new HttpClient().downloadFile(url, cacheDir, fileName);
	    			// Assumes the download landed at work dir + cacheDir + fileName;
	    			// createFromPath yields null when the file cannot be decoded, and that null is
	    			// cached and passed to the callback.
	    			d = Drawable.createFromPath(ASFApplication.getWorkDir()+cacheDir+fileName);
	    		}
	    	    // A null or empty url returns null without any download.
	    	    return d;
	    }
}
