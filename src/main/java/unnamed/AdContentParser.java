/*
 * Contract for turning a JSON content object into an ad content result.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface AdContentParser {
    AdContentResult parse(JSONObject contentObject, String adRequestId) throws JSONException;
}
