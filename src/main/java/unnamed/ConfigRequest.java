package unnamed;

/** Refreshes one config layer whenever its config asset is downloaded again. */
final class ConfigRequest implements AssetManager.AssetUpdateListener {
    final ConfigSource source;
    final ConfigSource.ConfigKey key;
    final AssetManager fetcher;

    ConfigRequest(ConfigSource source, ConfigSource.ConfigKey key, AssetManager fetcher) {
        this.source = source;
        this.key = key;
        this.fetcher = fetcher;
    }

    @Override
    public final void onAssetUpdated(String assetName) {
        ConfigSource.getQueue().post(new AssetUpdateTask(this, assetName));
    }
}
