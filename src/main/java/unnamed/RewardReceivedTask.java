/*
 * Logs a received reward and its payload, then hands the payload to each JsonCallback in the
 * adapter's pendingRemoves list.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

final class RewardReceivedTask implements Runnable {
	private JSONObject payload;
	private RewardAdapter manager;

	@Override
	public final void run() {
		manager.log.debug("reward received");
		manager.log.logKeyValue("parsed", payload);
		// The raw list is cast to JsonCallback elements, and every entry gets the same payload
		// object.
		for (JsCallbacks.JsonCallback listener : (ArrayList<JsCallbacks.JsonCallback>) manager.pendingRemoves) {
			listener.onMessage(payload);
		}
	}

	RewardReceivedTask(RewardAdapter _this, JSONObject payload) {
		this.manager = _this;
		this.payload = payload;
	}
}
