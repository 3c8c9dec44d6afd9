// Stand-in for Firebase's RemoteMessage (Firebase of this era is not served).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A push message: its sender ("from") and its string data. */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    /** Reads a message from push extras: "from" is the sender, other non-"google." strings are data. */
    public RemoteMessage(Bundle extras) {
        Map<String, String> values = new LinkedHashMap<>();
        String sender = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("from".equals(key)) {
                    sender = value == null ? null : value.toString();
                } else if (value instanceof String && !key.startsWith("google.") && !"collapse_key".equals(key)) {
                    values.put(key, (String) value);
                }
            }
        }
        this.from = sender;
        this.data = Collections.unmodifiableMap(values);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
