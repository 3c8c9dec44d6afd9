/*
 * Store-backed user profile read from a shared ConfigNode, each getter falling back to a default
 * when its key is absent. The static defaults object lists the profile field names; hasAnyKey uses
 * it to detect whether JSON data touches the profile, and toJson returns it. The visit arrays are
 * written by VisitRecordTask and the creation time by UserCreationTask.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfile2 extends StoreEntity {

    public static JSONObject defaults = new JSONObject();

    static {
        try {
            defaults.put("age", new JSONObject());
            defaults.put("gender", new JSONObject());
            defaults.put("payer_profile", new JSONObject());
            defaults.put("level", new JSONObject());
            defaults.put("balance", new JSONObject());
            defaults.put("user_creation_time", new JSONObject());
            defaults.put("visit_timestamps", new JSONObject());
            defaults.put("visit_lengths", new JSONObject());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public final synchronized UserEnums.Gender getGender() {
        // Reads the stored gender string, defaulting to the UNKNOWN value as text, and passes only
        // its first character to fromChar.
        return ((UserEnums.Gender) null).fromChar(store.getString("gender", String.valueOf(((UserEnums.Gender) null).UNKNOWN.value)).charAt(0));
    }

    public final synchronized UserEnums.PayerProfile getPayerProfile() {
        return UserEnums.PayerProfile.fromValue(store.getString("payer_profile", UserEnums.PayerProfile.UNKNOWN.value));
    }

    public UserProfile2(ConfigNode store) {
        super(store);
    }

    /**
     * Returns true as soon as either object has any profile field name; e.g. newData {"level":3}
     * matches, {"sid":"x"} does not.
     */
    public static boolean hasAnyKey(JSONObject oldData, JSONObject newData) {
        Iterator<String> keys = defaults.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (oldData.has(next) || newData.has(next)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final JSONObject toJson() {
        return defaults;
    }

    /**
     * Integer fields return null when unset.
     */
    public final synchronized Integer getAge() {
        return store.getInt("age", null);
    }

    public final synchronized Integer getLevel() {
        return store.getInt("level", null);
    }

    /**
     * balance is a nested child node defaulting to an empty object; getBalance returns its keys
     * and getBalanceJson its serialized form.
     */
    public final synchronized Set getBalance() {
        return store.child("balance", "{}").keys();
    }

    public final synchronized String getBalanceJson() {
        return store.child("balance", "{}").getJson().toString();
    }

    public final Long getUserCreationTime() {
        return store.getLong("user_creation_time", null);
    }

    /**
     * A missing array comes back empty, so VisitRecordTask can append without a null check.
     */
    public final Long[] getVisitTimestamps() {
        return (Long[]) store.getArray("visit_timestamps", new Long[0], Long.class);
    }

    public final Integer[] getVisitLengths() {
        return (Integer[]) store.getArray("visit_lengths", new Integer[0], Integer.class);
    }
}
