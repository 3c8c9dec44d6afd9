package com.belbelix.sdk.logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** One log line sent to the SDK's log server: level, message and meta key/values. */
public class LogEvent {
    final String level;
    final String message;
    final Map<String, String> meta = new LinkedHashMap<>();

    public LogEvent(String level, String message) {
        this.level = level;
        this.message = message;
    }

    /** Extra meta given as key, value, key, value… (an odd last key is dropped). */
    public void addExtraMeta(String... keyValues) {
        if (keyValues == null) return;
        for (int i = 0; i + 1 < keyValues.length; i += 2) meta.put(keyValues[i], keyValues[i + 1]);
    }

    public void addThrowableMeta(Throwable error) {
        if (error == null) return;
        meta.put("exception", error.getClass().getName());
        meta.put("exception_message", String.valueOf(error.getMessage()));
    }

    /** The event as JSON, or null when it cannot be written. */
    public JSONObject toJsonObj() {
        try {
            JSONObject json = new JSONObject();
            json.put("level", level);
            json.put("message", message);
            for (Map.Entry<String, String> e : meta.entrySet()) json.put(e.getKey(), e.getValue());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
