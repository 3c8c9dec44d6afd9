package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import rx.Observable;

/**
 * Bitmap helpers for the share images: mutable decoding, loading from a URL, copies and the
 * transparent share of a bitmap.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * Options that decode a mutable ARGB_8888 bitmap without density scaling, so a Canvas can draw
     * on it in raw pixels.
     */
    public static BitmapFactory.Options decodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Downloads and decodes the image at url when subscribed; an image that cannot be decoded
     * ends in onError.
     */
    public static Observable<Bitmap> load(final String url) {
        return Observable.fromCallable(() -> {
            InputStream in = new URL(url).openStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("cannot decode image " + url);
                }
                return bitmap;
            } finally {
                in.close();
            }
        });
    }

    /**
     * A mutable ARGB_8888 copy of the bitmap.
     */
    public static Bitmap copy(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The share of fully transparent pixels, from 0 (none) to 1 (all).
     */
    public static float getTransparentPixelRatio(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int transparent = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                transparent++;
            }
        }
        return transparent / (float) pixels.length;
    }
}
