package com.nornera.android.core.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/** JSON helpers (members from callers). */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** Parses UTF-8 bytes as a JSON object. */
    public static JSONObject fromBytes(byte[] bytes) throws JSONException, UnsupportedEncodingException {
        return new JSONObject(new String(bytes, "UTF-8"));
    }
}
