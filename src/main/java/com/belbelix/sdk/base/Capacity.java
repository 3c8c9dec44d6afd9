/*
 * Holds optional minimum and maximum counts read from JSON, built through Builder, which turns
 * absent or non-positive values into null.
 */
package com.belbelix.sdk.base;

import org.json.JSONObject;

public class Capacity {

    public final Integer min;
    public final Integer max;

    protected Capacity(Integer min, Integer max) {
        this.min = min;
        this.max = max;
    }

    public static class Builder {
        Integer min;
        Integer max;

        public Builder(JSONObject rawCapacity) {
            // optInt returns the -1 fallback when the key is missing or not numeric, so -1 means
            // not given; an explicit -1 in the JSON is treated the same.
            if (rawCapacity.optInt(JsonKeys.MIN, -1) != -1) {
                min = rawCapacity.optInt(JsonKeys.MIN);
            }
            if (rawCapacity.optInt(JsonKeys.MAX, -1) != -1) {
                max = rawCapacity.optInt(JsonKeys.MAX);
            }
        }

        public Capacity build() {
            // Zero or negative bounds become null, e.g. min 0 and max 5 build as min null, max 5.
            if (min != null && min <= 0) {
                min = null;
            }
            if (max != null && max <= 0) {
                max = null;
            }
            return new Capacity(min, max);
        }
    }

    interface JsonKeys {
        String MIN = "min";
        String MAX = "max";
    }
}
