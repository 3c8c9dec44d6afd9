package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the ad server SDK's app id, default placement and version, set once by {@link #init}.
 */
public final class AdRequestBuilder {

    private static final AdRequestBuilder instance = new AdRequestBuilder();

    public final String sdkVersion = "5.0.0";
    public volatile String appId;
    public volatile String placementId;

    private AdRequestBuilder() {
    }

    public static AdRequestBuilder getInstance() {
        return instance;
    }

    public static void init(String appId, String placementId) {
        instance.appId = appId;
        instance.placementId = AdCache2.orDefaultPlacement(placementId);
    }

    /** The route of a request: which app, ad format, placement and event it is about. */
    public JSONObject buildRequest(EventType eventType, String reason, AdTypes.AdFormat adType, String adId, String placement, String width, String height) {
        JSONObject route = new JSONObject();
        JsonUtils3.put(route, "appId", appId);
        JsonUtils3.put(route, "placementId", placement == null ? placementId : placement);
        JsonUtils3.put(route, "adId", adId);
        JsonUtils3.put(route, "adFormat", adType == null ? null : adType.toString());
        JsonUtils3.put(route, "eventType", eventType == null ? null : eventType.toString());
        JsonUtils3.put(route, "reason", reason);
        JsonUtils3.put(route, "width", width);
        JsonUtils3.put(route, "height", height);
        return route;
    }

    /** A full request body: the route plus the sdk, device and app objects. */
    public JSONObject buildRequest(Context context, AdTypes.AdFormat adType, String placement, String reason, EventType eventType) {
        return build(context, adType, null, placement, reason, eventType);
    }

    /** A full request body for a native ad, with its native type and optional size. */
    public JSONObject buildRequest(Context context, AdTypes.NativeAdType nativeAdType, AdTypes.AdType adType, String placement, String reason, EventType eventType, Integer width, Integer height) {
        JSONObject body = build(context, AdTypes.AdFormat.valueOf(adType.name()), null, placement, reason, eventType);
        JSONObject route = body.optJSONObject("route");
        JsonUtils3.put(route, "nativeType", nativeAdType == null ? null : nativeAdType.toString());
        JsonUtils3.put(route, "width", width == null ? null : width.toString());
        JsonUtils3.put(route, "height", height == null ? null : height.toString());
        return body;
    }

    public JSONObject build(Context context, AdTypes.AdFormat adType, String adId, String placement, EventType eventType) {
        return build(context, adType, adId, placement, null, eventType);
    }

    private JSONObject build(Context context, AdTypes.AdFormat adType, String adId, String placement, String reason, EventType eventType) {
        JSONObject body = new JSONObject();
        try {
            body.put("route", buildRequest(eventType, reason, adType, adId, placement, null, null));
            body.put("sdk", SdkInfo.buildSdkInfo(sdkVersion));
            body.put("device", buildDeviceInfo(context));
            body.put("app", buildAppInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static JSONObject buildDeviceInfo(Context context) {
        return ReportingClient.getDeviceInfo();
    }

    public static JSONObject buildAppInfo(Context context) {
        JSONObject app = new JSONObject();
        JsonUtils3.put(app, "bundle", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JsonUtils3.put(app, "version", info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }
}
