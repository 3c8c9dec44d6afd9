/*
 * Flattens a header map, where one key may hold many values, into a JSON array of [key, value]
 * pairs.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JsonUtils2 {
    public static JSONArray toJsonArray(Map<String, List<String>> headers) {
        JSONArray result = new JSONArray();
        // A null or empty map gives an empty array.
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                JSONArray pair = null;
                // Each value becomes its own pair, so {"A":["1","2"]} gives [["A","1"],["A","2"]].
                // A key with an empty list adds nothing, and a null list throws a
                // NullPointerException.
                for (String value : headers.get(key)) {
                    pair = new JSONArray();
                    pair.put(key);
                    pair.put(value);
                    result.put(pair);
                }
            }
        }

        return result;
    }
}
