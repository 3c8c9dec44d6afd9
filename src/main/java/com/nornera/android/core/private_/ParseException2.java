package com.nornera.android.core.private_;

/** A server response that could not be parsed. */
public class ParseException2 extends Exception {

    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
