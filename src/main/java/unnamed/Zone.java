/*
 * Wraps one zone's config node. The zone id is read from zone_id with an empty default.
 * Availability is stored as is_available set to true, or the key is removed, so a missing key
 * means unavailable. toJson returns null.
 */
package unnamed;

import org.json.JSONObject;

public final class Zone extends StoreEntity {
	
	public Zone(ConfigNode store) {
		super(store);
	}

	@Override public final JSONObject toJson() {
		return null;
	}

	public final void setAvailable(boolean available) {
		if (available) {
			this.store.putBoolean("is_available", Boolean.TRUE);
		} else {
			this.store.remove("is_available");
		}
	}

	public final String getZoneId() {
		return this.store.getString("zone_id", "");
	}
}
