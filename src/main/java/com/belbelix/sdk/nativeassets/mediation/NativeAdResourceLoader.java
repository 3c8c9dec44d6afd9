package com.belbelix.sdk.nativeassets.mediation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.Loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the images a native ad needs (by the options) and hands back a copy of its AdData that holds them. */
public class NativeAdResourceLoader {

    public interface Listener {
        void onAllResourceLoaded(NativeAdData.AdData adData);

        void onFailedToLoad(IOException exception);
    }

    private static final int TIMEOUT_MILLIS = 15000;

    private final Resources resources;
    private ImagesLoadable current;

    public NativeAdResourceLoader(Context context) {
        this.resources = context.getResources();
    }

    public void load(NativeAdData.AdData adData, NativeAdResourceLoaderOptions options, final Listener listener) {
        release();
        current = new ImagesLoadable(adData, options);
        new Loader().startLoading(current, new Loader.Callback<ImagesLoadable>() {
            @Override
            public void onLoadCompleted(ImagesLoadable loadable) {
                listener.onAllResourceLoaded(loadable.result);
            }

            @Override
            public void onLoadError(ImagesLoadable loadable, Exception error) {
                listener.onFailedToLoad(error instanceof IOException ? (IOException) error : new IOException(error));
            }
        });
    }

    /** Drops the pending load; its listener hears nothing. */
    public void release() {
        if (current != null) {
            current.cancelLoad();
            current = null;
        }
    }

    private Drawable fetch(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            final InputStream in = connection.getInputStream();
            try {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("Not an image: " + url);
                }
                return new BitmapDrawable(resources, bitmap);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private final class ImagesLoadable implements Loader.Loadable {
        private final NativeAdData.AdData adData;
        private final NativeAdResourceLoaderOptions options;
        private volatile boolean canceled;
        NativeAdData.AdData result;

        ImagesLoadable(NativeAdData.AdData adData, NativeAdResourceLoaderOptions options) {
            this.adData = adData;
            this.options = options;
        }

        @Override
        public void cancelLoad() {
            canceled = true;
        }

        @Override
        public boolean isLoadCanceled() {
            return canceled;
        }

        @Override
        public void load() throws IOException {
            final NativeAdData.AdData.Builder builder = new NativeAdData.AdData.Builder(adData);
            if (options != null && options.loadIcon && !TextUtils.isEmpty(adData.iconUrl)) {
                builder.setIcon(fetch(adData.iconUrl));
            }
            if (options != null && options.loadImage && !TextUtils.isEmpty(adData.imageUrl)) {
                builder.setImage(fetch(adData.imageUrl));
            }
            result = builder.build();
        }
    }
}
