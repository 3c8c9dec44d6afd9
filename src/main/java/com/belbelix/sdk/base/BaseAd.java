package com.belbelix.sdk.base;

import android.content.Context;

import com.belbelix.sdk.CallbackServiceCompat;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.Request;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.List;

/**
 * The load and mediation flow shared by the ad types: ask the ad server for mediation commands,
 * then build and load one adapter after the other until one loads. Only the adapter of the current
 * command is heard; the subclass turns its events into the app's callbacks.
 */
public abstract class BaseAd<A extends MediationAdapter> implements Ad {

    public enum AdState {IDLE, LOADING, READY, SHOWN, DESTROYED}

    protected final Context context;
    protected final String adUnitId;
    protected final AdType adType;
    protected final BannerSize bannerSize;
    protected final Collection<String> availableAdapters;
    protected final AdUnitStorage adUnitStorage;

    protected A adapter;
    protected AdState adState = AdState.IDLE;

    private final Deque<MediationCommand> pendingCommands = new ArrayDeque<>();
    private MediationCommand currentCommand;
    private GetAdLoadable loadable;
    private AdapterStatus lastFailure;
    private boolean impressionSent;
    private boolean clickSent;

    protected BaseAd(Context context,
                     String adUnitId,
                     AdType adType,
                     BannerSize bannerSize,
                     Collection<String> availableAdapters,
                     AdUnitStorage adUnitStorage) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.bannerSize = bannerSize;
        this.availableAdapters = availableAdapters;
        this.adUnitStorage = adUnitStorage;
    }

    protected abstract A buildMediationAdapter(MediationCommand mediationCommand) throws InvalidConfigurationException;

    public abstract void notifyOnAdLoaded();

    public abstract void notifyOnAdFailed(ResponseStatus status);

    public abstract void notifyOnAdOpened();

    public abstract void notifyOnAdClicked();

    public abstract void notifyOnAdClosed();

    public String getAdUnitId() {
        return adUnitId;
    }

    public Context getContext() {
        return context;
    }

    public boolean isReady() {
        return adState == AdState.READY && adapter != null;
    }

    public void loadAd() {
        if (adState == AdState.LOADING || adState == AdState.DESTROYED) {
            Logger.info("Can't load ad ID: " + adUnitId + ". State is " + adState);
            return;
        }
        releaseAdapter();
        if (adUnitStorage.isDoNotDisturb()) {
            Logger.info("Ad ID: " + adUnitId + " is in do-not-disturb mode");
            notifyOnAdFailed(ResponseStatus.NO_FILL);
            return;
        }
        adState = AdState.LOADING;
        lastFailure = AdapterStatus.NO_FILL;
        loadable = new GetAdLoadable(context, new GetAdCall(adUnitId, availableAdapters, adType, bannerSize,
                null, null, adUnitStorage, new HttpClient()));
        new Loader().startLoading(loadable, new Loader.Callback<GetAdLoadable>() {
            @Override
            public void onLoadCompleted(GetAdLoadable loaded) {
                if (loaded != loadable) {
                    return;
                }
                loadable = null;
                pendingCommands.addAll(loaded.getResult());
                loadNextCommand();
            }

            @Override
            public void onLoadError(GetAdLoadable loaded, Exception error) {
                if (loaded != loadable) {
                    return;
                }
                loadable = null;
                Logger.warn("Ad request failed for ad ID: " + adUnitId + ": " + error.getMessage());
                adState = AdState.IDLE;
                notifyOnAdFailed(ResponseStatus.ERROR);
            }
        });
    }

    public void destroy() {
        adState = AdState.DESTROYED;
        if (loadable != null) {
            loadable.cancelLoad();
            loadable = null;
        }
        releaseAdapter();
    }

    private void releaseAdapter() {
        pendingCommands.clear();
        currentCommand = null;
        impressionSent = false;
        clickSent = false;
        if (adapter != null) {
            adapter.invalidateAd();
            adapter = null;
        }
    }

    /** Tries the commands in order; one that can't be built is skipped. */
    private void loadNextCommand() {
        while (!pendingCommands.isEmpty()) {
            final MediationCommand command = pendingCommands.poll();
            try {
                final A next = buildMediationAdapter(command);
                currentCommand = command;
                adapter = next;
                next.loadAd();
                return;
            } catch (InvalidConfigurationException e) {
                Logger.warn("Skipping mediation command for ad ID: " + adUnitId + ": " + e.getMessage());
            }
        }
        currentCommand = null;
        adState = AdState.IDLE;
        notifyOnAdFailed(ResponseStatus.of(lastFailure));
    }

    private void sendCallbacks(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            CallbackServiceCompat.startService(context, new Request(url));
        }
    }

    // Events of the current adapter, from BaseMediationAdapterListener.

    void onAdapterStartLoad(MediationCommand command) {
        if (command == currentCommand) {
            Logger.debug("Adapter started loading for ad ID: " + adUnitId);
        }
    }

    void onAdapterLoaded(MediationCommand command) {
        if (command != currentCommand || adState != AdState.LOADING) {
            return;
        }
        adState = AdState.READY;
        notifyOnAdLoaded();
    }

    void onAdapterFailed(MediationCommand command, AdapterStatus status) {
        if (command != currentCommand || adState != AdState.LOADING) {
            return;
        }
        lastFailure = status;
        if (adapter != null) {
            adapter.invalidateAd();
            adapter = null;
        }
        loadNextCommand();
    }

    void onAdapterShown(MediationCommand command, List<String> impressionUrls) {
        if (command != currentCommand || impressionSent) {
            return;
        }
        impressionSent = true;
        adState = AdState.SHOWN;
        sendCallbacks(impressionUrls);
        notifyOnAdOpened();
    }

    /** A click also counts as the impression if none was reported yet. */
    void onAdapterClicked(MediationCommand command, List<String> clickUrls, List<String> impressionUrls) {
        if (command != currentCommand) {
            return;
        }
        if (!impressionSent) {
            onAdapterShown(command, impressionUrls);
        }
        if (!clickSent) {
            clickSent = true;
            sendCallbacks(clickUrls);
        }
        notifyOnAdClicked();
    }

    void onAdapterClosed(MediationCommand command) {
        if (command != currentCommand) {
            return;
        }
        adState = AdState.IDLE;
        adapter = null;
        currentCommand = null;
        notifyOnAdClosed();
    }
}
