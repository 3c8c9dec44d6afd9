package unnamed;

import org.json.JSONObject;

/** An ad's web view settings (JSON keys such as "plugin_state", "allow_file_access"). */
final class WebViewSettingsConfig {
    final JSONObject json;
    final Sdk sdk;

    WebViewSettingsConfig(JSONObject json, Sdk sdk) {
        this.json = json;
        this.sdk = sdk;
    }
}
