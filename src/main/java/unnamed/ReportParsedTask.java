/*
 * Replays a buffered reportParsed call, passing the stored JSON payload to the delegate once
 * setDelegate has assigned it.
 */
package unnamed;

import org.json.JSONObject;

final class ReportParsedTask implements Runnable {
	private JSONObject payload;
	private DispatchingHub hub;

	@Override
	public final void run() {
		hub.delegate.reportParsed(payload);
	}

	ReportParsedTask(DispatchingHub dispatchingHub, JSONObject payload) {
		this.hub = dispatchingHub;
		this.payload = payload;
	}
}
