/* STAND-IN for the AndBase library's image downloader (AndBase is served by no registry); see the class comment. */
package com.ab.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the AndBase library's image downloader (AndBase is served by no registry).
 * display() shows the image at an http(s) URL or a file path in an ImageView: from the memory
 * cache when present, else loaded on a pool thread, scaled down to width x height when they are
 * set, and put on the view on the main thread. The loading / error / no-image drawables stand in
 * meanwhile. Only the members the project calls.
 */
public class AbImageDownloader {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int width = -1;
	private int height = -1;
	private int type = 0;
	private int loadingImage = 0;
	private int errorImage = 0;
	private int noImage = 0;

	public AbImageDownloader(Context context) {
	}

	public void display(final ImageView imageView, final String url) {
		if (url == null || url.trim().length() == 0) {
			setImage(imageView, noImage);
			return;
		}
		final String key = ImageCache.key(url, width, height, type);
		Bitmap cached = ImageCache.cache.get(key);
		imageView.setTag(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		setImage(imageView, loadingImage);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					ImageCache.cache.put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(imageView.getTag())) {
							return; // the view now shows another row
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							setImage(imageView, errorImage);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		try {
			boolean remote = url.startsWith("http://") || url.startsWith("https://");
			HttpURLConnection conn = remote ? (HttpURLConnection) new URL(url).openConnection() : null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = remote ? conn.getInputStream() : new FileInputStream(url)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			byte[] bytes = out.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			int sample = 1;
			while ((width > 0 && opts.outWidth / (sample * 2) >= width)
					|| (height > 0 && opts.outHeight / (sample * 2) >= height)) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
		} catch (Exception e) {
			return null;
		}
	}

	private static void setImage(ImageView imageView, int resId) {
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLoadingImage(int resId) {
		this.loadingImage = resId;
	}

	public void setErrorImage(int resId) {
		this.errorImage = resId;
	}

	public void setNoImage(int resId) {
		this.noImage = resId;
	}

	/** The memory cache, keyed by URL, size and type. */
	public static class ImageCache {
		static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		static String key(String url, int width, int height, int type) {
			return url + "#" + width + "x" + height + "#" + type;
		}

		public static void removeBitmapFromCache(String url, int width, int height, int type) {
			cache.remove(key(url, width, height, type));
		}
	}
}
