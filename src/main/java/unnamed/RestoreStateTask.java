/*
 * Reloads every config layer from the store's loader in ConfigKey order and publishes when all
 * loads succeed. A null load becomes an empty object, so after a successful run no slot is null.
 */
package unnamed;

import org.json.JSONObject;

final class RestoreStateTask implements Runnable {

    private ConfigSource manager;

    RestoreStateTask(ConfigSource manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.uiThreadOnly();
        ConfigSource.getQueue().checkThread();
        manager.logger.debug("restore state");
        boolean ioError = false;
        for (ConfigSource.ConfigKey configKey : ConfigSource.ConfigKey.values()) {
            // The slot is cleared first, so a failing load leaves it null rather than stale. Slots
            // after a failure keep their old content, and onRestoreFailed runs instead of publish.
            manager.configs[configKey.index] = null;
            try {
                manager.configs[configKey.index] = manager.store.loader.loadConfig(configKey);
            } catch (Exception e) {
                e.getMessage();
                ioError = true;
            }
            if (ioError) {
                break;
            }
            if (manager.configs[configKey.index] == null) {
                manager.configs[configKey.index] = new JSONObject();
            }
        }
        if (ioError) {
            manager.onRestoreFailed.run();
        } else {
            manager.publish();
        }
    }
}
