package unnamed;

import org.json.JSONObject;

/**
 * Config of a single asset, backed by its store entry.
 * Holds "ttl", "expiration_ttl", "is_valid", "url", "updated_on",
 * "download" and "download_strategy".
 */
public final class AssetConfig extends StoreEntity {

    /** url sub-config, or the asset entry itself when it has no "url" entry */
    UrlConfig urlConfig = new UrlConfig(
            store.contains("url") ?
                    store.child("url", "{}") :
                    store
    );

    public RetryPolicy downloadConfig = new RetryPolicy(
            store.child("download", "{}")
    );

    public AssetConfig(ConfigNode store) {
        super(store);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * updated_on is not copied, so the target keeps its own download timestamp.
     */
    public void copyFrom(AssetConfig otherConfig) {
        store.putInt("ttl", otherConfig.store.getInt("ttl", null));
        // expiration see cleanup task
        store.putInt("expiration_ttl", otherConfig.store.getInt("expiration_ttl", null));
        // url builder subconfig
        urlConfig.copyFrom(otherConfig.urlConfig);
        // retry policy subconfig
        downloadConfig.copyFrom(otherConfig.downloadConfig);
        // validation flag
        setValid(otherConfig.isValid());
        store.putString("download_strategy", otherConfig.store.getString("download_strategy", null));
    }

    public void setUrlConfig(UrlConfig other) {
        urlConfig.copyFrom(other);
    }

    public void setTtl(Integer newValue) {
        store.putInt("ttl", newValue);
    }

    /**
     * save timestamp on download
     * @param newValue unix timestamp
     */
    public void setUpdatedOn(Long newValue) {
        store.putLong("updated_on", newValue);
    }

    /**
     * Valid is stored as an absent key and invalid as 0. A missing entry reads as valid.
     */
    public void setValid(boolean value) {
        if (value) {
            // inverted flag, default value
            store.remove("is_valid");
        } else {
            store.putInt("is_valid", 0);
        }
    }

    /**
     * Assets with no strategy report "default".
     */
    public String getDownloadStrategy() {
        return store.getString(
                "download_strategy",
                "default");
    }

    public Integer getTtl() {
        return store.getInt("ttl", null);
    }

    public Long getUpdatedOn() {
        return store.getLong("updated_on", null);
    }

    public void setExpirationTtl(Integer newValue) {
        store.putInt("expiration_ttl", newValue);
    }

    public Integer getExpirationTtl() {
        return store.getInt("expiration_ttl", null);
    }

    public boolean isValid() {
        return store.getInt("is_valid", 1) != 0;
    }
}
