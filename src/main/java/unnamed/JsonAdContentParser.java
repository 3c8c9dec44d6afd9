/*
 * Builds an ad content item from a JSON object. The adContent and item strings are required, and
 * getString throws JSONException when either is missing. enableEnhancedAdControl is optional and
 * defaults to false.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonAdContentParser
        implements AdContentParser {
    @Override
    public final AdContentResult parse(JSONObject metadata, String adRequestId) throws JSONException {
        String html = metadata.getString("adContent");
        String metadataString = metadata.getString("item");
        boolean enhancedAdControl = metadata.optBoolean("enableEnhancedAdControl", false);
        return new AdContentItem.AdContentItemImpl(metadataString, html, null, enhancedAdControl);
    }
}
