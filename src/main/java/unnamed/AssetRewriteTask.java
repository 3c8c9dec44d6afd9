/*
 * Replaces one asset's stored content with the given bytes and, if the asset is in the manager's
 * current config, stamps its update time with the current seconds and notifies its listeners. It
 * neither cancels nor starts any download.
 */
package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Overwrites an asset in storage with the given bytes and notifies listeners.
 */
public final class AssetRewriteTask implements Runnable {

    @Override
    public void run()
    {
        this.manager.logger.debug("force asset rewrite - " + this.assetName);
        this.manager.logger.logKeyValue("data", bytes);
        this.manager.storage.store(assetName, new ByteArrayInputStream(bytes));
        // Bytes are stored even for names missing from the config; only known assets get a
        // timestamp and a notification.
        if ((this.manager.assets != null) && (this.manager.assets.get(this.assetName) != null))
        {
            ((AssetConfig)this.manager.assets.get(this.assetName)).setUpdatedOn(Long.valueOf(MiscUtils.nowSeconds()));
            this.manager.notifyListeners(this.assetName);
        }
    }

    public AssetRewriteTask(AssetManager assetManager, String assetName, byte[] bytes) {
        this.manager = assetManager;
        this.assetName = assetName;
        this.bytes = bytes;
    }

    private AssetManager manager;
    /** Asset name to overwrite in storage */
    private String assetName;
    /** file content */
    private byte[] bytes;
}
