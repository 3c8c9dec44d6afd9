/*
 * Holds process-wide static state for the ad unit: the current ad unit activity, plus a requested
 * orientation that starts at -1 and that no shown code changes.
 */
package unnamed;

import com.unity3d.ads.adunit.AdUnitActivity;

public class ActivityHolder {

	/**
	 * Only written, through setActivity; nothing shown reads it back.
	 */
	private static AdUnitActivity activity;
	private static int requestedOrientation;

	static {
		requestedOrientation = -1;
	}

	private ActivityHolder() {
	}

	public static void setActivity(AdUnitActivity activity) {
		ActivityHolder.activity = activity;
	}

	public static int getRequestedOrientation() {
		return requestedOrientation;
	}
}
