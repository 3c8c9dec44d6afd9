// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): an entity's generated metadata.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/** What the generated X_ class tells the store about entity X. */
public interface EntityInfo<T> {
    Class<T> getEntityClass();

    String getEntityName();

    String getDbName();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
