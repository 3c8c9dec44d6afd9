/*
 * Writes the config of each key in the flusher's shared key set to its writer, then records the
 * flush time. Each config is read from the source store's array at the key's index. The task first
 * calls checkThread on the background queue.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Set;

final class FlushTask implements Runnable {
    private ConfigSource.StoreFlusher holder;

    FlushTask(ConfigSource.StoreFlusher storeFlusher) {
        this.holder = storeFlusher;
    }

    @Override
    public final void run() {
        BackgroundTaskQueue.getInstance().checkThread();
        this.holder.logger.debug("flush!");
        for (ConfigSource.ConfigKey configKey : (Set<ConfigSource.ConfigKey>) this.holder.keys) {
            try {
                this.holder.logger.logKeyValue("scope", configKey);
                // A failed save is skipped so the remaining keys are still written, and
                // lastFlushTime below is set regardless.
                this.holder.writer.saveConfig(configKey, this.holder.source.store.configs[configKey.index]);
            } catch (IOException e) {
                e.getMessage();
            }
        }
        this.holder.lastFlushTime = new Date().getTime();
    }
}
