package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's layered config: one JSON object per ConfigKey (restored from and flushed to the file
 * store, refreshed from the config assets, changed in part by the push channel), merged by
 * priority into baseConfig. Callbacks get the merged snapshot on each publish and each partial
 * change. Runs on the BackgroundTaskQueue thread.
 */
public final class ConfigSource {
    /** Where the default config is fetched from until a config names its own URLs. */
    static final String DEFAULT_URL = System.getProperty("rewarded.sdk.config.url", "http://127.0.0.1/default_config");

    /** The config layers; index is the priority (0 wins in the merge). */
    public enum ConfigKey {
        SDK_CONFIG(0), OFFERS_API_CONFIG(1), USER_CONFIG(2), APP_CONFIG(3), DEFAULT_CONFIG(4);

        final int index;

        ConfigKey(int index) {
            this.index = index;
        }

        /** The key's name in the config (its urls entry, its asset and its file). */
        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }

        public String getName() {
            return toString();
        }

        /** The top-level key holding the layer's TTL. */
        public String ttlKey() {
            return toString();
        }
    }

    public interface ConfigCallback {
        /** oldConfig/newConfig: the effective and the received change; both null on a full publish. */
        void onConfigChanged(JsonConfig config, JSONObject oldConfig, JSONObject newConfig);
    }

    /** Writes changed layers to the file store, batched on the queue. */
    static final class StoreFlusher {
        private static final long FLUSH_DELAY_MS = 1000L;
        final ConfigSource source;
        final ConfigStore loader;
        final ConfigStore writer;
        final JSONObject[] configs;
        final Set keys = new HashSet();
        final Logger5 logger = Logger5.getRoot().forObject(this);
        final Runnable flushTask = new FlushTask(this);
        final Runnable forceFlushTask = new ForceFlushTask(this);
        long lastFlushTime;

        StoreFlusher(ConfigSource source, ConfigStore fileStore) {
            this.source = source;
            this.loader = fileStore;
            this.writer = fileStore;
            this.configs = source.configs;
        }

        /** Marks the layer for the next flush, which runs at most once per FLUSH_DELAY_MS. */
        final void save(ConfigKey key) {
            getQueue().checkThread();
            keys.add(key);
            getQueue().removeTask(flushTask);
            getQueue().postDelayed(flushTask, FLUSH_DELAY_MS);
        }
    }

    final Logger5 logger = Logger5.getRoot().forObject(this);
    final JSONObject[] configs = new JSONObject[ConfigKey.values().length];
    final StoreFlusher store;
    final ArrayList callbacks = new ArrayList();
    /** The merged layers; applyDiff keeps it current on partial changes. */
    JSONObject baseConfig = new JSONObject();
    /** Config values the brain sends (ZoneManager); they win over every layer. */
    JSONObject data;
    /** The snapshot callbacks get. */
    JsonConfig loadedConfig = new JsonConfig(baseConfig);
    /** Partial SDK_CONFIG change waiting for PartialUpdateTask. */
    JSONObject pendingChange;
    /** The start-up restore; it runs before any partial update. */
    Runnable pendingTask;
    final Runnable onRestoreFailed;
    final Runnable scheduledFlush;
    final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            publish();
        }
    };

    public ConfigSource(PushClient.ListenerRegistry registry, AssetManager assetManager, ConfigStore fileStore) {
        store = new StoreFlusher(this, fileStore);
        onRestoreFailed = new PopulateDefaultsTask(this);
        scheduledFlush = new PartialUpdateTask(this);
        // Downloaded config assets replace their layer.
        for (ConfigKey key : new ConfigKey[] {ConfigKey.APP_CONFIG, ConfigKey.DEFAULT_CONFIG, ConfigKey.USER_CONFIG}) {
            assetManager.subscribeOnAssetUpdated(key.toString(), new ConfigRequest(this, key, assetManager));
        }
        // Partial SDK_CONFIG changes come over the push channel.
        registry.addListener(ConfigKey.SDK_CONFIG.toString(), new JsonConsumer() {
            @Override
            public void accept(String type, JSONObject change) {
                queueChange(change);
            }
        });
        // Restores the saved layers, or starts from the default config on a first run.
        pendingTask = fileStore.hasConfig() ? new RestoreStateTask(this) : onRestoreFailed;
        getQueue().post(pendingTask);
    }

    static BackgroundTaskQueue getQueue() {
        return BackgroundTaskQueue.getInstance();
    }

    /** Queue-thread check; the start-up task counts as run from here on. */
    final void uiThreadOnly() {
        getQueue().checkThread();
        pendingTask = null;
    }

    /** Replaces one layer, saves it and schedules a publish. */
    final void setConfig(ConfigKey key, JSONObject config) {
        getQueue().checkThread();
        configs[key.index] = config;
        store.save(key);
        getQueue().removeTask(updateTask);
        getQueue().post(updateTask);
    }

    /** Merges the layers (and the brain's values) and hands the snapshot to every callback. */
    final void publish() {
        getQueue().checkThread();
        try {
            JSONObject merged = (JSONObject) JsonConfig.mergeValues(configs);
            if (merged == null) {
                merged = new JSONObject();
            }
            if (data != null) {
                merged = (JSONObject) JsonConfig.mergeValues(new JSONObject[] {data, merged});
            }
            baseConfig = merged;
        } catch (JSONException e) {
            logger.logException(e);
            return;
        }
        loadedConfig = new JsonConfig(baseConfig);
        logger.debug("publish");
        for (Object callback : new ArrayList(callbacks)) {
            ((ConfigCallback) callback).onConfigChanged(loadedConfig, null, null);
        }
    }

    /** Gives callbacks a fresh snapshot of baseConfig after a partial change. */
    final void notifyListeners() {
        loadedConfig = new JsonConfig(baseConfig);
    }

    /** Something the SDK keeps in its config changed: run the partial update next. */
    final void notifyChanged() {
        getQueue().removeTask(scheduledFlush);
        getQueue().post(scheduledFlush);
    }

    private void queueChange(JSONObject change) {
        synchronized (this) {
            try {
                pendingChange = pendingChange == null ? change
                        : (JSONObject) JsonConfig.mergeValues(new JSONObject[] {change, pendingChange});
            } catch (JSONException e) {
                logger.logException(e);
            }
        }
        notifyChanged();
    }
}
