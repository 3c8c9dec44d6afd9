package unnamed;

import org.json.JSONObject;

/** An ad shown as its HTML. */
public class HtmlAd extends AdBase {
    public HtmlAd(JSONObject json, Sdk sdk) {
        super(json, sdk);
    }

    public String getHtml() {
        return json.optString("html", "");
    }
}
