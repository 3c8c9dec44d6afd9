package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe JSON reads and writes: a missing object or key reads as null (0 for numbers), and a
 * failed write is dropped.
 */
public final class JsonUtils3 {

    private JsonUtils3() {
    }

    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        return json.optInt(key, 0);
    }

    public static double getDouble(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0;
        }
        return json.optDouble(key, 0);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONObject(key);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null || key == null) {
            return false;
        }
        return json.optBoolean(key, false);
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
