/*
 * Sets up image loading state: an in-memory bitmap cache, a weak synchronized ImageView-to-string
 * map, a storage directory and a five-thread pool. The stub resource id is static and shared by
 * every instance.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.quanoren.barista.R;

public final class ImageLoader3 {
    public static int stubResId = R.drawable.stub;
    MemoryCache memoryCache = new MemoryCache();
    /**
     * Weak keys let ImageViews that nothing else references drop out, and the synchronized wrapper
     * serializes access across the pool's threads.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    public boolean allowCache = false;
    ExecutorService executor;
    StorageDir storageDir;

    public ImageLoader3(Context context) {
        this.storageDir = new StorageDir(context);
        this.executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Changes the stub id for every instance at once.
     */
    public static void resetStubImage() {
        stubResId = (co.draretec.R.color.GLY_3);
    }
}
