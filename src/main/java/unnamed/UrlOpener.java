/*
 * Handles an ad click: it records a timing, fetches the click URL on a background thread, and then
 * opens it. In "webview" mode the URL is shown in an AdWebView2 added to the activity on the main
 * thread. Any other mode, null included, sends a VIEW intent and falls back to a store URL built
 * from the URI when no app handles it.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import rm.com.android.sdk.RmInterstitial;

public final class UrlOpener {
   private String openMode;
   /**
    * Package-visible so AdWebViewAddRunnable can attach the view to this activity.
    */
   Activity activity;

   private UrlOpener() {
   }

   public UrlOpener(Activity activity, String openMode) {
      this.activity = activity;
      this.openMode = openMode;
   }

   /**
    * A new thread per click, since ClickUrlFetcher waits on a network call.
    */
   private void fetchClickUrl(Context context, AdTypes.AdFormat adType, String adId, String placement, AdWebView2.CloseListener closeListener) {
      (new Thread(new ClickUrlFetcher(this, context, adType, adId, placement, closeListener))).start();
   }

   public final void launch(AdTypes.AdFormat adType, String adId, String placement) {
      this.launchWithListener(adType, adId, placement, null);
   }

   public final void launchWithListener(AdTypes.AdFormat adType, String adId, String placement, AdWebView2.CloseListener closeListener) {
      AdTimings.recordTiming(adType, adId, TimingStep.T7, System.currentTimeMillis());
      this.fetchClickUrl(this.activity, adType, adId, placement, closeListener);
   }

   public final void openUrl(Activity activity, String url, String adId, AdWebView2.CloseListener closeListener, AdTypes.AdFormat adType) {
      // Called from ClickUrlFetcher's thread, so the WebView path is posted to the main looper.
      if(this.openMode != null && this.openMode.equals("webview")) {
         (new Handler(Looper.getMainLooper())).post(new AdWebViewAddRunnable(this, adId, url, closeListener, adType));
      } else {
         // finish only schedules the close, so this activity can still start the intent below.
         if(activity instanceof RmInterstitial) {
            activity.finish();
         }

         Uri uri = Uri.parse(url);

         try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            activity.startActivity(intent);
         } catch (ActivityNotFoundException e) {
            ErrorReporter.ErrorBuilder errorBuilder = new ErrorReporter.ErrorBuilder(e);
            errorBuilder.operation = "openUrlOnBrowser";
            // For host h and query q the store URL is the store apps path followed by h, then ?q;
            // it is both reported and opened.
            errorBuilder.url = "http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery();
            errorBuilder.build().send();
            Uri storeUri = Uri.parse("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
            Intent storeIntent = new Intent("android.intent.action.VIEW");
            storeIntent.setData(storeUri);
            activity.startActivity(storeIntent);
         }

      }
   }
}
