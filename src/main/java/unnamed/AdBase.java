package unnamed;

import org.json.JSONObject;

/** A served ad, read from its JSON. */
public abstract class AdBase implements Ad {
    final JSONObject json;
    final Sdk sdk;

    protected AdBase(JSONObject json, Sdk sdk) {
        this.json = json != null ? json : new JSONObject();
        this.sdk = sdk;
    }

    @Override
    public AdFormat getFormat() {
        return AdFormat.DEFAULT;
    }

    @Override
    public long getTimeToLiveMillis() {
        return json.optLong("ttl_ms", 0L);
    }

    public long getAdIdNumber() {
        return json.optLong("ad_id", -1L);
    }

    public AdSize getSize() {
        return new AdSize(json.optInt("width", -1), json.optInt("height", -1));
    }

    public String getBaseUrl() {
        return json.optString("base_url", "/");
    }

    public boolean shouldApplyWebViewSetup() {
        return json.optBoolean("apply_webview_setup", false);
    }

    public boolean shouldEnableWebViewDebugging() {
        return json.optBoolean("webview_debugging", false);
    }

    /** The ad's own web view settings, or null when it sets none. */
    public WebViewSettingsConfig getWebViewSettings() {
        JSONObject settings = json.optJSONObject("web_view_settings");
        return settings != null ? new WebViewSettingsConfig(settings, sdk) : null;
    }
}
