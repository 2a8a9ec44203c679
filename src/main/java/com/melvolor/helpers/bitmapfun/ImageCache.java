package com.melvolor.helpers.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.util.HashMap;

/**
 * In-memory bitmap cache, sized in KB. One cache per cache name lives for the whole process, so it
 * survives configuration changes.
 */
public class ImageCache {

    private static final HashMap<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

    private final LruCache<String, Bitmap> mMemoryCache;

    private ImageCache(ImageCacheParams params) {
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /** Returns the cache for params' name, making it on first use. The manager is not needed. */
    public static synchronized ImageCache getInstance(FragmentManager fm, ImageCacheParams params) {
        ImageCache cache = sCaches.get(params.diskCacheDirectoryName);
        if (cache == null) {
            cache = new ImageCache(params);
            sCaches.put(params.diskCacheDirectoryName, cache);
        }
        return cache;
    }

    public Bitmap get(String key) {
        return mMemoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public static class ImageCacheParams {
        final String diskCacheDirectoryName;
        int memCacheSize = 5 * 1024;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            this.diskCacheDirectoryName = diskCacheDirectoryName;
        }

        /** percent is a share of the app's maximum memory, e.g. 0.25f for a quarter. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
