package unnamed;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/** The "combus_config" section: the push channel's primary and secondary server lists. */
public final class PushStorage extends StoreEntity {
    public PushStorage(ConfigNode store) {
        super(store);
    }

    @Override
    public final JSONObject toJson() {
        return null;
    }

    public final List getPrimaryList() {
        return Arrays.asList(store.getArray("primary", new String[0], String.class));
    }

    public final List getSecondaryList() {
        return Arrays.asList(store.getArray("secondary", new String[0], String.class));
    }

    public final String toDebugString() {
        return store.getPath();
    }
}
