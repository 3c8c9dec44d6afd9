package unnamed;

import org.json.JSONObject;

/** A message of the SDK's push channel: its type and JSON body. */
public class Message2 {
    public final String type;
    public final JSONObject message;

    public Message2(String type, JSONObject message) {
        this.type = type;
        this.message = message;
    }
}
