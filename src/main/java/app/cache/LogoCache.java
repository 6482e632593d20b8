/*
 * Caches logo bitmaps in an LRU cache whose sizes are counted in kilobytes. The capacity is reset
 * to one-eighth of the runtime's totalMemory whenever that figure moves by more than 10 MB. The
 * singleton starts at size 1, and the constructor's first updateCacheSize replaces it.
 */
package app.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

public class LogoCache extends LruCache<String, Bitmap> {
	public int lastTotalMemory;

	public LogoCache(int maxSize) {
		//设置一个初始size, 之后会根据实时内存动态调整
		super(maxSize);
		new ConcurrentHashMap<>();
		updateCacheSize();
	}
	
	public static LogoCache getInstance(){
        return SingletonHolder.getInstance();
	}
	

	/**
	 * Checks capacity first, then stores logo under fullUrl. It returns null in every case.
	 */
	public Bitmap putBitmap(String fullUrl, String id, Bitmap logo) {
		updateCacheSize();
		put(fullUrl, logo);
		return null;
	}

	public final void updateCacheSize() {
		int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
		int currNo = 10 * 1024;
		// Example: lastTotalMemory starts at 0, so totalMemory of 65536 KB differs by more than
		// 10240. The cache is resized to 8192 KB.
		if(Math.abs(maxMemory - lastTotalMemory) > currNo){//差值大于10M
			lastTotalMemory = maxMemory;
			int cacheSize = maxMemory / 8;
			resize(cacheSize);
			System.out.println("LogoLruCache#: maxMemory -> " + maxMemory+ ", cacheSize -> " + cacheSize);
		}
	}

	@Override
	public int sizeOf(String key, Bitmap value) {
		// Integer division, so a bitmap under 1 KB counts as 0.
		int size = value.getRowBytes() * value.getHeight() / 1024;
		return size;
	}

	public static class SingletonHolder {
		public static final LogoCache instance = new LogoCache(1);

		public static LogoCache getInstance() {
			return instance;
		}
	}
}
