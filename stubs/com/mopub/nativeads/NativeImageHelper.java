// Stand-in for MoPub's NativeImageHelper (the MoPub SDK is not served): downloads each image once
// (the HTTP cache keeps it) and tells the listener when all are cached or one fails.
package com.mopub.nativeads;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class NativeImageHelper {
    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public static void preCacheImages(Context context, final List<String> urls, final ImageListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    for (String url : urls) {
                        InputStream in = new URL(url).openStream();
                        byte[] buffer = new byte[8192];
                        while (in.read(buffer) != -1) { }
                        in.close();
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean cached) {
                if (cached) listener.onImagesCached();
                else listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
