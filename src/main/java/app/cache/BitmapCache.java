/*
 * In-memory bitmap cache backed by an LruCache whose capacity is one eighth of the VM's maximum
 * heap in kilobytes; getInstance returns the instance Holder creates.
 */
package app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    public static BitmapCache getInstance() {
        return Holder.getInstance();
    }

    public static class Holder{
        public final static BitmapCache INSTANCE = new BitmapCache();
        public static BitmapCache getInstance() {
            return INSTANCE;
        }
    }

    public BitmapCache(){

        // 获取应用最大内存.
        final int maxMemory = (int) (Runtime.getRuntime()
                .maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bitmap) {
                // Sizes in kilobytes to match the capacity unit: a bitmap with 400-byte rows and
                // 100 rows counts 39.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public LruCache<String, Bitmap> cache;

    public Bitmap getBitmap(String Pixel){
        return cache.get(Pixel);
    }

    public void putBitmap(String name,Bitmap bitmap) {
        cache.put(name, bitmap);
    }
}
