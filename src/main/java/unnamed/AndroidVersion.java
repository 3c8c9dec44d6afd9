package unnamed;

import android.os.Build;

/**
 * API level checks of the offer-wall SDK client.
 */
public final class AndroidVersion {
	private AndroidVersion() {
	}

	/** True when the device runs an API level lower than the given one. */
	public static boolean isBelow(int apiLevel) {
		return Build.VERSION.SDK_INT < apiLevel;
	}
}
