// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): property flag bits of the model.
package io.objectbox.model;

/** Flag bits a property carries in the model. */
public final class PropertyFlags {
    /** The entity's id. */
    public static final int ID = 1;
    /** Not null. */
    public static final int NOT_NULL = 4;
    /** Indexed by value. */
    public static final int INDEXED = 8;
    /** No two objects may hold the same value. */
    public static final int UNIQUE = 32;
    /** Indexed by a hash of the value. */
    public static final int INDEX_HASH = 2048;

    private PropertyFlags() {
    }
}
