package com.nornera.android.ads.exception;

/** The ad server's answer holds an ad this SDK can't show. */
public class AdvertisementException extends Exception {
    public AdvertisementException(String message) {
        super(message);
    }
}
