package com.nornera.android.core.private_;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.Map;

/** Where DataController keeps events until they are sent. */
public interface EventStorage {
    /** @return 1 when saved and within limits, 2 when saved but over a limit, 3 when not saved */
    int addEvent(int eventId, Map<String, Serializable> values);

    void trim();

    void deleteOldEvents();

    SparseArray<EventRecord> loadEvents();
}
