/*
 * Periodic job that deletes stored asset files whose expiration time has passed, then schedules
 * the manager's cleanupTask to run again ten minutes later. It reads the AssetManager's asset map,
 * storage and logger on the queue thread. Each run, whether started by the queue or called
 * directly, removes any pending cleanupTask before posting it again, so one delayed run is queued
 * at a time.
 */
package unnamed;

import android.text.format.DateUtils;

import java.util.Map;
import java.util.Set;

final class AssetCleanupTask implements Runnable {
    @Override
    public void run()
    {
        final AssetManager that = this.manager;
        BackgroundTaskQueue.getInstance().checkThread();

        if (that.assets != null && that.storage != null) {
            that.logger.debug("Assets cleanup");
            // remove all expired assets

            Set<Map.Entry<String, AssetConfig>> assets = that.assets.entrySet();
            for (Map.Entry<String, AssetConfig> assetEntry : assets)
            {
                AssetConfig e = assetEntry.getValue();
                String name = assetEntry.getKey();
                if (e.getExpirationTtl() != null && e.getUpdatedOn() != null) {
                    int ttl = e.getExpirationTtl();
                    long updated = e.getUpdatedOn();
                    long now = MiscUtils.nowSeconds();
                    that.logger.debug("* Asset " + name + " expires " + DateUtils.getRelativeTimeSpanString((ttl + updated) * 1000L, now * 1000L, 0));
                    // An asset is expired when updated + ttl <= now, all in seconds; e.g. updated
                    // 1000 and ttl 600 is deleted at now 1600 or later. Only the stored file is
                    // deleted; the config entry stays in the map.
                    if (updated + ttl <= now) {
                        that.storage.delete(name);
                        that.logger.debug("*** Delete expired asset " + name);
                    }
                } else {
                    that.logger.debug("* Asset " + name + " do not expire");
                }
            }
        } else {
            that.logger.debug("Skip assets cleanup");
        }

        // run again in 10 minutes
        final AssetManager manager = this.manager;
        BackgroundTaskQueue.getInstance().removeTask(manager.cleanupTask);
        BackgroundTaskQueue.getInstance().postDelayed(manager.cleanupTask, 1000 * 60 * 10);
    }

    AssetCleanupTask(AssetManager manager) {
        this.manager = manager;
    }

    private AssetManager manager;
}
