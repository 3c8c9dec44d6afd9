package com.nornera.android.core.private_;

/** Sends a dump to an endpoint and reports the response. */
public interface DumpRequestor<T> {
    void send(ProcessedDump dump, Endpoint endpoint, ResultCallback2<T> callback);
}
