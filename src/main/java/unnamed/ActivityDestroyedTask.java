/*
 * Logs the destroyed activity's class, then tells each ActivityCallback in the adapter's
 * pendingAdds list that this activity was destroyed.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

final class ActivityDestroyedTask implements Runnable {
	private Activity activity;
	private RewardAdapter manager;

	@Override
	public final void run() {
		manager.log.debug("activity destroyed " + String.valueOf(activity.getClass()));
		// The raw list is cast to ActivityCallback elements, so every entry must implement that
		// interface or the loop throws.
		for (JsCallbacks.ActivityCallback listener : (ArrayList<JsCallbacks.ActivityCallback>) manager.pendingAdds) {
			listener.onActivityDestroyed(activity);
		}
	}

	ActivityDestroyedTask(RewardAdapter _this, Activity activity) {
		this.manager = _this;
		this.activity = activity;
	}
}
