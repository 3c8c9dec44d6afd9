package com.belbelix.sdk.network.parsers;

/** A server response that could not be parsed (written from its callers). */
public class ResponseParsingException extends Exception {
    public ResponseParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
