package com.nornera.android.ads.private_;

import android.content.Context;

/** Launches one of the SDK's screens: whether it can, and the config the ad activity shows. */
public abstract class AdActivityFactory {

    public abstract boolean canLaunch(Context context);

    public abstract AdActivityConfig createConfig();
}
