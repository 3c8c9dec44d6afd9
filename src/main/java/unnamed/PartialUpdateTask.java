/*
 * Applies the batched partial change to the SDK_CONFIG layer on the background queue. When the
 * merged config changed, it notifies listeners and callbacks. If another task is pending, that
 * task runs first instead and the flush moves to the front of the queue, leaving the batch pending
 * for a later run.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class PartialUpdateTask implements Runnable {
    private ConfigSource manager;

    PartialUpdateTask(ConfigSource manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ConfigSource.getQueue().checkThread();
        // The pending task is removed from the queue and run inline so it cannot run twice. The
        // scheduled flush is removed before postFirst so only one copy sits at the front.
        if (manager.pendingTask != null) {
            ConfigSource.getQueue().removeTask(manager.pendingTask);
            manager.pendingTask.run();
            manager.uiThreadOnly();
            ConfigSource.getQueue().removeTask(manager.scheduledFlush);
            ConfigSource.getQueue().postFirst(manager.scheduledFlush);
            return;
        }
        manager.logger.logChunked("partial update", 2);
        JSONObject change = null;
        // The batch is taken and cleared under the manager's lock, so changes added meanwhile
        // start a new batch instead of being lost.
        synchronized (manager) {
            JSONObject pending = manager.pendingChange;
            manager.pendingChange = null;
            change = pending;
        }
        JSONObject theChange = null;
        if (change != null) {
            manager.logger.logKeyValue("syncPartialChanges", change);
            try {
                // applyDiff needs a non-null layer object to write into.
                if (manager.configs[ConfigSource.ConfigKey.SDK_CONFIG.index] == null) {
                    manager.configs[ConfigSource.ConfigKey.SDK_CONFIG.index] = new JSONObject();
                }
                theChange = JsonConfig.applyDiff(manager.baseConfig, manager.configs, ConfigSource.ConfigKey.SDK_CONFIG.index, change, manager.logger);
                manager.store.save(ConfigSource.ConfigKey.SDK_CONFIG);
            } catch (JSONException e) {
                manager.logger.verbose("syncPartialChanges failed: " + e.getMessage());
                return;
            }
            manager.logger.logKeyValue("theChange", theChange);
        } else {
            manager.logger.verbose("nothing to do");
        }
        // A null result means no merged value changed. Callbacks receive the merged changes and
        // the raw batch.
        if (theChange != null) {
            manager.notifyListeners();

            for (ConfigSource.ConfigCallback callback : (ArrayList<ConfigSource.ConfigCallback>) manager.callbacks) {
                callback.onConfigChanged(manager.loadedConfig, theChange, change);
            }
        }
    }

}
