package com.nornera.android.ads.private_;

import com.nornera.android.ads.core.AdLoader;
import com.nornera.android.ads.core.AdsRequestApi;
import com.nornera.android.core.permissions.PermissionRequester;
import com.nornera.android.core.private_.ErrorReporter;
import com.nornera.android.core.util.DensityConverter;
import com.nornera.android.core.util.DisplayInfoProvider;

/** The ads SDK's shared services, one of each per process, made on first use. */
public final class ServiceLocator {
    private static AdsRequestApi adsRequestApi;
    private static RewardEventTracker rewardEventTracker;
    private static AdLoader adLoader;
    private static DisplayInfoProvider displayInfoProvider;
    private static ErrorReporter errorReporter;
    private static ContentHolder contentHolder;
    private static PermissionRequester permissionRequester;
    private static DensityConverter densityConverter;
    private static BitmapCache bitmapCache;

    private ServiceLocator() {
    }

    public static synchronized AdsRequestApi getAdsRequestApi() {
        if (adsRequestApi == null) adsRequestApi = new AdsRequestApi();
        return adsRequestApi;
    }

    public static synchronized RewardEventTracker getRewardEventTracker() {
        if (rewardEventTracker == null) rewardEventTracker = new RewardEventTracker();
        return rewardEventTracker;
    }

    public static synchronized AdLoader getAdLoader() {
        if (adLoader == null) adLoader = new AdLoader();
        return adLoader;
    }

    public static synchronized DisplayInfoProvider getDisplayInfoProvider() {
        if (displayInfoProvider == null) displayInfoProvider = new DisplayInfoProvider();
        return displayInfoProvider;
    }

    public static synchronized ErrorReporter getErrorReporter() {
        if (errorReporter == null) errorReporter = new ErrorReporter();
        return errorReporter;
    }

    public static synchronized ContentHolder getContentHolder() {
        if (contentHolder == null) contentHolder = new ContentHolder();
        return contentHolder;
    }

    public static synchronized PermissionRequester getPermissionRequester() {
        if (permissionRequester == null) permissionRequester = new PermissionRequester();
        return permissionRequester;
    }

    public static synchronized DensityConverter getDensityConverter() {
        if (densityConverter == null) densityConverter = new DensityConverter();
        return densityConverter;
    }

    public static synchronized BitmapCache getBitmapCache() {
        if (bitmapCache == null) bitmapCache = new BitmapCache();
        return bitmapCache;
    }
}
