/*
 * Handles zone manager callbacks. A new config is merged with the current config data, and the
 * config update task is requeued at the front of the background queue. Tracked events whose log
 * name appears in the dirty list are invalidated, and weak references whose events were collected
 * are pruned. onBrainReady invalidates every live event without pruning. Both walks run while
 * holding the SdkCore monitor.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ConfigUpdateListener2 implements ZoneManager.Listener {
	private SdkCore sdk;

	/*package*/ ConfigUpdateListener2(SdkCore sdk) {
		this.sdk = sdk;
	}

	@Override
	public final void onConfigChanged(JSONObject newConfig, List dirtyEvents) {
		if (newConfig != null) {
			final ConfigSource configSource = sdk.configSource;
			try {
				configSource.data = (JSONObject) JsonConfig.mergeValues(new JSONObject[]{
						newConfig,
						configSource.data
				});
			} catch (JSONException e) {
				e.getMessage();
			}
			// The task is removed before it is posted at the front, so a copy already waiting is
			// replaced by one at the head.
			BackgroundTaskQueue.getInstance().removeTask(configSource.updateTask);
			BackgroundTaskQueue.getInstance().postFirst(configSource.updateTask);
		}
		// With no dirty names there is nothing to invalidate, so the lock is not taken.
		if (dirtyEvents == null || dirtyEvents.isEmpty()) {
			return;
		}
		// Holding the sdk monitor keeps flowEvents stable while it is iterated and pruned.
		synchronized (sdk) {
			Iterator iter = sdk.flowEvents.iterator();
			while (iter.hasNext()) {
				WeakReference ref = (WeakReference) iter.next();
				final FlowEvent event = (FlowEvent) ref.get();
				if (event == null) {
					sdk.logger.debug("GC for event");
					iter.remove();
					continue;
				}
				// Matching is by logName against the dirty list, using contains.
				if (dirtyEvents.contains(event.logName)) {
					event.invalidate("dirty event");
				}
			}
		}
	}

	@Override
	public final void onBrainReady() {
		sdk.logger.debug("onBrainReady");
		synchronized (sdk) {
			Iterator iter = sdk.flowEvents.iterator();
			while (iter.hasNext()) {
				WeakReference ref = (WeakReference) iter.next();
				final FlowEvent event = (FlowEvent) ref.get();
				// Collected events are only skipped here; onConfigChanged removes them.
				if (event != null) {
					event.invalidate("dirty all events");
				}
			}
		}

	}
}
