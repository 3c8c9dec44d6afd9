package com.nornera.android.location.private_;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.nornera.android.core.CoreContext;
import com.nornera.android.core.profile.TelephonyProfile;

/** Reads the current cell's details from the TelephonyManager. */
public class CellDetailsProvider {

    /** Null when there is no telephony. */
    public CellDetails getCellDetails() {
        Context context = CoreContext.get();
        TelephonyManager tm = context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        if (tm == null) return null;
        return new CellDetails(tm.getNetworkOperatorName(), TelephonyProfile.getSignalLevel(tm));
    }
}
