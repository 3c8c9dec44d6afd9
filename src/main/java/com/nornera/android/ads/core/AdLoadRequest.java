package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.private_.AdRequestRecord;

/** One load handed to the {@link AdLoader}: what to ask for, how to parse it, and where the result goes. */
public abstract class AdLoadRequest<T extends AdResponse> {
    private final Context context;
    private final AdRequestRecord record;
    private final AdResponseParser parser;

    public AdLoadRequest(Context context, AdRequestRecord record, AdResponseParser parser) {
        this.context = context;
        this.record = record;
        this.parser = parser;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(AdError adError);
}
