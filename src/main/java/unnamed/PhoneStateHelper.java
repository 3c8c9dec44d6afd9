package unnamed;

import android.telephony.TelephonyManager;

/**
 * Holds the TelephonyManager the lock screen service looks up once and reuses.
 */
public final class PhoneStateHelper {

	public static TelephonyManager telephonyManager;

	private PhoneStateHelper() {
	}
}
