package com.nornera.android.core.private_;

/** The data of one dump, ready to be sent. */
public class ProcessedDump {
    private final byte[] data;

    public ProcessedDump(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
