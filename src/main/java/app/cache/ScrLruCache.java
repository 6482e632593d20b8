/*
 * Keeps at most one screenshot bitmap per ip. keyMap records which cache key currently holds each
 * ip's image, and putAndEvict drops that key before storing the new one. Sizing works as in
 * LogoCache: the entry size is kilobytes, and the capacity is one-eighth of totalMemory,
 * recomputed after a change of more than 10 MB.
 */
package app.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.concurrent.ConcurrentHashMap;

import app.util.StringUtils;

public class ScrLruCache extends LruCache<String, Bitmap> {
	/**
	 * Holds ip to current cache key. Entries are only ever overwritten, so a mapped key may point
	 * at a bitmap the LRU has already evicted.
	 */
	public ConcurrentHashMap<String, String> keyMap = new ConcurrentHashMap<>();
	public int lastTotalMemory;
	
	public ScrLruCache(int maxSize) {
		//设置一个初始size, 之后会根据实时内存动态调整
		super(maxSize);
		updateCacheSize();
	}
	
	public static ScrLruCache getInstance(){
        return SingletonHolder.getInstance();
	}

	public String getMappedKey(String ip) {
		return keyMap.get(ip);
	}

	//#替换ip对应的截图，移除其原先映射的key，返回被移除的Bitmap
	public Bitmap putAndEvict(String mappingKey, String ip, Bitmap vnc) {
		updateCacheSize();
		// Any null argument stores nothing and returns null, though the cache may already have
		// been resized.
		if(StringUtils.hasNull(mappingKey, ip, vnc))
			return null;
		// Example: ip "a" maps to "k1". putAndEvict("k2", "a", bmp) fetches k1's bitmap, removes
		// k1, maps "a" to "k2" and stores bmp. It returns k1's bitmap, or null if k1 had already
		// been evicted.
		String delKey = getMappedKey(ip);
		Bitmap oriValue = null;
		if(!StringUtils.isBlank(delKey)){
			oriValue = get(delKey);
			remove(delKey);
		}
		keyMap.put(ip, mappingKey);
		put(mappingKey, vnc);
		return oriValue;
	}

	public final void updateCacheSize() {
		int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024);
		int currNo = 10 * 1024;
		// Example: with totalMemory 131072 KB and a previous value of 65536 KB, the capacity
		// becomes 16384 KB.
		if(Math.abs(maxMemory - lastTotalMemory) > currNo){//差值大于10M
			lastTotalMemory = maxMemory;
			int cacheSize = maxMemory / 8;
			resize(cacheSize);
			System.out.println("ScrLruCache#: maxMemory -> " + maxMemory+ ", cacheSize -> " + cacheSize);
		}
	}

	@Override
	public int sizeOf(String key, Bitmap value) {
		// Measured in kilobytes to match the capacity from updateCacheSize.
		int size = value.getRowBytes() * value.getHeight() / 1024;
		return size;
	}

	public static class SingletonHolder {
		public static final ScrLruCache instance = new ScrLruCache(1);

		public static ScrLruCache getInstance() {
			return instance;
		}
	}
}
