// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): base of the generated cursors.
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes and reads one entity's objects within a transaction. Generated subclasses hand the
 * property values over as (column id, value) pairs through the collect methods; a column id of 0
 * skips its value (null). A put starts with PUT_FLAG_FIRST and is stored when a call carries
 * PUT_FLAG_COMPLETE, under the given key (0 = assign the next id).
 */
public abstract class Cursor<T> implements java.io.Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> pending;
    private boolean closed;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    public T get(long key) {
        Map<Integer, Object> row = tx.getStore().getRow(entityInfo.getEntityClass(), key);
        return row == null ? null : tx.getStore().toEntity(entityInfo.getEntityClass(), key, row);
    }

    private void collect(int column, Object value) {
        if (column != 0) {
            pending.put(column, value);
        }
    }

    private void begin(long cursorHandle, int flags) {
        if (closed) {
            throw new IllegalStateException("Cursor is closed");
        }
        if (cursorHandle != cursor) {
            throw new IllegalArgumentException("Foreign cursor handle " + cursorHandle);
        }
        if ((flags & PUT_FLAG_FIRST) != 0 || pending == null) {
            pending = new LinkedHashMap<>();
        }
    }

    private long end(long keyIfComplete, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        Map<Integer, Object> values = pending;
        pending = null;
        return tx.getStore().putRow(tx, entityInfo.getEntityClass(), keyIfComplete, values);
    }

    /** Up to four strings. */
    protected long collect400000(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idStr4, String valueStr4) {
        begin(cursor, flags);
        collect(idStr1, valueStr1);
        collect(idStr2, valueStr2);
        collect(idStr3, valueStr3);
        collect(idStr4, valueStr4);
        return end(keyIfComplete, flags);
    }

    /** Up to three strings, one byte array, three longs, three ints, one float and one double. */
    protected long collect313311(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idBA, byte[] valueBA,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idLong3, long valueLong3, int idInt1, int valueInt1,
                                 int idInt2, int valueInt2, int idInt3, int valueInt3,
                                 int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        begin(cursor, flags);
        collect(idStr1, valueStr1);
        collect(idStr2, valueStr2);
        collect(idStr3, valueStr3);
        collect(idBA, valueBA);
        collect(idLong1, valueLong1);
        collect(idLong2, valueLong2);
        collect(idLong3, valueLong3);
        collect(idInt1, valueInt1);
        collect(idInt2, valueInt2);
        collect(idInt3, valueInt3);
        collect(idFloat1, valueFloat1);
        collect(idDouble1, valueDouble1);
        return end(keyIfComplete, flags);
    }

    @Override
    public void close() {
        closed = true;
        pending = null;
    }
}
