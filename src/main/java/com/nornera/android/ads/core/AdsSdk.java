package com.nornera.android.ads.core;

/** The ads SDK's entry points; its state is the ADS module's. */
public final class AdsSdk {

    public static final SdkModule STATE = SdkModule.ADS;

    private AdsSdk() {
    }
}
