// Stand-in for React Native's Arguments helper (React Native is not runnable here).
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Conversions between JS-shaped values and Android/Java ones. */
public final class Arguments {
    private Arguments() {
    }

    /** A ReadableMap over a copy of the given map (nested Maps/Lists become maps/arrays). */
    @SuppressWarnings("unchecked")
    public static ReadableMap makeNativeMap(Map<String, Object> map) {
        final Map<String, Object> values = new LinkedHashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Map) {
                    value = makeNativeMap((Map<String, Object>) value);
                } else if (value instanceof List) {
                    value = fromList((List<Object>) value);
                }
                values.put(entry.getKey(), value);
            }
        }
        return new ReadableMap() {
            @Override
            public boolean hasKey(String name) {
                return values.containsKey(name);
            }

            @Override
            public boolean isNull(String name) {
                return values.get(name) == null;
            }

            @Override
            public String getString(String name) {
                return (String) values.get(name);
            }

            @Override
            public int getInt(String name) {
                return ((Number) values.get(name)).intValue();
            }

            @Override
            public double getDouble(String name) {
                return ((Number) values.get(name)).doubleValue();
            }

            @Override
            public boolean getBoolean(String name) {
                return (Boolean) values.get(name);
            }

            @Override
            public ReadableMap getMap(String name) {
                return (ReadableMap) values.get(name);
            }

            @Override
            public ReadableArray getArray(String name) {
                return (ReadableArray) values.get(name);
            }

            @Override
            public ReadableType getType(String name) {
                Object value = values.get(name);
                if (value == null) return ReadableType.Null;
                if (value instanceof Boolean) return ReadableType.Boolean;
                if (value instanceof Number) return ReadableType.Number;
                if (value instanceof ReadableMap) return ReadableType.Map;
                if (value instanceof ReadableArray) return ReadableType.Array;
                return ReadableType.String;
            }

            @Override
            public ReadableMapKeySetIterator keySetIterator() {
                final Iterator<String> keys = new ArrayList<>(values.keySet()).iterator();
                return new ReadableMapKeySetIterator() {
                    @Override
                    public boolean hasNextKey() {
                        return keys.hasNext();
                    }

                    @Override
                    public String nextKey() {
                        return keys.next();
                    }
                };
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }

    /** A ReadableArray holding the given values (strings and nested lists). */
    @SuppressWarnings("unchecked")
    public static WritableArray fromList(List<Object> list) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : list) {
            if (value instanceof List) {
                array.pushArray(fromList((List<Object>) value));
            } else {
                array.pushString(value == null ? null : String.valueOf(value));
            }
        }
        return array;
    }

    /** Copies a JS object into a Bundle: strings, numbers (as double), booleans, nested objects. */
    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
            }
        }
        return bundle;
    }
}
