package unnamed;

import org.json.JSONObject;

/** JSON reads of the ad view code that fall back to a default and log what they could not read. */
final class JsonUtils4 {
    private JsonUtils4() {
    }

    static String getString(JSONObject json, String key, String defaultValue, Sdk sdk) {
        try {
            return json != null && json.has(key) && !json.isNull(key) ? json.getString(key) : defaultValue;
        } catch (Exception e) {
            log(sdk, key, e);
            return defaultValue;
        }
    }

    static Boolean getBoolean(JSONObject json, String key, Boolean defaultValue, Sdk sdk) {
        try {
            return json != null && json.has(key) && !json.isNull(key) ? Boolean.valueOf(json.getBoolean(key)) : defaultValue;
        } catch (Exception e) {
            log(sdk, key, e);
            return defaultValue;
        }
    }

    private static void log(Sdk sdk, String key, Exception e) {
        if (sdk != null) {
            sdk.getLogger().error("JsonUtils", "Failed to read " + key, e);
        }
    }
}
