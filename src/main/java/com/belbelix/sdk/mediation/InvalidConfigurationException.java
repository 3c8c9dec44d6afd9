package com.belbelix.sdk.mediation;

/** An ad, adapter or manifest set up in a way the SDK can't work with. */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
