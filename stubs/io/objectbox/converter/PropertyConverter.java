// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): custom type conversion.
package io.objectbox.converter;

/** Converts a property between its entity type P and the stored type D. */
public interface PropertyConverter<P, D> {
    P convertToEntityProperty(D databaseValue);

    D convertToDatabaseValue(P entityProperty);
}
