package com.belbelix.sdk.json2view;

import org.json.JSONException;
import org.json.JSONObject;

/** A placement's layout template, kept as its JSON (written from DynamicLayoutTemplateStorage). */
public class DynamicLayoutTemplate {

    private final JSONObject json;

    DynamicLayoutTemplate(JSONObject json) {
        this.json = json;
    }

    public JSONObject asJson() throws JSONException {
        return new JSONObject(json.toString());
    }

    public static class Builder {
        private final JSONObject json;

        public Builder(JSONObject json) throws JSONException {
            this.json = new JSONObject(json.toString());
        }

        public DynamicLayoutTemplate build() {
            return new DynamicLayoutTemplate(json);
        }
    }
}
