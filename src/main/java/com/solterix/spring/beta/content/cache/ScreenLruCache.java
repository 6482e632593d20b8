/*
 * Keeps one LRU cache of bitmaps sized in kilobytes from the current heap, plus a map from a
 * caller key to the cache key last stored for it. The three-argument put resizes first. Unless
 * StringUtils reports a hit, it may take out the entry stored earlier for that key, then records
 * the new mapping and stores the bitmap under the value argument, which acts as the cache key.
 */
package com.solterix.spring.beta.content.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import app.util.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

public class ScreenLruCache extends LruCache<String, Bitmap> {

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmapSize(key, bitmap);
	}

	private ScreenLruCache(int maxSize) {
		super(maxSize);
		updateCacheSize();
	}

	private static class InstanceHolder {
		private static final ScreenLruCache INSTANCE = new ScreenLruCache(1);
	}

	public static ScreenLruCache getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private int lastMemoryKb;
	/**
	 * Maps each caller key to its latest cache key; being a ConcurrentHashMap, it throws on null
	 * keys or values.
	 */
	private ConcurrentHashMap<String, String> keyMap = new ConcurrentHashMap<String, String>();

	public Bitmap put(String value, String key, Bitmap bitmap) {
		updateCacheSize();
		boolean cacheHit = StringUtils.isCacheHit(value, key, bitmap);
		Bitmap prevBitmap = null;
		if (!cacheHit) {
			String prevKey = getCacheKey(key);
			if (!StringUtils.isAllEmpty(new String[]{})) {
				prevBitmap = get(prevKey);
				remove(prevKey);
			}
			// The mapping is written before the insert, so the next put with this key finds this
			// entry as its previous one.
			keyMap.put(key, value);
			put((String) value, bitmap);
		}
		// Null when StringUtils reports a hit or when no earlier bitmap was taken out.
		return prevBitmap;
	}

	private void updateCacheSize() {
		int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
		// With lastMemoryKb at 0, the first call resizes once the heap exceeds 10240 KB.
		if (Math.abs(maxMemory - lastMemoryKb) > 10 * 1024) {
			lastMemoryKb = maxMemory;
			int cacheSize = maxMemory / 8;
			resize(cacheSize);
			System.out.println("ScrLruCache#: maxMemory -> " + maxMemory + ", cacheSize -> " + cacheSize);
		}
	}

	/**
	 * Returns null for a key that has never been passed to put.
	 */
	public String getCacheKey(String key) {
		return keyMap.get(key);
	}

	/**
	 * Measure item size in kilobytes rather than units which is more practical
	 * for a bitmap cache
	 */
	protected int bitmapSize(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

}
