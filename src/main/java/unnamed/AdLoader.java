/*
 * Static helpers: loadBitmap builds a new ImageLoader4 on each call, and getAd takes an ad out of
 * AdCache, so a second call with the same format and id returns null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public class AdLoader {
    public static Bitmap loadBitmap(Context context, String url) {
        ImageLoader4 loader = new ImageLoader4(context);
        return loader.loadBitmap(url);
    }

    public static AdModel getAd(AdTypes.AdFormat format, String adId) {
        // Try to take ad out from cache
        return AdCache.getInstance().takeAd(format, adId);
    }
}
