/*
 * Wraps a URL and a list of url_info keys held in a ConfigNode, turning the keys into UrlInfo
 * constants on demand and caching the resulting array until a setter clears it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlConfig extends StoreEntity {
    public enum UrlInfo {
        App("app"),
        Base("base"),
        Completions("completions"),
        CustomParams("custom_params"),
        DeviceIds("device_ids"),
        Display("display"),
        ExtendedApi("extended_api"),
        System("system"),
        Localization("localization"),
        Timestamp("timestamp"),
        User("user"),
        Video("video"),
        SdkVersion("sdkver"),
        UserAgent("ua"),
        Os("os"),
        OsVersion("os_version"),
        AppVersion("appver"),
        AppId("app_id"),
        Sid("sid");

        /**
         * Key to constant, built on the first fromKey call under the class lock.
         */
        private static HashMap lookup;

        String key;

        UrlInfo(String key) {
            this.key = key;
        }

        public static synchronized UrlInfo fromKey(String key) {
            if (lookup == null) {
                lookup = new HashMap();
                for (UrlInfo t : values())
                    lookup.put(t.key, t);
            }
            // An unknown key is logged as an error and gives null.
            UrlInfo info = (UrlInfo) lookup.get(key);
            if (info == null) Logger5.getRoot().forObject(App).error("Unable to resolve " + (key) + " to UrlInfo");
            return info;
        }
    }

    /**
     * Cached result of getUrlInfos; null means it is rebuilt from the store on the next call.
     */
    private UrlInfo[] urlInfos;

    private static JSONObject buildDefaultJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", new JSONObject());
            json.put("url_info", new JSONObject());
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public UrlConfig(ConfigNode store) {
        super(store);
    }

    @Override
    public final JSONObject toJson() {
        // Default shape: empty "url" and "url_info" objects.
        return buildDefaultJson();
    }

    public final void setUrlInfo(UrlInfo info) {
        // Clears the cache before writing so the next getUrlInfos reads the store again.
        urlInfos = null;
        this.store.putObject("url_info", info.key);
    }

    public final void copyFrom(UrlConfig other) {
        setUrl(other.getUrl());
        // A missing url_info on other copies an empty array; the cache is cleared after the store
        // is written.
        this.store.putArray("url_info", other.store.getArray("url_info", new String[0], String.class));
        urlInfos = null;
    }

    public final void setUrl(String value) {
        this.store.putString("url", value);
    }

    public final String getUrl() {
        return this.store.getString("url", "");
    }

    /**
     * Unknown keys are dropped, so ["ua", "bogus", "os"] gives [UserAgent, Os] with one error
     * logged; no url_info gives an empty array.
     */
    public final UrlInfo[] getUrlInfos() {
        if (urlInfos == null) {
            ArrayList urlInfos = new ArrayList();
            if (this.store.has("url_info")) {
                String[] keys = (String[]) this.store.getArray("url_info", new String[0], String.class);
                for (String key : keys) {
                    UrlInfo info = UrlInfo.fromKey(key);
                    if (info != null) {
                        urlInfos.add(info);
                    }
                }
            }
            this.urlInfos = new UrlInfo[urlInfos.size()];
            urlInfos.toArray(this.urlInfos);
        }
        return urlInfos;
    }
}
