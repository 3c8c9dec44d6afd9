package unnamed;

import org.json.JSONObject;

/** The flags an ad carries for how it is shown, read from its JSON. */
public class ExpandProperties {
    private final JSONObject json;

    public ExpandProperties(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key, false);
    }

    public boolean isTransparent() {
        return getBoolean("transparent");
    }
}
