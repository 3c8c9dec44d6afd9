/*
 * Wraps an error JSON in an envelope with route, SDK and device sections and sends it through
 * ApiClient.sendErrorLog. It does its work once each time run is called. All exceptions are caught
 * and only printed, so a failed report is neither retried nor passed to the caller.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportErrorTask implements Runnable {
    final ReportingClient client;
    final AdTypes.AdFormat adType;
    final String placement;
    final String adId;
    final JSONObject errorJson;

    @Override
    public final void run() {
        try {
            JSONObject error = new JSONObject();
            // The route section is an ERROR event request for this ad type, placement and ad id,
            // built by the shared AdRequestBuilder instance.
            JSONObject event = AdRequestBuilder.getInstance().buildRequest(EventType.ERROR, null, adType, placement, adId, null, null);
            JSONObject sdk = SdkInfo.buildSdkInfo((AdRequestBuilder.getInstance()).sdkVersion);
            JSONObject device = ReportingClient.getDeviceInfo();
            error.put("error", this.errorJson);
            error.put("route", event);
            error.put("sdk", sdk);
            error.put("device", device);
            // The envelope keys are error, route, sdk and device, each holding a JSON object.
            ApiClient.sendErrorLog(error.toString());
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        } catch (Exception otherError) {
            otherError.printStackTrace();
        }

    }

    public ReportErrorTask(ReportingClient client, AdTypes.AdFormat adType, String placement, String adId, JSONObject errorJson) {
        this.client = client;
        this.adType = adType;
        this.placement = placement;
        this.adId = adId;
        this.errorJson = errorJson;
    }
}
