/*
 * Holds the flow configurations of one setup, keyed by flow name, along with settings for
 * pre-rendering, reward mode and the status update delay. The constructor parses every entry under
 * flows through FlowFactory.create, so a name whose container type is unknown maps to null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class FlowsConfig extends StoreEntity {
    public HashMap flows;
    public FlowFactory factory;

    public FlowsConfig(ConfigNode json, FlowFactory factory) {
        super(json);
        this.flows = new HashMap();
        this.factory = factory;
        this.loadFlows();
    }

    private void loadFlows() {
        ConfigNode flowsJson = super.store.child("flows", "{}");

        for (String key : (Set<String>) flowsJson.keys()) {
            this.flows.put(key, FlowFactory.create(flowsJson.child(key, "{}")));
        }

    }

    public final ContainerConfig getFlow(String key) {
        return (ContainerConfig)this.flows.get(key);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    public final boolean isPreRender() {
        return super.store.getBoolean("pre_render", Boolean.FALSE);
    }

    public final FlowsConfig.RewardMode getRewardMode() {
        // A missing reward_mode defaults to the Unknown label, and an unrecognized label also
        // resolves to Unknown.
        return FlowsConfig.RewardMode.fromValue(super.store.getString("reward_mode", FlowsConfig.RewardMode.Unknown.label));
    }

    /**
     * Builds a new config from the store combined with what toJson returns, keeps the same factory
     * and parses all flows again.
     */
    public FlowsConfig copy() {
        return new FlowsConfig(super.store.copyWith(this.toJson()), this.factory);
    }

    public final Integer getAutoUpdateStatusDelay() {
        // Defaults to 2000 when auto_update_status_delay is absent.
        return super.store.getInt("auto_update_status_delay", Integer.valueOf(2000));
    }

    public enum RewardMode {
        Unknown("unknown"),
        Before("before"),
        Replace("replace"),
        NoRewards("no_rewards"),
        After("after");

        private String label;

        private RewardMode(String label) {
            this.label = label;
        }

        /**
         * Unlike ContainerType.fromValue, an unmatched value yields Unknown rather than null.
         */
        public static FlowsConfig.RewardMode fromValue(String value) {
            FlowsConfig.RewardMode[] modes;
            int count = (modes = values()).length;

            for(int i = 0; i < count; ++i) {
                FlowsConfig.RewardMode mode;
                if ((mode = modes[i]).label.equals(value)) {
                    return mode;
                }
            }

            return Unknown;
        }
    }
}
