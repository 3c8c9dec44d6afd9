package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.core.config.ErrorReportingConfig;
import com.nornera.android.core.util.Validator;

/** A part of the SDK that is set up once per process; its errors are reported under its name. */
public class SdkModule implements ErrorReportingConfig {

    public static final SdkModule ADS = new SdkModule("ads");

    private final String name;
    private Context context;

    protected SdkModule(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Keeps the application context; later calls change nothing. */
    public synchronized void initialize(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    /** The module works only on the Android versions the SDK supports. */
    public boolean isValid() {
        return Validator.isValidSDKVersion();
    }

    /** A module's errors are reported while it is valid. */
    @Override
    public boolean isEnabled() {
        return isValid();
    }
}
