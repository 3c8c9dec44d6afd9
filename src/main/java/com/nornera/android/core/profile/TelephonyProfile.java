package com.nornera.android.core.profile;

import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/** Telephony details of the device. */
public final class TelephonyProfile {

    private TelephonyProfile() {
    }

    /** The signal level 0 (none) to 4 (great), or 0 when it can't be read. */
    public static int getSignalLevel(TelephonyManager telephonyManager) {
        if (telephonyManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return 0;
        try {
            SignalStrength strength = telephonyManager.getSignalStrength();
            return strength != null ? strength.getLevel() : 0;
        } catch (SecurityException e) {
            return 0;
        }
    }
}
