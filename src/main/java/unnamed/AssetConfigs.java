package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Collection of asset configs from the store, keyed by asset name.
 */
public final class AssetConfigs extends StoreEntity {

    /** cached asset list */
    public HashMap assets = new HashMap();

    public AssetConfigs(ConfigNode store) {
        super(store);

        // load all assets from store
        loadAssets();
    }

    /**
     * Loads assets from the store
     */
    private void loadAssets() {
        for (Object k : store.keys()) {
            assets.put(k, new AssetConfig(
                    store.child(
                            (String) k,
                            "{}"
                    )
            ));
        }
    }

    public AssetConfig getAsset(String key) {
        return (AssetConfig) assets.get(key);
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Copies the given config into the stored asset, creating the asset entry if needed.
     *
     * @param key asset name
     * @param newConfig config to copy from
     */
    public void putAsset(String key, AssetConfig newConfig) {
        AssetConfig currentConfig = (AssetConfig) assets.get(key);
        // Copies into the existing instance, so holders of that AssetConfig see the new values.
        if (currentConfig != null) {
            // just copy properties
            currentConfig.copyFrom(newConfig);
        } else {
            ConfigNode assetJson = store.child(key, "{}");
            AssetConfig asset = new AssetConfig(assetJson);
            asset.copyFrom(newConfig);
            assets.put(key, asset);
        }
    }

    /**
     * type must be non-null. An asset with no strategy reads as "default", so it is returned only
     * for "default".
     */
    public Map getAssetsByStrategy(String type) {
        HashMap output = new HashMap();

        Set<Map.Entry> allEntries = assets.entrySet();
        for (Map.Entry e : allEntries) {
            // default strategy priority or specific strategy priority
            if (((((AssetConfig) e.getValue()).getDownloadStrategy() == null &&
                    type.equals("default")) || (((AssetConfig) e.getValue()).getDownloadStrategy() != null &&
                    ((AssetConfig) e.getValue()).getDownloadStrategy().equals(type)))) {
                output.put(e.getKey(), e.getValue());
            }
        }

        return output;
    }
}
