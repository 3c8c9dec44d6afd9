package com.nornera.android.location;

import com.nornera.android.core.private_.CoreError;

/** Told the outcome of a location request (e.g. adding or removing geofences). */
public interface FullscreenAdListener<T> {
    void onResult(T result);

    void onError(CoreError error);
}
