// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): reads an entity's id.
package io.objectbox.internal;

/** Reads the id of an entity object (0 = not stored yet). */
public interface IdGetter<T> {
    long getId(T object);
}
