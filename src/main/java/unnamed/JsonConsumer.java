/*
 * Callback interface that receives a JSON object along with a string identifier.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonConsumer {
    void accept(String identifier, JSONObject jsonObject);
}
