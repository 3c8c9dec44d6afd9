// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): makes an entity's cursor.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/** Creates the generated cursor of one entity. */
public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities);
}
