package com.belbelix.sdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/** Runs a cancelable load on its own thread and reports the outcome on the main thread (the contract written from ExpandedContentLoadable). */
public final class Loader {

    public interface Loadable {
        void cancelLoad();

        boolean isLoadCanceled();

        void load() throws IOException, InterruptedException;
    }

    /** Not called for a load canceled before it ends. */
    public interface Callback<T extends Loadable> {
        void onLoadCompleted(T loadable);

        void onLoadError(T loadable, Exception error);
    }

    public <T extends Loadable> void startLoading(final T loadable, final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    loadable.load();
                } catch (IOException | InterruptedException | RuntimeException e) {
                    error = e;
                }
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadable.isLoadCanceled()) {
                            return;
                        }
                        if (failure == null) {
                            callback.onLoadCompleted(loadable);
                        } else {
                            callback.onLoadError(loadable, failure);
                        }
                    }
                });
            }
        }, "belbelix-loader").start();
    }
}
