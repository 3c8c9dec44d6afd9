package com.nornera.android.ads.private_;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Downloaded bitmaps by url, kept up to a size in bytes (an eighth of the heap at first). */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache() {
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }

    public void setMaxSize(int maxSizeInBytes) {
        resize(maxSizeInBytes);
    }

    public void clear() {
        evictAll();
    }
}
