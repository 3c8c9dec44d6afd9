package com.belbelix.sdk.interstitial.mediation;

import android.app.Activity;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The client-side network adapters for interstitials. Each ships as its own module; a network is
 * available when its adapter class is in the app. An adapter class has a public constructor
 * (Activity, AdRequestData, InterstitialMediationListener, MediationLogger).
 */
public final class InterstitialMediationAdapterRegistry {

    /** Network id to adapter class; the MoPub module's package is com.belbelix.interstitial.adapter.mopub (its R is in the app). */
    private static final Map<String, String> ADAPTER_CLASSES = new HashMap<>();

    static {
        ADAPTER_CLASSES.put("mopub", "com.belbelix.interstitial.adapter.mopub.MoPubInterstitialAdapter");
    }

    private InterstitialMediationAdapterRegistry() {
    }

    public static Set<String> getAvailableAdapters() {
        final Set<String> available = new HashSet<>();
        for (Map.Entry<String, String> entry : ADAPTER_CLASSES.entrySet()) {
            if (adapterClass(entry.getValue()) != null) {
                available.add(entry.getKey());
            }
        }
        return Collections.unmodifiableSet(available);
    }

    public static InterstitialMediationAdapter build(String adNetworkId,
                                                     Activity activity,
                                                     AdRequestData adRequestData,
                                                     InterstitialMediationListener listener,
                                                     MediationLogger logger) throws InvalidConfigurationException {
        final String className = ADAPTER_CLASSES.get(adNetworkId);
        final Class<?> adapterClass = className == null ? null : adapterClass(className);
        if (adapterClass == null) {
            throw new InvalidConfigurationException("No interstitial adapter for network [" + adNetworkId + "]");
        }
        try {
            final Constructor<?> constructor = adapterClass.getConstructor(Activity.class, AdRequestData.class,
                    InterstitialMediationListener.class, MediationLogger.class);
            return (InterstitialMediationAdapter) constructor.newInstance(activity, adRequestData, listener, logger);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new InvalidConfigurationException("Can't build adapter for network [" + adNetworkId + "]: " + e);
        }
    }

    private static Class<?> adapterClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
