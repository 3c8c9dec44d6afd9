/*
 * Converts between dp and pixels using the display density of a static Context; until
 * setAppContext runs, dpToPixels and pixelsToDp return 0.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class DisplayUtils{
    public static Context appContext;

    public DisplayUtils() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static int dpToPixels(int dp) {
        return dpToPixelsFor(appContext, dp);
    }

    public static int dpToPixelsFor(Context ctx, int dp) {
        // Rounds dp times density, for example 10 dp at density 1.5 gives 15 px; a null context
        // gives 0.
        return ctx != null?Math.round((float)dp * ctx.getResources().getDisplayMetrics().density):0;
    }

    public static int pixelsToDp(int pixels) {
        return appContext != null?Math.round((float)pixels / appContext.getResources().getDisplayMetrics().density):0;
    }
}
