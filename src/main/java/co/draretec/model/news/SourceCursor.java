/*
 * Writes Source objects into the ObjectBox store. The nested factory creates one cursor per
 * transaction, and the column ids for sId and name are read once from Source_.
 */
package co.draretec.model.news;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

public final class SourceCursor extends Cursor<Source> {
    private static final Source_.SourceIdGetter ID_GETTER = Source_.__ID_GETTER;


    private static final int __ID_sId = Source_.sId.columnId;

    private static final int __ID_name = Source_.name.columnId;


    public SourceCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, Source_.__INSTANCE, boxStoreForEntities);
    }


    @Override
    public final long getId(Source entity) {
        return ID_GETTER.getId(entity);
    }


    @Override
    public final long put(Source entity) {
        int __id1;
        String sId = entity.getSId();
        __id1 = sId != null ? __ID_sId : 0;

        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;

        // A single call carries both strings; a null one goes with column id 0, like the unused
        // slots. The returned id is written back to entity.id so a later put of the same object
        // passes it.
        long __assignedId = collect313311(this.cursor, entity.id, 3, __id1, sId, __id2, name, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Source> {
        @Override
        public final Cursor<Source> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SourceCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
