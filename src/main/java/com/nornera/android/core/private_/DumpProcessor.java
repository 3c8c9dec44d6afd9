package com.nornera.android.core.private_;

import android.util.SparseArray;

/** Turns loaded events into the data of one dump. */
public interface DumpProcessor {
    ProcessedDump process(SparseArray<EventRecord> events) throws Exception;
}
