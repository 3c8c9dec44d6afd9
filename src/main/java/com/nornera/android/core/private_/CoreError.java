package com.nornera.android.core.private_;

/** An SDK failure reported to callbacks (written from callers). */
public class CoreError extends Exception {

    public CoreError(String message) {
        super(message);
    }

    public CoreError(String message, Throwable cause) {
        super(message, cause);
    }

    public CoreError(Throwable cause) {
        super(cause);
    }

    public String getDescription() {
        return getMessage();
    }
}
