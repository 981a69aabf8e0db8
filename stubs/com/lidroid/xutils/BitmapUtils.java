// Replacement for xUtils' BitmapUtils: display() loads a file, "assets/..." or http(s) image into a view and reports it through the callback.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final String ASSETS_PREFIX = "assets/";

	// Images fetched over the network are kept in memory, keyed by their uri.
	private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();
	// The last uri asked for each view, so a late network result does not land on a reused view.
	private final Map<View, String> mRequested = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
		mContext = context.getApplicationContext();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, new DefaultCallBack<T>());
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		mRequested.put(container, uri);
		if (uri == null || uri.length() == 0) {
			callBack.onLoadFailed(container, uri, null);
			return;
		}
		Bitmap cached = sMemoryCache.get(uri);
		if (cached != null) {
			callBack.onLoadCompleted(container, uri, cached, mDisplayConfig, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			deliver(container, uri, decodeLocal(uri), callBack);
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(uri);
				if (bitmap != null) {
					sMemoryCache.put(uri, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(mRequested.get(container))) {
							deliver(container, uri, bitmap, callBack);
						}
					}
				});
			}
		});
	}

	public void clearCache() {
		sMemoryCache.evictAll();
	}

	public void clearMemoryCache() {
		sMemoryCache.evictAll();
	}

	public void clearCache(String uri) {
		sMemoryCache.remove(uri);
	}

	public void clearMemoryCache(String uri) {
		sMemoryCache.remove(uri);
	}

	private <T extends View> void deliver(T container, String uri, Bitmap bitmap, BitmapLoadCallBack<T> callBack) {
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, mDisplayConfig, BitmapLoadFrom.URI);
		} else {
			callBack.onLoadFailed(container, uri, null);
		}
	}

	private Bitmap decodeLocal(String uri) {
		if (!uri.startsWith(ASSETS_PREFIX)) {
			return new File(uri).isFile() ? BitmapFactory.decodeFile(uri) : null;
		}
		try {
			InputStream in = mContext.getAssets().open(uri.substring(ASSETS_PREFIX.length()));
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap download(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try {
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	// Without a callback the bitmap becomes the image of an ImageView, else the view's background; a failure leaves the view as it is.
	private static class DefaultCallBack<T extends View> extends BitmapLoadCallBack<T> {

		@SuppressWarnings("deprecation")
		@Override
		public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageBitmap(bitmap);
			} else {
				container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
			}
		}

		@Override
		public void onLoadFailed(T container, String uri, Drawable drawable) {
		}
	}
}
