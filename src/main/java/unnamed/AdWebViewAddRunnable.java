/*
 * Main-thread task that builds an AdWebView2 for a click URL and lays it over the owning
 * UrlOpener's activity content. UrlOpener posts it to the main looper because views must be
 * created and attached on the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;

final class AdWebViewAddRunnable implements Runnable {
   final UrlOpener owner;
   final String adId;
   final String url;
   final AdWebView2.CloseListener closeListener;
   final AdTypes.AdFormat adType;

   AdWebViewAddRunnable(UrlOpener owner, String adId, String url, AdWebView2.CloseListener closeListener, AdTypes.AdFormat adType) {
      this.owner = owner;
      this.adId = adId;
      this.url = url;
      this.closeListener = closeListener;
      this.adType = adType;
   }

   @Override
   public final void run() {
      // MATCH_PARENT for width and height, so the view covers the whole content area.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      // Uses the activity held by UrlOpener, not one passed in.
      Activity activity = this.owner.activity;
      activity.addContentView(new AdWebView2(activity, this.adId, this.url, this.closeListener, this.adType), params);
   }
}
