/*
 * A process-wide cache from string keys to any objects, created lazily on the first put, get or
 * clear. A Bitmap is weighed by its pixel bytes in KB, and every other value counts as 1, the
 * LruCache default. Least recently used entries are evicted once the total passes the capacity.
 */
package com.valbevio.drinkwater.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class AlkLruCache {

    private static LruCache<String, Object> mLruCache;

    private static LruCache init() {
        if (mLruCache == null) {
            // Capacity is in KB, an eighth of the heap limit. For example, a 256 MB heap gives 32,768
            // KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            mLruCache = new LruCache<String, Object>(maxMemory / 8) {
                @Override
                protected int sizeOf(String key, Object value) {
                    if (value instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) value;
                        // For example, a 1000x1000 ARGB_8888 bitmap has 4000 row bytes, so
                        // 4,000,000 / 1024 gives 3906 KB. Bitmaps under 1 KB round down to 0.
                        int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                        return bitmapSize;
                    }
                    return super.sizeOf(key, value);
                }
            };
        }
        return mLruCache;

    }

    public static void put(String key, Object value) {
        if(mLruCache == null) {
            init();
        }
        // Null keys or values are skipped, because android.util.LruCache.put throws on null.
        if (key != null && value != null) {
            mLruCache.put(key, value);
        }

    }

    public static Object get(String key) {
        if(mLruCache == null) {
            init();
        }

        return mLruCache.get(key);

    }

    public static void clear() {
        if(mLruCache == null) {
            init();
        }
        mLruCache.evictAll();

    }
}
