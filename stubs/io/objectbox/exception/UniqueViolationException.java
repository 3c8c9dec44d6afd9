// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm).
package io.objectbox.exception;

/** A put would give a unique property a value another object already has. */
public class UniqueViolationException extends DbException {
    public UniqueViolationException(String message) {
        super(message);
    }
}
