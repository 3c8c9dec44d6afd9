/*
 * Wraps one flow's configuration node and reads the container type, vic, ttl and optional display
 * info from it. The constructor also picks out the ack and impression tracker URL configs and the
 * AdColony and HyprMX SDK sections. Each of these fields stays null when its node is absent.
 * FullscreenConfig and VideoConfig add their own parsing on top of this.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ContainerConfig extends StoreEntity {
    public Zone adColonyConfig;
    public UrlConfig ackTracker;
    private UrlConfig impressionTracker;
    public HyprMxConfig hyprMxConfig;
    public Map subflows;

    public ContainerConfig(ConfigNode json) {
        super(json);
        this.subflows = new HashMap();
        ConfigNode ackJson;
        // Only the ack node is requested with a null default, and that result is what the check
        // tests.
        if ((ackJson = super.store.child("container_config", "{}").child("urls", "{}").child("ack", null)) != null) {
            this.ackTracker = new UrlConfig(ackJson);
        }

        ConfigNode impressionJson;
        if ((impressionJson = super.store.child("container_config", "{}").child("urls", "{}").child("impression", null)) != null) {
            this.impressionTracker = new UrlConfig(impressionJson);
        }

        ConfigNode sdksJson;
        if ((sdksJson = super.store.child("third_party_sdks", null)) != null) {
            ConfigNode adColonyJson;
            if ((adColonyJson = sdksJson.child("adcolony", null)) != null) {
                this.adColonyConfig = new Zone(adColonyJson);
            }

            ConfigNode hyprMxJson;
            if ((hyprMxJson = sdksJson.child("hyprmx", null)) != null) {
                this.hyprMxConfig = new HyprMxConfig(hyprMxJson);
            }
        }

    }

    @Override
    public final JSONObject toJson() {
        return null;
    }

    public final String getVic() {
        // A config without a vic reports the string undefined, not null.
        return super.store.getString("vic", "undefined");
    }

    public final Integer getTtl() {
        // A missing ttl reads as 0.
        return super.store.getInt("ttl", Integer.valueOf(0));
    }

    /**
     * Drops subflows both from the stored node and from the in-memory map, so the two stay in
     * step.
     */
    public final void clearSubflows() {
        BackgroundTaskQueue.getInstance().checkThread();
        super.store.remove("subflows");
        this.subflows = new HashMap();
    }

    public final ContainerConfig.ContainerType getContainer() {
        // Returns null for a missing or unrecognized container value; FlowFactory.create then
        // returns null as well.
        return ContainerConfig.ContainerType.fromValue(super.store.getString("container", null));
    }

    public final MobileDisplayInfo getMobileDisplayInfo() {
        // Returns null, not an empty object, when mobile_display_info is absent.
        return super.store.has("mobile_display_info") ? new MobileDisplayInfo(super.store.child("mobile_display_info", "{}")) : null;
    }

    static enum ContainerType {
        FULLSCREEN("fullscreen"),
        POPUP("popup"),
        VIDEO("video"),
        ADCOLONY("adcolony"),
        HYPRMX("hyprmx");

        private String label;

        private ContainerType(String label) {
            this.label = label;
        }

        /**
         * Matches the lowercase label, not the constant name: "popup" gives POPUP, while "POPUP"
         * or null gives null.
         */
        static ContainerType fromValue(String value) {
            ContainerType[] types;
            int count = (types = values()).length;

            for(int i = 0; i < count; ++i) {
                ContainerType type;
                if ((type = types[i]).label.equals(value)) {
                    return type;
                }
            }

            return null;
        }
    }
}
