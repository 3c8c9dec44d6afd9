/*
 * Holds one event as an integer type, a millisecond timestamp and a JSON payload that callers can
 * keep adding keys to.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord {
    public JSONObject data;
    public long timestamp = -1;
    public int type = -1;

    public EventRecord(int type, long timestamp, JSONObject data) {
        this.type = type;
        this.timestamp = timestamp;
        this.data = data;
    }

    /**
     * Unlike the three-argument constructor, this one stamps the current time and replaces a null
     * payload with an empty object.
     */
    public EventRecord(int type, JSONObject data) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
        if (data == null) {
            this.data = new JSONObject();
        } else {
            this.data = data;
        }
    }

    /**
     * A JSONException is printed and swallowed, so a rejected key or value just goes missing from
     * data.
     */
    public final void putData(String key, Object value) {
        try {
            this.data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
