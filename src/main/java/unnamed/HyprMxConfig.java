/*
 * Config entity whose only setting read here is the availability check interval in seconds, with a
 * default of 60; toJson returns null.
 */
package unnamed;

import org.json.JSONObject;

public class HyprMxConfig extends StoreEntity {

  public HyprMxConfig(ConfigNode storage) {
    super(storage);
  }

  @Override
  public final JSONObject toJson() {
    return null;
  }

  public final Integer getAvailabilityCheckInterval() {
    return store.getInt("availability_check_interval", 60);
  }
}
