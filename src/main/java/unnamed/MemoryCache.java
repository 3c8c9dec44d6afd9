/*
 * Maps string keys to soft-referenced bitmaps that the garbage collector may clear.
 */
package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryCache {
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();

}
