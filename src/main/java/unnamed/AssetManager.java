package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Keeps the assets from the config and their state in memory,
 * downloads them and notifies listeners about asset updates.
 */
public final class AssetManager implements ConfigLoader.StreamHandler {

    /** Current assets config by asset name */
    public Map assets;

    /** Update listeners by asset name */
    private HashMap listeners = new HashMap();

    /** Stores downloaded assets */
    public AssetStorage storage;
    /** Used for assets download */
    ConfigLoader downloader;
    // cache folder where to store assets
    public File assetDir;
    // retry policy to use for assets download from alternate url
    RetryPolicy fallbackConfig;

    public Logger5 logger = Logger5.getRoot().forObject(this);

    Runnable cleanupTask = new AssetCleanupTask(this);

    /** Helper to execute on background thread */
    private Runnable refreshTask = new AssetRefreshTask(this);

    /** Url builder which builds asset urls */
    UrlBuilder services;

    /**
     * Updates active config.
     *
     * @param config    configuration which contains all the assets details
     * @param fallbackConfig retry policy for alternative downloads
     */
    public void setConfig(Map config, RetryPolicy fallbackConfig) {
        // Runs only on the task queue thread, as do all asset state changes here.
        BackgroundTaskQueue.getInstance().checkThread();

        boolean same = false;
        // Same when both maps are null. Different when only one is null, when the sizes differ, or
        // when any key lacks an equal config.
        if ((assets != null || config == null) && (config != null || assets == null)) {
            if (assets == null && config == null) {
                same = true;
            } else {
                if (assets.size() != config.size()) {
                    same = false;
                } else {
                    same = true;
                    Set<Map.Entry<String, AssetConfig>> newConfig;
                    newConfig = assets.entrySet();
                    for (Map.Entry<String, AssetConfig> assetEntry : newConfig) {
                        AssetConfig newAsset = (AssetConfig) config.get(assetEntry.getKey());
                        if (newAsset == null || !newAsset.equals(assetEntry.getValue())) {
                            same = false;
                            break;
                        }
                    }
                }
            }
        }

        // avoid reinit
        if (same && ((fallbackConfig == null && this.fallbackConfig == null) || (fallbackConfig != null && fallbackConfig.equals(this.fallbackConfig)))) {
            logger.debug("setConfig nothing to do");
            return;
        }
        logger.debug("setConfig init");

        // cancel previous task
        cancelDownload();

        // remove all removed assets on setup
        if (assets != null) {
            Set<String> oldConfig = assets.keySet();
            Set<String> newConfig = config.keySet();
            for (String s : oldConfig) {
                if (!newConfig.contains(s)) {
                    logger.debug("Delete asset - not on config anymore - " + s);
                    storage.delete(s);
                }
            }
        }

        // storage cleanup on update
        cleanupTask.run();

        // reinit assets config field with copies of the new config
        HashMap assets = new HashMap();

        Set<Map.Entry<String, AssetConfig>> configAssets = config.entrySet();
        for (Map.Entry<String, AssetConfig> assetEntry : configAssets) {
            String newAssetName = assetEntry.getKey();
            AssetConfig newAssetValue = assetEntry.getValue();
            assets.put(newAssetName, new AssetConfig(newAssetValue.store.copyWith(null)));
        }
        this.assets = assets;
        // A null argument keeps the previous fallback policy.
        if (fallbackConfig != null) {
            this.fallbackConfig = fallbackConfig.copy();
        }

        // handle empty config
        if (config.size() == 0) {
            logger.debug("setConfig Config is empty, skip");
            return;
        }

        // reschedule refresh
        BackgroundTaskQueue.getInstance().removeTask(refreshTask);
        BackgroundTaskQueue.getInstance().post(refreshTask);
    }

    /**
     * Creates asset download state manager.
     *
     * @param urlBuilder used to generate urls for asset download
     * @param assetStorage stores downloaded assets
     */
    public AssetManager(UrlBuilder urlBuilder, AssetStorage assetStorage) {
        BackgroundTaskQueue.getInstance().checkThread();

        services = urlBuilder;
        storage = assetStorage;
        if (urlBuilder == null || assetStorage == null) {
            logger.error("no services were provided");
        } else {
            logger.debug("created");
        }

        // assets cleanup
        cleanupTask.run();
    }


    /**
     * Cancels downloads
     */
    public void cancelDownload() {
        BackgroundTaskQueue.getInstance().checkThread();
        if (downloader != null) {
            downloader.shutdown();
            // Detached, so a loader that is shutting down cannot deliver to this manager.
            downloader.clearListener();
            downloader = null;
        }
    }

    /**
     * Notifies listeners about asset update.
     */
    protected void notifyListeners(String asset) {
        BackgroundTaskQueue.getInstance().checkThread();
        logger.debug("notifyListeners " + asset);
        LinkedList assetListeners = (LinkedList) listeners.get(asset);
        if (assetListeners != null) {
            for (AssetUpdateListener listener : (LinkedList<AssetUpdateListener>) assetListeners) {
                listener.onAssetUpdated(asset);
            }
        }
    }

    /**
     * Registers a listener for updates of the given asset.
     */
    public final void subscribeOnAssetUpdated(String asset, AssetUpdateListener listener) {
        BackgroundTaskQueue.getInstance().checkThread();
        logger.debug("subscribeOnAssetUpdated " + asset + " " + listener);
        LinkedList assetListeners = (LinkedList) listeners.get(asset);
        if (assetListeners == null) {
            assetListeners = new LinkedList();
            listeners.put(asset, assetListeners);
        }
        assetListeners.add(listener);
    }

    /**
     * Called on asset download. The stream is written and closed by a queued task.
     *
     * @param assetName asset name which was downloaded
     * @return always true
     */
    @Override
    public boolean handleStream(String assetName, InputStream stream) {
        // A null stream is only logged. Otherwise AssetWriteTask takes ownership of the stream and
        // closes it.
        if (stream == null) {
            logger.logKeyValue("data", null);
        } else {
            BackgroundTaskQueue.getInstance().post(new AssetWriteTask(this, assetName, stream));
        }
        return true;
    }

    /**
     * Reads asset content from storage.
     */
    public byte[] readAsset(String assetName) {
        BackgroundTaskQueue.getInstance().checkThread();
        return storage.read(assetName);
    }

    /**
     * Returns the asset file if it exists, otherwise null.
     */
    public File getAssetFile(String assetName) {
        BackgroundTaskQueue.getInstance().checkThread();
        File file = storage.getFile(assetName);
        // storage.getFile must return a non-null File for every name.
        return file.exists() ? file : null;
    }

    /**
     * Listener for asset update.
     */
    public interface AssetUpdateListener {

        void onAssetUpdated(String assetName);
    }

    /**
     * Contract for saving assets.
     */
    public interface AssetStorage {

        public void store(String assetName, InputStream data);

        byte[] read(String assetName);

        File getFile(String assetName);

        boolean exists(String assetName);

        void delete(String assetName);
    }
}
