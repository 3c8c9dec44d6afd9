/*
 * Maintains the asset configuration for video files and hands the set of tracked video assets to
 * an AssetManager, which downloads them. applyConfig replaces the configuration but keeps
 * previously tracked videos; downloadVideos refreshes requested URLs, adds new ones and, at ten
 * tracked entries, evicts expired ones not requested. getVideoFile returns a file only for valid
 * assets, and the font-awesome file is tracked like a video asset. Each change ends by passing the
 * video map to setConfig on the downloader.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class VideoDownloadManager {
    /**
     * Retry settings last applied; null until applyConfig runs, and passed to setConfig as is
     * before then.
     */
    private RetryPolicy params;
    public AssetConfigs config;
    /**
     * URL to AssetConfig for each tracked video; each value is read back through config.getAsset
     * after being put.
     */
    private Map videos;
    private AssetManager downloader;
    public Logger5 log;

    public VideoDownloadManager(UrlBuilder builder, AssetManager.AssetStorage storage, File partialsTmpDir) {
        config = new AssetConfigs(null);
        videos = new HashMap();
        log = Logger5.getRoot().forObject(this);
        BackgroundTaskQueue.getInstance().checkThread();
        downloader = new AssetManager(builder, storage);
        AssetManager assetManager = downloader;
        assetManager.logger.debug("setPartialsTmpDir " + partialsTmpDir.getAbsolutePath());
        assetManager.assetDir = partialsTmpDir;
    }

    public final void applyConfig(AssetConfigs configs, RetryPolicy retryPolicy) {
        BackgroundTaskQueue.getInstance().checkThread();
        if (configs == null) {
            log.debug("null config, skip");
        } else if (!configs.equals(this.config) || !retryPolicy.equals(params)) {
            log.debug("new config");
            Map previousVideos = this.videos;
            this.config = configs != null ? new AssetConfigs(configs.store.copyWith(null)) : null;
            this.params = retryPolicy.copy();
            AssetConfigs newConfig = this.config;
            Map videoAssets = new HashMap();
            // From the new config, only assets whose download strategy is video are kept.
            for (String key : (Set<String>) newConfig.assets.keySet()) {
                AssetConfig asset = newConfig.getAsset(key);
                if (asset.getDownloadStrategy().equals("video")) {
                    videoAssets.put(key, asset);
                }
            }
            this.videos = videoAssets;
            // Previously tracked videos are then written back over the new config, so an asset in
            // both keeps its old settings; e.g. new {X} and old {X, Y} give {X(old), Y}.
            for (Map.Entry entry : (Set<Map.Entry>) previousVideos.entrySet()) {
                String key = (String) entry.getKey();
                AssetConfig assetConfig = (AssetConfig) entry.getValue();
                this.config.putAsset(key, assetConfig);
                this.videos.put(key, this.config.getAsset(key));
            }
            this.downloader.setConfig(this.videos, retryPolicy);
        } else {
            log.debug("config did not change, skip");
        }
    }

    /**
     * map is download URL to TTL seconds.
     */
    public final void downloadVideos(Map map) {
        BackgroundTaskQueue.getInstance().checkThread();
        log.debug("downloadVideo url " + String.valueOf(map));
        int num = 0;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String url = (String) entry.getKey();
            Integer ttl = (Integer) entry.getValue();
            AssetConfig assetConfig = (AssetConfig) this.videos.get(entry.getKey());
            // A known URL gets its new TTL, and updatedOn is set to now if its file exists, else
            // null; num counts these, and when every requested URL was known the second loop is
            // skipped.
            if (assetConfig != null) {
                num++;
                assetConfig.setExpirationTtl(ttl);
                assetConfig.setUpdatedOn(this.downloader.getAssetFile(url) != null ? Long.valueOf(MiscUtils.nowSeconds()) : null);
            }
        }
        Iterator it = map.entrySet().iterator();
        while (num < map.size() && it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String newUrl = (String) entry.getKey();
            if (!this.videos.containsKey(newUrl)) {
                Integer exp = (Integer) entry.getValue();
                // At 10 tracked videos, room is made first by removing entries that are absent
                // from this request and whose updatedOn plus TTL is before the current
                // second. Entries with a null updatedOn or TTL are never removed.
                if (this.videos.size() >= 10) {
                    Set keySet = map.keySet();
                    Iterator videoIt = this.videos.entrySet().iterator();
                    while (this.videos.size() >= 10 && videoIt.hasNext()) {
                        Map.Entry videoEntry = (Map.Entry) videoIt.next();
                        String videoUrl = (String) videoEntry.getKey();
                        if (!keySet.contains(videoUrl)) {
                            AssetConfig assetConfig2 = (AssetConfig) videoEntry.getValue();
                            // e.g. updatedOn 1000 and TTL 604800 expire once nowSeconds exceeds
                            // 605800.
                            if (assetConfig2.getUpdatedOn() != null && assetConfig2.getExpirationTtl() != null && assetConfig2.getUpdatedOn().longValue() + ((long) assetConfig2.getExpirationTtl().intValue()) < MiscUtils.nowSeconds()) {
                                AssetConfigs configs = this.config;
                                configs.assets.remove(videoUrl);
                                // Removed from the config's asset map and store, and from videos
                                // through the iterator so iteration can continue.
                                configs.store.remove(videoUrl);
                                videoIt.remove();
                            }
                        }
                    }
                    // When no expired entry could be freed, the remaining new URLs are not added
                    // this call; e.g. ten fresh tracked videos block all new ones.
                    if ((this.videos.size() < 10 ? 1 : 0) == 0) {
                        break;
                    }
                }
                addVideo(newUrl, exp);
            }
        }
        this.downloader.setConfig(this.videos, this.params);
    }

    /**
     * Builds a valid asset with the given TTL, null for the font, and the video download strategy,
     * then registers it in both config and videos.
     */
    private void addVideo(String url, Integer exp) {
        UrlConfig urlConfig = new UrlConfig(null);
        urlConfig.setUrl(url);
        AssetConfig asset = new AssetConfig(null);
        asset.setValid(true);
        asset.setExpirationTtl(exp);
        asset.setUrlConfig(urlConfig);
        asset.downloadConfig.store.putString("download_strategy", "video");
        config.putAsset(url, asset);
        videos.put(url, config.getAsset(url));
    }

    /**
     * null when the URL is unknown or its asset is invalid; otherwise whatever the downloader has
     * on disk, which may also be null.
     */
    public final File getVideoFile(String url) {
        BackgroundTaskQueue.getInstance().checkThread();
        AssetConfig asset = this.config.getAsset(url);
        if (asset == null || !asset.isValid()) {
            return null;
        }
        return this.downloader.getAssetFile(url);
    }

    /**
     * Registers the font file only when it is not already present, then pushes the video map to
     * the downloader.
     */
    public final void downloadFontAwesome() {
        BackgroundTaskQueue.getInstance().checkThread();
        if (getFontAwesomeFile() != null) {
            log.debug("font awesome already downloaded, skip");
            return;
        }
        log.debug("downloadFontAwesome");
        addVideo("https://static.example/static3/css/fonts/font-awesome/fontawesome-webfont.ttf", null);
        downloader.setConfig(videos, params);
    }

    public final File getFontAwesomeFile() {
        BackgroundTaskQueue.getInstance().checkThread();
        return downloader.getAssetFile("https://static.example/static3/css/fonts/font-awesome/fontawesome-webfont.ttf");
    }
}
