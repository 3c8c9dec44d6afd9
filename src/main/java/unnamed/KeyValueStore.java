/*
 * Thin read-only view over a ConfigNode: values come back as strings, null for an absent key, and
 * toJson supplies no template.
 */
package unnamed;

import java.util.Set;

import org.json.JSONObject;

public final class KeyValueStore extends StoreEntity {
    public KeyValueStore(ConfigNode store) {
        super(store);
    }

    public final synchronized String getValue(String key) {
        return store.getString(key, null);
    }

    @Override
    public final JSONObject toJson() {
        return null;
    }

    public final Set getKeys() {
        return store.keys();
    }
}
