package com.nornera.android.core.private_;

/** Receives the outcome of an asynchronous SDK operation: a result or an error. */
public interface ResultCallback2<T> {
    void onResult(T result);

    void onError(CoreError error);
}
