package com.nornera.android.location.private_;

/** The carrier and signal strength (level 0-4) of the cell the device is on. */
public class CellDetails {
    private final String carrier;
    private final int signalStrength;

    public CellDetails(String carrier, int signalStrength) {
        this.carrier = carrier;
        this.signalStrength = signalStrength;
    }

    public String getCarrier() {
        return carrier;
    }

    public int getSignalStrength() {
        return signalStrength;
    }
}
