/*
 * Starts image loads for list rows through AsyncImageLoader, or queues them while locked. Each
 * ImageView keeps only its latest queued request, and unlock loads just those whose row lies
 * within start..end inclusive, then drops the rest. The view's tag holds its current url, so a
 * late callback for an older url leaves a reused view alone.
 */
package com.ue.asf.http;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ue.asf.adapter.AsyncImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 列表图片下载: 列表滚动时 lock() 暂停下载, 停止后 setLoadLimit(start, end) 再 unlock(),
 * 只下载这些行中等待的图片。图片经 AsyncImageLoader 缓存在工作目录的 temp/image/ 下。
 */
public class ImageDownloader {
	private final AsyncImageLoader loader = new AsyncImageLoader("temp/image/", false);
	/** 等待下载的请求, 每个 ImageView 只保留最后一次 */
	private final Map<ImageView, Object[]> pending = new LinkedHashMap<ImageView, Object[]>();
	private boolean locked = false;
	private int start = 0;
	/**
	 * These defaults let unlock load every row until setLoadLimit narrows the range.
	 */
	private int end = Integer.MAX_VALUE;

	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
		for (Map.Entry<ImageView, Object[]> e : pending.entrySet()) {
			int position = (Integer) e.getValue()[0];
			if (position >= start && position <= end) {
				load(e.getKey(), (String) e.getValue()[1]);
			}
		}
		pending.clear();
	}

	public void setLoadLimit(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/** 第 position 行的图片: 未锁定时立即下载, 否则等到 unlock() */
	public void download(int position, ImageView imageView, String url) {
		imageView.setTag(url);
		if (locked) {
			pending.put(imageView, new Object[] { position, url });
		} else {
			// Dropping an older queued url for this view keeps unlock from loading it over the
			// newer image.
			pending.remove(imageView);
			load(imageView, url);
		}
	}

	private void load(final ImageView imageView, String url) {
		Drawable cached = loader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable drawable, String imageUrl) {
				if (drawable != null && imageUrl.equals(imageView.getTag())) {
					imageView.setImageDrawable(drawable);
				}
			}
		});
		if (cached != null) {
			imageView.setImageDrawable(cached);
		}
	}
}
