/*
 * Holds retry and timeout settings for downloads as keys in a ConfigNode store, which
 * DownloadTask3 reads to get backoff delays, the retry limit and the connection timeout. Setters
 * each write a single key, copyFrom copies the five keys from another policy, and copy builds a
 * new policy over a copy of the store.
 */
package unnamed;

import org.json.JSONObject;

public final class RetryPolicy extends StoreEntity {
    public boolean partialsEnabled = false;

    public RetryPolicy(ConfigNode jsonStore) {
        super(jsonStore);
        // Partials are enabled only when the store starts empty. copy recomputes this from the
        // copied store instead of taking the current value.
        this.partialsEnabled = this.store.keys().size() == 0;
    }

    public final void setMaxDelay(int maxDelay) {
        this.store.putInt("retry_max_delay", maxDelay);
    }

    @Override
    public final JSONObject toJson() {
        return null;
    }

    public final void copyFrom(RetryPolicy config) {
        this.partialsEnabled = config.partialsEnabled;
        this.store.putDouble("retry_initial_delay", config.store.getDouble("retry_initial_delay", null));
        this.store.putInt("retry_max_delay", config.store.getInt("retry_max_delay", null));
        this.store.putInt("retry_max_count", config.store.getInt("retry_max_count", null));
        this.store.putDouble("retry_coefficient", config.store.getDouble("retry_coefficient", null));
        this.store.putInt("timeout", config.store.getInt("timeout", null));
    }

    public final void setCoefficient(Double coefficient) {
        this.store.putDouble("retry_coefficient", coefficient);
    }

    public final void setDefaultInitialDelay() {
        // With a coefficient of 2, this gives delays of 10, 20 and 40 seconds for retries 0, 1 and
        // 2.
        this.store.putDouble("retry_initial_delay", 10.0);
    }

    public final void setMaxCount(int maxCount) {
        this.store.putInt("retry_max_count", maxCount);
    }

    public final int getMaxDelay() {
        int maxDelay = this.store.getInt("retry_max_delay", -1);
        // A missing key or -1 becomes Integer.MAX_VALUE, so the backoff cap in DownloadTask3 never
        // applies.
        if (maxDelay == -1) {
            return Integer.MAX_VALUE;
        }
        return maxDelay;
    }

    public final void setTimeout(int timeout) {
        this.store.putInt("timeout", timeout);
    }

    public final RetryPolicy copy() {
        return new RetryPolicy(this.store.copyWith(null));
    }

}
