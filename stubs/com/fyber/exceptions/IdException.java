// Stand-in for Fyber's IdException (the Fyber SDK is not served).
package com.fyber.exceptions;

/** An app or user id that cannot be used. */
public class IdException extends Exception {
    public IdException(String message) {
        super(message);
    }
}
