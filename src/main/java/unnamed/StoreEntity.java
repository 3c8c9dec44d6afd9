package unnamed;

import org.json.JSONObject;

/** Base of the rewarded-video SDK's configuration entities: a view over one node of the configuration tree. */
public abstract class StoreEntity {
    public final ConfigNode store;

    /** A null node stands for an empty one (e.g. FlowEvent's static NO_FLOW, new RetryPolicy(null)). */
    public StoreEntity(ConfigNode store) {
        this.store = store != null ? store : new JsonConfig();
    }

    /** The entity's default keys as JSON (null when it has none). */
    public abstract JSONObject toJson();

    /** Where the entity sits in the configuration tree. */
    public String getKey() {
        return store.getPath();
    }
}
