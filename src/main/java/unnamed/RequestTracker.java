package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts the cache requests sent per label and remembers when the last one went out. */
public final class RequestTracker {
    private final SharedPreferences prefs;

    public RequestTracker(Context context) {
        this.prefs = context.getSharedPreferences("cache_requests", Context.MODE_PRIVATE);
    }

    public void track(CacheRequest request) {
        String label = request.label == null ? "" : request.label;
        prefs.edit()
                .putInt("count_" + label, prefs.getInt("count_" + label, 0) + 1)
                .putLong("last_" + label, System.currentTimeMillis())
                .apply();
    }
}
