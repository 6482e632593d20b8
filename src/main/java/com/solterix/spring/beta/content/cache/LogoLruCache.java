/*
 * Keeps one process-wide LRU cache of bitmaps keyed by string, with its capacity in kilobytes set
 * from the runtime's current heap size. It is built with a capacity of one and resized at once,
 * and each call to the three-argument put checks the heap again before inserting.
 */
package com.solterix.spring.beta.content.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

public class LogoLruCache extends LruCache<String, Bitmap> {

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmapSize(key, bitmap);
	}

	private LogoLruCache(int maxSize) {
		super(maxSize);
		updateCacheSize();
	}

	private static class InstanceHolder {
		/**
		 * The holder class is initialised on the first getInstance call, so the JVM builds the
		 * instance exactly once.
		 */
		private static final LogoLruCache INSTANCE = new LogoLruCache(1);
	}

	public static LogoLruCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private int lastMemoryKb;
	private ConcurrentHashMap<String, String> keyMap = new ConcurrentHashMap<String, String>();

	public Bitmap put(String key, String oldKey, Bitmap value) {
		updateCacheSize();
		put(key, value);
		return null;
	}

	private void updateCacheSize() {
		int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
		// The cache is resized only when the heap has moved by more than 10 MB since the last
		// resize; starting from 0, a 65536 KB heap gives a capacity of 8192 KB.
		if (Math.abs(maxMemory - lastMemoryKb) > 10 * 1024) {
			lastMemoryKb = maxMemory;
			int cacheSize = maxMemory / 8;
			resize(cacheSize);
			System.out.println("LogoLruCache#: maxMemory -> " + maxMemory + ", cacheSize -> " + cacheSize);
		}
	}


	/**
	 * Measure item size in kilobytes rather than units which is more practical
	 * for a bitmap cache
	 */
	protected int bitmapSize(String key, Bitmap bitmap) {
		// Integer division truncates, so a bitmap under 1 KB weighs 0 against capacity.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

}
