/*
 * Key-value container passed between request tasks and their callbacks. Ints, strings and byte
 * arrays are stored in an Android Bundle, and other objects go in a separate map, so each key must
 * be read back with the getter that matches how it was set.
 */
package com.welvatro.gammasspsdk.internal;

import android.os.Bundle;

import java.util.HashMap;

public class RequestBundle {
    Bundle bundle = new Bundle();
    HashMap<String, Object> objects = new HashMap<String,Object>();

    public RequestBundle setInt(String key, int data) {
        bundle.putInt(key, data);
        return this;
    }

    public RequestBundle setObject(String key, Object value) {
        objects.put(key, value);
        return this;
    }

    public RequestBundle setString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public RequestBundle setBytes(String key, byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    public byte[] getBytes(String key) {
        return bundle.getByteArray(key);
    }

    /**
     * A missing key reads as 0, as Bundle.getInt does.
     */
    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * A key that was never set with setObject returns null.
     */
    public Object getObject(String key) {
        if(objects.containsKey(key)) {
            return objects.get(key);
        }
       return null;
    }
}
