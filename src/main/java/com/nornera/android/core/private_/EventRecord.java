package com.nornera.android.core.private_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The occurrences of one event id: each one's values and timestamp, in order. */
public class EventRecord {
    private final List<Map<String, Serializable>> values = new ArrayList<>();
    private final List<Long> timestamps = new ArrayList<>();

    public void add(long timestamp, Map<String, Serializable> eventValues) {
        values.add(eventValues);
        timestamps.add(timestamp);
    }

    public List<Map<String, Serializable>> getValues() {
        return values;
    }

    /** The timestamp of the given occurrence (the same map instance that was added). */
    public long getTimestamp(Map<String, Serializable> eventValues) {
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) == eventValues) return timestamps.get(i);
        }
        return 0;
    }
}
