/*
 * Starts image saves off the calling thread. Each call to saveImageAsync runs one
 * ImageDownloadTask on its own new thread.
 */
package unnamed;

import android.content.Context;

public final class ImageSaver {
    Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * Starts a new thread on every call. The task uses the context passed here.
     */
    final void saveImageAsync(Context context, String imageUrl, SaveCallback callback) {
        (new Thread(new ImageDownloadTask(this, context, imageUrl, callback))).start();
    }

    /**
     * Reports only failure. A successful save calls nothing.
     */
    interface SaveCallback {
        void onFailure(String reason);
    }
}
