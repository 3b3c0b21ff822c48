package ru.prinotra.instaprice.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmaps by URL, up to an eighth of the heap.
 */
public final class ImageCache {

    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public static Bitmap get(String url) {
        return cache.get(url);
    }

    /** A null bitmap (failed download) is not stored. */
    public static void put(String url, Bitmap bitmap) {
        if (bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
