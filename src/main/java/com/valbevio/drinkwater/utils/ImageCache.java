/*
 * getInstance creates the shared LruCache and the single ImageCache on its first call and returns
 * that instance; its argument is never read.
 */
package com.valbevio.drinkwater.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
    private static ImageCache imageCache;
    private static LruCache<String, Bitmap> mMemoryCache;
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

    public static <T> ImageCache getInstance(T t){
        if (mMemoryCache == null) {
            // Sizes the cache from totalMemory in KB: 64 MB gives 65536 and a capacity of 8192.
            // Without a sizeOf override, LruCache counts each entry as 1.
            final int maxMemory = (int) (Runtime.getRuntime().totalMemory() / 1024 );
            // 内存缓存使用其中的1/8
            final int cacheSize = maxMemory / 8;
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {


            };
            imageCache = new ImageCache();
        }
        return imageCache;
    }
}
