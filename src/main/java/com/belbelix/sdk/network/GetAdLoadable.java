package com.belbelix.sdk.network;

import android.content.Context;

import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.network.parsers.ResponseParsingException;

import java.io.IOException;
import java.util.List;

/** Runs a GetAdCall off the main thread and keeps its commands; a canceled load keeps nothing. */
public class GetAdLoadable implements Loader.Loadable {

    private final Context context;
    private final GetAdCall getAdCall;
    private volatile boolean canceled;
    private volatile List<MediationCommand> result;

    public GetAdLoadable(Context context, GetAdCall getAdCall) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.getAdCall = getAdCall;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @Override
    public void load() throws IOException, InterruptedException {
        final List<MediationCommand> commands;
        try {
            commands = getAdCall.execute(context);
        } catch (ResponseParsingException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (canceled) {
            throw new InterruptedException("Load canceled");
        }
        result = commands;
    }

    /** The commands of the last successful load, or null. */
    public List<MediationCommand> getResult() {
        return result;
    }
}
