/*
 * Store-backed entity holding two string identity fields, sid and app_id, read and written through
 * synchronized accessors on the shared ConfigNode; an unset field reads as an empty string.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentityStore extends StoreEntity {
    /**
     * Static template whose keys name the identity fields; toJson returns this same instance and
     * copy passes it to copyWith.
     */
    private static JSONObject defaults = new JSONObject();

    static {
        try {
            defaults.put("sid", new JSONObject());
            defaults.put("app_id", new JSONObject());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public IdentityStore(ConfigNode store) {
        super(store);
    }

    /**
     * True when either object has sid or app_id, so a caller can tell whether an update carries
     * identity data; e.g. {"level":3} alone gives false.
     */
    public static boolean hasIdentity(JSONObject oldData, JSONObject newData) {
        return oldData.has("sid") || oldData.has("app_id") || newData.has("sid") || newData.has("app_id");
    }

    @Override
    public final JSONObject toJson() {
        return defaults;
    }

    public final synchronized void setAppId(String value) {
        store.putString("app_id", value);
    }

    public final synchronized String getAppId() {
        return store.getString("app_id", "");
    }

    public final synchronized void setSid(String value) {
        store.putString("sid", value);
    }

    public final synchronized String getSid() {
        return store.getString("sid", "");
    }

    public final IdentityStore copy() {
        return new IdentityStore(store.copyWith(defaults));
    }
}
