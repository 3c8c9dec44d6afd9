/*
 * Holds zone config as a map of Zone copies and derives two indexes from it: zone id to the set of
 * zones sharing that id, and key to zone id, marking each zone available when its id is in
 * allowedKeys. setConfig must run on the background queue thread. When the config really changes
 * it rebuilds those indexes, and the first time a non-empty config arrives it calls init, which
 * posts an SdkConfigTask with every distinct zone id to the handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class specifies which zone is operational in which state.
 */
public final class AssetStateManager {

    /**
     * firstAsset is set by init to the first Zone the map's iterator returns; a HashMap gives no
     * fixed order.
     */
    Zone firstAsset, lastAsset;

    /** collection of all assets stored here */
    public Map assets;

    /** zone id to the set of zones with that id */
    Map assetsByValue;

    /** asset key to zone id */
    private Map keyToValue;

    /** zone ids which are available */
    Set allowedKeys;

    /** has this service already been initialized */
    public boolean initialized;

    public volatile SdkMethods sdkMethods;

    public Logger5 logger;

    public Handler handler;

    Activity activity;

    ProgressListener listener;

    String activeName;

    String customId;

    public final void setConfig(Map newConfig)
    {
        BackgroundTaskQueue.getInstance().checkThread();
        logger.debug("setConfig");
        // Without the SDK installed, the new config is dropped and the current state stays as it
        // was.
        if (!this.sdkMethods.isInstalled()) {
            logger.debug("sdk is not found");
            return;
        }

        boolean same = false;
        Map assetsCopy = this.assets;
        // Configs count as equal only when sizes match and every old key maps to an equal new
        // Zone; then nothing is copied or rebuilt.
        if (assetsCopy.size() == newConfig.size()) {
            same = true;
            Iterator oldConfig = assetsCopy.entrySet().iterator();
            while (oldConfig.hasNext())
            {
                Map.Entry oldAsset = (Map.Entry)oldConfig.next();
                String oldName = (String)oldAsset.getKey();

                Zone newVal = (Zone)newConfig.get(oldName);
                if (newVal == null || !((Zone)oldAsset.getValue()).equals(newVal))
                {
                    same = false;
                    break;
                }
            }
        }
        if (same)
        {
            logger.debug("nothing to do");
            return;
        }
        HashMap assets = new HashMap();

        Set<Map.Entry<String, Zone>> configAssets = newConfig.entrySet();
        for (Map.Entry<String, Zone> assetEntry : configAssets) {
            String newAssetName = assetEntry.getKey();
            Zone newAssetValue = assetEntry.getValue();
            assets.put(newAssetName, new Zone(newAssetValue.store.copyWith(null)));
        }

        this.assets = assets;

        // Both indexes are cleared and refilled from scratch, so zone ids dropped from the config
        // leave no stale sets behind.
        this.keyToValue.clear();
        this.assetsByValue.clear();

        for (Object e : this.assets.entrySet())
        {
            String zoneKey = (String)((Map.Entry)e).getKey();
            Zone asset = (Zone)((Map.Entry)e).getValue();
            String assetZone = asset.getZoneId();
            asset.setAvailable(allowedKeys.contains(assetZone));
            keyToValue.put(zoneKey, assetZone);
            Set<Zone> list = (Set<Zone>) assetsByValue.get(assetZone);
            if (list == null)
            {
                list = new HashSet();
                assetsByValue.put(assetZone, list);
            }
            list.add(asset);
        }
        // init runs once; later config changes rebuild the indexes but post no new SdkConfigTask.
        if (!this.initialized && this.assets.size() > 0) {
            init();
        }
    }

    private void init()
    {
        BackgroundTaskQueue.getInstance().checkThread();
        logger.debug("init");
        if (!this.sdkMethods.isInstalled())
        {
            logger.debug("sdk is not found");
            return;
        }
        this.initialized = true;
        Iterator it = this.assets.values().iterator();
        if (it.hasNext()) {
            this.firstAsset = ((Zone)it.next());
        }
        // The array holds one entry per distinct zone id, not one per zone.
        String[] zones = new String[this.assetsByValue.size()];
        this.assetsByValue.keySet().toArray(zones);
        this.handler.post(new SdkConfigTask(this, zones));
    }

    public interface ProgressListener {
        public void onProgress(String val, int leftSeconds);
    }
}
