package com.belbelix.sdk.adapters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;

/**
 * Loads a server-side ad: asks the ad server again (GetAdLoadable), takes the first ShowAdCommand
 * of the answer and loads it with the SDK's own adapter, which reports to the same listener.
 */
public abstract class ServerAdMediationAdapter<L extends MediationListener, A extends MediationAdapter>
        implements MediationAdapter {

    @NonNull
    protected final L mediationListener;
    protected A adapter;

    @NonNull
    private final GetAdLoadable getAdLoadable;
    private boolean isDestroyed;
    private boolean loading;

    protected ServerAdMediationAdapter(@NonNull Context context,
                                       @NonNull GetServerAdCommand getServerAdCommand,
                                       @NonNull GetAdLoadable getAdLoadable,
                                       @NonNull L listener) {
        this.getAdLoadable = getAdLoadable;
        this.mediationListener = listener;
    }

    protected abstract A initBelbelixAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException;

    @Override
    public void loadAd() {
        if (isDestroyed || loading || adapter != null) {
            return;
        }
        loading = true;
        new Loader().startLoading(getAdLoadable, new Loader.Callback<GetAdLoadable>() {
            @Override
            public void onLoadCompleted(GetAdLoadable loadable) {
                loading = false;
                onCommands(loadable);
            }

            @Override
            public void onLoadError(GetAdLoadable loadable, Exception error) {
                loading = false;
                Logger.warn("Server ad request failed: " + error.getMessage());
                if (!isDestroyed) {
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                }
            }
        });
    }

    private void onCommands(GetAdLoadable loadable) {
        if (isDestroyed) {
            return;
        }
        for (MediationCommand command : loadable.getResult()) {
            if (command instanceof ShowAdCommand) {
                try {
                    adapter = initBelbelixAdapter((ShowAdCommand) command);
                    adapter.loadAd();
                } catch (InvalidConfigurationException e) {
                    Logger.warn("Server ad can't be shown: " + e.getMessage());
                    mediationListener.onFailedToLoad(AdapterStatus.ERROR);
                }
                return;
            }
        }
        mediationListener.onFailedToLoad(AdapterStatus.NO_FILL);
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;
        getAdLoadable.cancelLoad();
        if (adapter != null) {
            adapter.invalidateAd();
        }
    }

    @Override
    public void onActivityPaused() {
        if (adapter != null) {
            adapter.onActivityPaused();
        }
    }

    @Override
    public void onActivityResumed() {
        if (adapter != null) {
            adapter.onActivityResumed();
        }
    }

    @Override
    public void onActivityDestroyed() {
        if (adapter != null) {
            adapter.onActivityDestroyed();
        }
        invalidateAd();
    }
}
