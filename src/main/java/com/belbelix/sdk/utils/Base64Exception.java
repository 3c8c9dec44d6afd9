package com.belbelix.sdk.utils;

/** Text that is not valid Base64. */
public class Base64Exception extends Exception {
    public Base64Exception(Throwable cause) {
        super(cause);
    }
}
