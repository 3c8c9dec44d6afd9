/*
 * Posts a video event to the server when run. The body holds app, device, sdk and route sections,
 * and the route object also carries the event name. Any exception is caught and only printed.
 * ReportingClient.reportVideoEvent builds and starts it on a new thread, passing its placement and
 * asset arguments into the adId and placement slots here.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportVideoEventTask implements Runnable {
    final ReportingClient client;
    final EventType eventType;
    final AdTypes.AdFormat adType;
    final String adId;
    final String placement;
    final String event;
    final String videoClickTime;
    final Context context;

    @Override
    public final void run() {
        try {
            JSONObject post = new JSONObject();
            // The route object is built for the event type, ad type, ad id and placement; the
            // event string is then added to it.
            JSONObject event = AdRequestBuilder.getInstance().buildRequest(this.eventType, null, this.adType, this.adId, this.placement, null, null);
            JsonUtils3.put(event, "event", this.event);
            // videoClickTime is added only for "close" and "click" events; other events leave it
            // out.
            if ("close".equals(this.event) || "click".equals(this.event)) {
                JsonUtils3.put(event, "videoClickTime", this.videoClickTime);
            }

            JSONObject sdk = SdkInfo.buildSdkInfo((AdRequestBuilder.getInstance()).sdkVersion);
            AdRequestBuilder.getInstance();
            // The device and app sections are both built from the stored context.
            JSONObject device = AdRequestBuilder.buildDeviceInfo(this.context);
            AdRequestBuilder.getInstance();
            JSONObject app = AdRequestBuilder.buildAppInfo(this.context);
            post.put("app", app);
            post.put("device", device);
            post.put("sdk", sdk);
            post.put("route", event);
            // The whole body is sent as a single JSON string.
            ApiClient.post(post.toString());
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        } catch (Exception otherError) {
            otherError.printStackTrace();
        }

    }

    ReportVideoEventTask(ReportingClient client, EventType eventType, AdTypes.AdFormat adType, String adId, String placement, String event, String videoClickTime, Context context) {
        this.client = client;
        this.eventType = eventType;
        this.adType = adType;
        this.adId = adId;
        this.placement = placement;
        this.event = event;
        this.videoClickTime = videoClickTime;
        this.context = context;
    }
}
