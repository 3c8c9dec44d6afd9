/*
 * Converts Java maps and lists into org.json objects and arrays, and offers null-tolerant helpers
 * for reading and writing JSON fields. toJsonObject and toJsonArray pass each element through
 * toJsonValue, which calls back into them for nested maps and lists, so a tree of collections
 * becomes a tree of JSON. The writers all go through putValue, which skips null values and passes
 * only the tag to Logger2.e on failure.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "byo";

    /**
     * Returns null for null input, while an empty list gives an empty array.
     */
    public static JSONArray toJsonArray(List list) {
        if (list == null) {
            return null;
        }
        JSONArray arr = new JSONArray();
        for (Object obj : list) {
            arr.put(toJsonValue(obj));
        }
        return arr;
    }

    public static JSONObject toJsonObject(Map<String, ? extends Object> map) {
        if (map == null) {
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            for (Map.Entry<String, ? extends Object> e : map.entrySet()) {
                jsonObj.put(e.getKey(), toJsonValue(e.getValue()));
            }
        } catch (Exception e) {
            Logger2.e(TAG);
        }
        return jsonObj;
    }

    /**
     * Values that are neither maps nor lists, including null, are returned unchanged.
     */
    private static Object toJsonValue(Object obj) {
        if (obj instanceof Map) {
            return toJsonObject((Map)obj);
        } else if (obj instanceof List) {
            return toJsonArray((List)obj);
        }
        return obj;
    }

    /**
     * A null array yields a zero-length array rather than null.
     */
    public static String[] toStringArray(JSONArray jsonArr) throws JSONException {
        if (jsonArr == null) {
            return new String[0];
        }
        String[] retVal = new String[jsonArr.length()];
        for (int i = 0; i < jsonArr.length(); i++) {
            retVal[i] = jsonArr.getString(i);
        }
        return retVal;
    }

    /**
     * optInt falls back to defaultValue when the key is absent or cannot be read as an int; a
     * stored "7" gives 7.
     */
    public static int getIntOrDefault(JSONObject jsonObj, String key, int defaultValue) {
        if (jsonObj != null) {
            return jsonObj.optInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * jsonObj must be non-null; a missing key throws from getString, and an empty value throws
     * here.
     */
    public static String getRequiredString(JSONObject jsonObj, String key) throws JSONException {
        String value = jsonObj.getString(key);
        if (TextUtils.isEmpty(value)) {
            throw new JSONException("The value for key '" + key + "' is null or empty.");
        }
        return value;
    }

    public static boolean isEmpty(JSONArray jsonArr) {
        return jsonArr == null || jsonArr.length() <= 0;
    }

    public static void putValue(JSONObject jsonObj, String key, Object value) {
        if(key == null) {
            Logger2.e(TAG);
            return;
        }
        if(value == null) {
            return;
        } 

        try {
            jsonObj.put(key, value);
        } catch (Exception e) {
            // The message is built but only the tag is logged
            new StringBuilder("Error adding ").append(key).append(":").append(value).append(" to JSON");
            Logger2.e(TAG);
        }
    }

    /**
     * A null condition counts as false, so nothing is put.
     */
    public static void putValueIf(JSONObject jsonObj, String key, Object value, Boolean condition) {
        if(Boolean.TRUE.equals(condition)) {
            putValue(jsonObj, key, value);
        }
    }

    /**
     * Non-null values are stored in their string form, so 42 becomes "42".
     */
    public static void putStringValue(JSONObject jsonObj, String key, Object value) {
        if(value == null) { 
            return;
        } 

        putValue(jsonObj, key, String.valueOf(value));
    }
}
