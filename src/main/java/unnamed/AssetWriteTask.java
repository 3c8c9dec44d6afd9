/*
 * Runs on the background queue after a download stream arrives: it saves the stream to storage
 * under the asset name, stamps the asset's update time if it is in the config, notifies listeners,
 * then picks and starts the next download with the same selection as AssetRefreshTask. The finally
 * block closes the stream on every path, including the early return when nothing is due and any
 * exception from storing or download setup.
 */
package unnamed;

import android.text.format.DateUtils;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

/**
 * Stores a downloaded asset, notifies listeners and starts the next download.
 * The stream is closed when done.
 */
final class AssetWriteTask implements Runnable {
    @Override
    public void run()
    {
        try {
            AssetManager that = this.manager;
            that.logger.debug("on worker result - " + assetName);
            // Storing comes first, so an exception from the store is thrown before the asset is
            // stamped and before listeners hear of it.
            that.storage.store(assetName, stream);
            if (that.assets.get(assetName) != null) {
                ((AssetConfig) that.assets.get(assetName)).setUpdatedOn(MiscUtils.nowSeconds());
            }
            that.notifyListeners(assetName);

            BackgroundTaskQueue.getInstance().checkThread();

            // cancel previous task
            that.cancelDownload();

            that.logger.debug("Find the next asset download");

            AssetConfig assetConfig = null;
            // This local assetName shadows the field: from here on it names the next asset to
            // download, not the one just stored.
            String assetName = null;
            Set assetsSet = that.assets.keySet();
            long now = MiscUtils.nowSeconds();
            Iterator it = assetsSet.iterator();
            Integer calculatedMinTTL = null;
            while (it.hasNext())
            {
                String name = (String)it.next();
                AssetConfig e = (AssetConfig)that.assets.get(name);
                if (e.getUpdatedOn() != null)
                {
                    if (e.getTtl() == null)
                    {
                        that.logger.debug("* Asset " + name + " does not have ttl, it wont expire, skipping.");
                    }
                    else
                    {
                        int ttl = e.getTtl().intValue();
                        // The asset just stored now has updatedOn equal to now, so its remaining
                        // time is its full ttl; e.g. its ttl 600 against another asset 100 seconds
                        // overdue picks the other one at -100.
                        int updated = (int)(now - e.getUpdatedOn());
                        int leftTTL = ttl - updated;
                        that.logger.debug("* Asset " + name + " needs update " + DateUtils.getRelativeTimeSpanString((leftTTL + now) * 1000L, now * 1000L, 0));
                        if (calculatedMinTTL == null || leftTTL < calculatedMinTTL.intValue())
                        {
                            calculatedMinTTL = Integer.valueOf(leftTTL);
                            assetName = name;
                            assetConfig = e;
                        }
                    }
                }
                else
                {
                    that.logger.debug("* Asset " + name + " was never updated, must be downloaded now!");
                    assetConfig = e;
                    assetName = name;
                    calculatedMinTTL = Integer.valueOf(0);
                    break;
                }
            }
            if (calculatedMinTTL == null)
            {
                that.logger.debug("No assets to download.");
                return;
            }

            RetryPolicy downloader = ((AssetConfig)that.assets.get(assetName)).downloadConfig;
            // Assets with partialsEnabled download with the manager's fallbackConfig rather than
            // their own policy.
            if (downloader.partialsEnabled) {
                downloader = that.fallbackConfig;
                that.logger.debug("Use alternative downloader config for asset " + assetName);
            }
            that.downloader = new ConfigLoader(downloader);
            that.downloader.cacheFile = that.assetDir;
            that.downloader.setListener(that);
            String url = that.services.buildUrl(assetConfig.urlConfig);
            that.logger.debug("Downloading " + assetName + " from url " + url + " " + DateUtils.getRelativeTimeSpanString((calculatedMinTTL.intValue() + now) * 1000L, now * 1000L, 0));
            that.downloader.download(assetName, url, calculatedMinTTL.intValue());

        } finally {
            MiscUtils.closeQuietly(stream);
        }

    }

    AssetWriteTask(AssetManager manager, String assetName, InputStream stream) {
        this.manager = manager;
        this.assetName = assetName;
        this.stream = stream;
    }

    private AssetManager manager;
    private String assetName;
    private InputStream stream;
}
