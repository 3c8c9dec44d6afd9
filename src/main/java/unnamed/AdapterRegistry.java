package unnamed;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Network adapters of the offer-wall SDK client, by name; they are started once per process.
 */
public enum AdapterRegistry {
	INSTANCE;

	public boolean started = false;
	public final Map<String, DefaultAdapter> adapters = new LinkedHashMap<>();
	/** Result of the start task: true when every adapter started. */
	public Future<Boolean> startFuture;

	/** Starts every registered adapter with the given activity. */
	public static final class StartTask implements Callable<Boolean> {
		private final AdapterRegistry registry;
		private final Activity activity;

		public StartTask(AdapterRegistry registry, Activity activity) {
			this.registry = registry;
			this.activity = activity;
		}

		@Override
		public Boolean call() {
			boolean all = true;
			for (Map.Entry<String, DefaultAdapter> entry : registry.adapters.entrySet()) {
				boolean ok = entry.getValue().start(activity);
				FyberLogger.debug("AdapterRegistry", entry.getKey() + (ok ? " started" : " could not start"));
				all &= ok;
			}
			return all;
		}
	}
}
