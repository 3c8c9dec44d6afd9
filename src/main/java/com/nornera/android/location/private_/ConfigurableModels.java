package com.nornera.android.location.private_;

import org.json.JSONObject;

/** The remotely configurable settings of the location SDK; init(null) keeps the defaults. */
class ConfigurableModels {
    private JSONObject config = new JSONObject();

    synchronized void init(JSONObject config) {
        this.config = config != null ? config : new JSONObject();
    }

    synchronized JSONObject getConfig() {
        return config;
    }
}
