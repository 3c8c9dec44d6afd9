package unnamed;

import android.app.Activity;

/**
 * The SDK's own network in the adapter registry of the offer-wall SDK client. It needs no
 * third-party start-up; starting only records that it happened.
 */
public final class DefaultAdapter {
	private volatile boolean started;

	public boolean start(Activity activity) {
		started = true;
		return true;
	}

	public boolean isStarted() {
		return started;
	}
}
