/*
 * Static map from a string key to AdCallbacks. take returns the entry for the key and removes it,
 * so each callback is handed out at most once, and an absent key gives null. The map is created by
 * the private constructor, so getInstance must run before take.
 */
package unnamed;

import java.util.HashMap;

public class PendingResponseMap {

    private static HashMap<String, AdCallbacks> pendingResponses;
    private static PendingResponseMap instance;

    private PendingResponseMap() {
        pendingResponses = new HashMap<>();
    }

    public static AdCallbacks take(String key) {
        AdCallbacks callbacks = pendingResponses.get(key);
        pendingResponses.remove(key);
        return callbacks;
    }

    public static PendingResponseMap getInstance() {
        if (instance == null) {
            synchronized (PendingResponseMap.class) {
                if (instance == null) {
                    instance = new PendingResponseMap();
                }
            }
        }
        return instance;
    }

}
