/*
 * Read view over one video ad configuration node. hasAllFields decides whether a config is usable
 * by requiring every key in KEYS, excusing a missing cd_text when use_cd is off. Integer values
 * may be stored as numbers or numeric strings. The node's path serves as the config's key when
 * handing it to the player.
 */
package unnamed;

import org.json.JSONObject;

public final class VideoConfig2 extends StoreEntity {

    private static final String[] KEYS = {
            "dl_url", "ck_url", "cn_url",
            "ec_slcb", "ec_to", "ec_url",
            "ec_ck_url", "app_id", "completion_time",
            "exit_delay", "use_cd", "cd_text",
            "tc", "exp", "oid"};

    private static final String[] KEYS2 = {"is_available", "toi_url", "duration"};

    public VideoConfig2(ConfigNode store) {
        super(store);
    }

    /**
     * Replaces every literal %25vic%25, the URL-encoded form of %vic%, with vic; a null url or vic
     * returns url unchanged.
     */
    public static String replaceVicMacro(String url, String vic) {
        if (url == null || vic == null) {
            return url;
        } else {
            return url.replace("%25vic%25", vic);
        }
    }

    /**
     * Tries the stored number first, then parses a string; e.g. "30" gives 30, and a non-numeric
     * string throws NumberFormatException.
     */
    public final Integer getInteger(String key, Integer defaultValue) {
        Integer value = store.getInt(key, null);
        if (value == null) {
            String stringValue = store.getString(key, null);
            if (stringValue == null) {
                return defaultValue;
            }
            value = Integer.parseInt(stringValue);
        }
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public final String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    @Override
    public final JSONObject toJson() {
        return null;
    }

    /**
     * Returns false at the first missing required key; a missing cd_text is skipped over only when
     * isUseCd is false.
     */
    public final boolean hasAllFields() {
        for (String key : KEYS) {
            if (!store.has(key)) {
                // cd_text is only required when use_cd is set
                if ("cd_text".equals(key) && !isUseCd()) {
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public final String getDownloadUrl() {
        return getString("dl_url", "");
    }

    public final String getTrackingCode() {
        return getString("tc", "");
    }

    public final boolean isUseCd() {
        // Boolean.TRUE is passed as the fallback value for use_cd.
        return MiscUtils.getBoolean(store, "use_cd", Boolean.TRUE);
    }

    public final String getOid() {
        return getString("oid", "");
    }

    @Override
    public final String getKey() {
        return store.getPath();
    }
}
