// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): access to one entity's objects.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Puts, gets, removes and queries the objects of one entity class. */
public class Box<T> {
    private final BoxStore store;
    private final Class<T> entityClass;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityClass = entityClass;
    }

    public BoxStore getStore() {
        return store;
    }

    public Class<T> getEntityClass() {
        return entityClass;
    }

    @SuppressWarnings("unchecked")
    private EntityInfo<T> info() {
        return (EntityInfo<T>) store.table(entityClass).info;
    }

    private Cursor<T> cursor(Transaction tx) {
        return info().getCursorFactory().createCursor(tx, store.newCursorHandle(), store);
    }

    /** Stores the object (new id when its id is 0) and returns its id, which is also written back. */
    public long put(T entity) {
        Transaction tx = store.beginTx();
        try {
            Cursor<T> cursor = cursor(tx);
            long id = cursor.put(entity);
            cursor.close();
            tx.commit();
            return id;
        } finally {
            tx.close();
        }
    }

    /** Stores all objects in one transaction: all or none. */
    public void put(Collection<T> entities) {
        Transaction tx = store.beginTx();
        try {
            Cursor<T> cursor = cursor(tx);
            for (T entity : entities) {
                cursor.put(entity);
            }
            cursor.close();
            tx.commit();
        } finally {
            tx.close();
        }
    }

    public T get(long id) {
        Transaction tx = store.beginReadTx();
        try {
            return cursor(tx).get(id);
        } finally {
            tx.close();
        }
    }

    public List<T> getAll() {
        Transaction tx = store.beginReadTx();
        try {
            List<T> result = new ArrayList<>();
            for (Long id : store.ids(entityClass)) {
                result.add(store.toEntity(entityClass, id, store.getRow(entityClass, id)));
            }
            return result;
        } finally {
            tx.close();
        }
    }

    public long count() {
        Transaction tx = store.beginReadTx();
        try {
            return store.ids(entityClass).size();
        } finally {
            tx.close();
        }
    }

    public boolean remove(long id) {
        Transaction tx = store.beginTx();
        try {
            boolean removed = store.removeRow(tx, entityClass, id);
            tx.commit();
            return removed;
        } finally {
            tx.close();
        }
    }

    public void remove(T entity) {
        remove(info().getIdGetter().getId(entity));
    }

    public void removeAll() {
        Transaction tx = store.beginTx();
        try {
            for (Long id : store.ids(entityClass)) {
                store.removeRow(tx, entityClass, id);
            }
            tx.commit();
        } finally {
            tx.close();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Rows in id order, read in one read transaction (for queries). */
    public List<Object[]> readRows() {
        Transaction tx = store.beginReadTx();
        try {
            List<Object[]> rows = new ArrayList<>();
            for (Long id : store.ids(entityClass)) {
                rows.add(new Object[]{id, store.getRow(entityClass, id)});
            }
            return rows;
        } finally {
            tx.close();
        }
    }

    /** The object stored under id with the given row values. */
    public T toEntity(long id, Map<Integer, Object> row) {
        return store.toEntity(entityClass, id, row);
    }
}
