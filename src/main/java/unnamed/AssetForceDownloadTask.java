/*
 * Downloads one named asset at once, with no ttl or timestamp check. If the manager knows the
 * name, its current download is cancelled and a fresh ConfigLoader with a null retry policy
 * starts, reporting back to the manager as its listener.
 */
package unnamed;

/**
 * Downloads an asset without checking ttl and timestamp.
 */
public final class AssetForceDownloadTask implements Runnable {

    @Override
    public void run()
    {
        AssetManager that = this.manager;
        that.logger.debug("force download - " + assetName);
        AssetConfig config = (AssetConfig) that.assets.get(assetName);
        // Unknown asset names are ignored without any log.
        if (config != null)
        {
            that.cancelDownload();
            that.downloader = new ConfigLoader(null);

            that.downloader.cacheFile = that.assetDir;
            that.downloader.setListener(that);
            String url = that.services.buildUrl(config.urlConfig);
            that.downloader.download(this.assetName, url, 0);
        }
    }

    public AssetForceDownloadTask(AssetManager assetManager, String assetName) {
        this.manager = assetManager;
        this.assetName = assetName;
    }

    private AssetManager manager;
    /** Asset name to download */
    private String assetName;
}
