package unnamed;

import org.json.JSONObject;

/** The "mobile_display_info" node of a container config (read by FlowEvent's touchpoint info). */
public final class MobileDisplayInfo extends StoreEntity {
    public MobileDisplayInfo(ConfigNode store) {
        super(store);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
