package unnamed;

import org.json.JSONObject;

/** Base of the S1 configuration entities: a view over one node of the configuration tree. */
public abstract class StoreEntity {
    public final ConfigNode store;

    public StoreEntity(ConfigNode store) {
        this.store = store;
    }

    /** The entity's default keys as JSON (null when it has none). */
    public abstract JSONObject toJson();

    /** Where the entity sits in the configuration tree. */
    public String getKey() {
        return store.getPath();
    }
}
