/*
 * A RelativeLayout that holds the state of one native ad display: its activity, controller, sizes
 * and an optional image view. It can look up the system navigation bar height. clearImage posts a
 * ClearImageRunnable to the main thread, but only when an image view is set.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * An AdView for displaying a native ad on the android device
 */
public final class NativeAdView extends RelativeLayout {

    private final String errorMessage = "Couldn't retrieve Native Ad model from storage";
    /**
     * The default size of 320 by 50 is static and not final, so changing it affects every
     * instance.
     */
    public static float defaultWidth = 320f;
    public static float defaultHeight = 50f;
    public String adUnitId;
    public float scaledWidth;
    public float scaledHeight;
    public boolean isLoaded;
    public boolean isVisible;
    public int maxWidth;
    public int maxHeight;
    public Activity activity;
    public NativeAdView parentView;
    public NativeAdController controller;
    public View imageView;

    /**
     * Creates a new NativeAdView for the given activity
     *
     * @param activity the activity to display this view on
     */
    public NativeAdView(Activity activity, NativeAdController controller) {
        super(activity);
        this.activity = activity;
        this.controller = controller;
    }

    public static float getNavigationBarHeight(Context context) {
        final Resources resources = context.getResources();
        // The navigation bar height is looked up by name among the platform's dimen resources. An
        // ID of 0 means the resource does not exist, and the height is then reported as 0.
        final int resourceID =  resources.getIdentifier("navigation_bar_height","dimen", "android");
        if (resourceID > 0) {
            return resources.getDimensionPixelSize(resourceID);
        }
        return 0f;
    }

    public final void clearImage() {
        // Without an image view nothing happens. Otherwise the work is posted to the main looper,
        // so clearImage can be called from any thread.
        if (imageView != null) {
            new Handler(Looper.getMainLooper()).post(new ClearImageRunnable(this));
        }
    }

}
