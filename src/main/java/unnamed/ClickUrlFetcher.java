/*
 * Background task that asks the ad server for an ad's click URL and passes it to
 * UrlOpener.openUrl. UrlOpener.fetchClickUrl starts it on a new thread; on any failure an error
 * report is sent under its own operation name and nothing is opened.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

final class ClickUrlFetcher implements Runnable {
   final UrlOpener owner;
   final Context context;
   final AdTypes.AdFormat adType;
   final String adId;
   final String placement;
   final AdWebView2.CloseListener closeListener;

   ClickUrlFetcher(UrlOpener owner, Context context, AdTypes.AdFormat adType, String adId, String placement, AdWebView2.CloseListener closeListener) {
      this.owner = owner;
      this.context = context;
      this.adType = adType;
      this.adId = adId;
      this.placement = placement;
      this.closeListener = closeListener;
   }

   @Override
   public final void run() {
      // Posts a click event built from context, format, ad id and placement, and blocks until the
      // response arrives; a null response counts as failure.
      String response = ApiClient.postClick(AdRequestBuilder.getInstance().build(this.context, this.adType, this.adId, this.placement, EventType.CLICK).toString());

      ErrorReporter.ErrorBuilder errorBuilder;
      try {
         if (response != null) {
            String clickUrl = JsonUtils3.getString(new JSONObject(response), "clickUrl");
            // The cast needs the context to be an Activity, which holds when it comes from
            // UrlOpener.launchWithListener. A JSON parse error or a failed cast ends in the catch
            // block.
            this.owner.openUrl((Activity)this.context, clickUrl, this.adId, this.closeListener, this.adType);
            return;
         }
         errorBuilder = new ErrorReporter.ErrorBuilder(new Exception());
         errorBuilder.adType = this.adType;
         errorBuilder.operation = "getUrlFromServerAndOpenNull";
         errorBuilder.adId = this.adId;
         errorBuilder.placement = this.placement;
         errorBuilder.build().send();
      } catch (Exception e) {
         e.printStackTrace();
         errorBuilder = new ErrorReporter.ErrorBuilder(e);
         errorBuilder.adType = this.adType;
         errorBuilder.operation = "getUrlFromServerAndOpen";
         errorBuilder.adId = this.adId;
         errorBuilder.placement = this.placement;
         errorBuilder.build().send();
      }

   }
}
