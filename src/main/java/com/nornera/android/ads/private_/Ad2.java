package com.nornera.android.ads.private_;

import java.io.Serializable;

/** An ad as the screens need it: its type ("display" or "video") and how it is laid out. */
public class Ad2 implements Serializable {
    protected String id;
    protected String type;
    protected int orientationMode;
    protected boolean ignoresOrientation;
    protected boolean zoomEnabled;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /** 0 follows the orientation at load, 1 portrait, 2 landscape. */
    public int getOrientationMode() {
        return orientationMode;
    }

    public boolean ignoresOrientation() {
        return ignoresOrientation;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }
}
