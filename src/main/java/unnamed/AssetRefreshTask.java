/*
 * Chooses which asset to download next and starts that download. It cancels the manager's running
 * download, scans the asset map for the asset with the least time left before its ttl runs out,
 * and gives a new ConfigLoader that asset's url, retry policy and remaining time. The manager, as
 * listener, gets the stream, and AssetWriteTask repeats the same selection after storing it.
 */
package unnamed;

import android.text.format.DateUtils;

import java.util.Iterator;
import java.util.Set;

/**
 * Finds the asset whose update is due first and starts its download.
 */
final class AssetRefreshTask implements Runnable {
    @Override
    public void run()
    {
        final AssetManager that = this.manager;

        BackgroundTaskQueue.getInstance().checkThread();

        // cancel previous task
        that.cancelDownload();

        that.logger.debug("Find the next asset download");

        AssetConfig assetConfig = null;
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
                    // Remaining time is ttl minus seconds since the last update and goes negative
                    // once overdue; e.g. ttl 3600 with the last update 4000 seconds ago gives
                    // -400, which beats any positive value.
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
                // An asset never downloaded wins at once with 0 seconds left and ends the scan, so
                // later entries are not looked at.
                that.logger.debug("* Asset " + name + " was never updated, must be downloaded now!");
                assetConfig = e;
                assetName = name;
                calculatedMinTTL = Integer.valueOf(0);
                break;
            }
        }
        // Null means nothing is due: the map is empty, or every asset has been downloaded and has
        // no ttl.
        if (calculatedMinTTL == null)
        {
            that.logger.debug("No assets to download.");
            return;
        }

        RetryPolicy downloader = ((AssetConfig)that.assets.get(assetName)).downloadConfig;
        // Assets whose retry policy has partialsEnabled set download with the manager's
        // fallbackConfig instead of their own policy.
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
    }

    AssetRefreshTask(AssetManager manager) {
        this.manager = manager;
    }

    private AssetManager manager;
}
