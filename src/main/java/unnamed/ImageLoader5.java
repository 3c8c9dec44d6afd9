/*
 * Static helpers that load a drawable resource id or a URL into an ImageView through Glide, all
 * with the SOURCE disk cache strategy. The variants differ only in the request transforms: an
 * exact pixel size, a size converted from dp, a 53 dp square thumbnail, or center-crop. Each
 * method catches any exception thrown while building the request, logs it with a stack trace and
 * returns.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import co.draretec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader5 {
    private static final String tag = Logger6.tagFor(ImageLoader5.class);

    /**
     * No size override is given, so Glide sizes the image to the target view.
     */
    public static void loadResource(Context context, int img, ImageView imgView) {
        try {
            // SOURCE caches the original downloaded or decoded data on disk rather than the
            // transformed result, so the same source can be reused for other sizes.
            Glide.with(context).load(img).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * Width and height go to override as raw pixels, unlike loadResourceScaled.
     */
    public static void loadResourceSized(Context context, int img, ImageView imgView, int width, int height) {
        try {
            Glide.with(context).load(img).override(width, height).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * Width and height are taken in dp and converted through DisplayUtils.dpToPixels before the
     * override.
     */
    public static void loadResourceScaled(Context context, int img, ImageView imgView, int width, int height) {
        try {
            Glide.with(context).load(img).override(DisplayUtils.dpToPixels(width), DisplayUtils.dpToPixels(height)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * Glide finishes loading asynchronously, so only errors raised while building the request
     * reach this catch. Later load failures do not.
     */
    public static void loadUrl(Context context, String url, ImageView imgView) {
        try {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * The thumbnail is always requested at 53 by 53 dp, whatever the view's size.
     */
    public static void loadUrlThumbnail(Context context, String url, ImageView imgView) {
        try {
            Glide.with(context).load(url).override(DisplayUtils.dpToPixels(53), DisplayUtils.dpToPixels(53)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * centerCrop scales the image to fill the view and trims the overflow.
     */
    public static void loadResourceCropped(Context context, int img, ImageView imgView) {
        try {
            Glide.with(context).load(img).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * This is the URL counterpart of loadResourceCropped, with the same center-crop fill.
     */
    public static void loadUrlCropped(Context context, String url, ImageView imgView) {
        try {
            Glide.with(context).load(url).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }

    /**
     * The fixed point-history background is center-cropped, then requested at the given dp size
     * converted to pixels.
     */
    public static void loadPointHistoryBackground(Context context, ImageView imgView, int widthDipDefault, int heightDipDefault) {
        try {
            Glide.with(context).load(R.drawable.img_point_history_balance_bg).centerCrop().
                override(DisplayUtils.dpToPixels(widthDipDefault), DisplayUtils.dpToPixels(heightDipDefault)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgView);
        }
        catch (Exception e) {
            Logger6.logVerbose("Glide cannot load image");
            e.printStackTrace();
        }
    }
}
