// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm).
package io.objectbox.exception;

/** A store error. */
public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
