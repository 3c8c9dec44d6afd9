// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): an in-memory object store.
package io.objectbox;

import io.objectbox.exception.DbException;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.flatbuffers.FlatReader;
import io.objectbox.model.ModelTable;
import io.objectbox.model.PropertyFlags;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one table per registered entity in memory: rows keyed by id, each row a map from
 * property (column) id to stored value. The model bytes are read at build time and checked
 * against the entities' metadata; properties flagged UNIQUE in the model are enforced on put.
 */
public class BoxStore implements java.io.Closeable {
    private final Map<Class<?>, Table> tables = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final AtomicLong cursorHandles = new AtomicLong();
    private final String name;
    private volatile boolean closed;

    BoxStore(StoreBuilder builder) {
        this.name = builder.name;
        Map<Integer, ModelEntity> model = readModel(builder.model);
        for (EntityInfo<?> info : builder.getEntityInfos()) {
            ModelEntity entity = model.get(info.getEntityId());
            if (entity == null || !entity.name.equals(info.getDbName())) {
                throw new DbException("Entity " + info.getDbName() + " (id " + info.getEntityId() + ") is not in the model");
            }
            Set<Integer> unique = new HashSet<>();
            for (Property<?> property : info.getAllProperties()) {
                ModelProperty modelProperty = entity.properties.get(property.id);
                if (modelProperty == null || !modelProperty.name.equals(property.dbName)) {
                    throw new DbException("Property " + info.getDbName() + "." + property.dbName + " (id " + property.id + ") is not in the model");
                }
                if ((modelProperty.flags & PropertyFlags.UNIQUE) != 0) {
                    unique.add(property.id);
                }
            }
            tables.put(info.getEntityClass(), new Table(info, unique));
        }
    }

    private static final class ModelEntity {
        final String name;
        final Map<Integer, ModelProperty> properties = new HashMap<>();

        ModelEntity(String name) {
            this.name = name;
        }
    }

    private static final class ModelProperty {
        final String name;
        final int flags;

        ModelProperty(String name, int flags) {
            this.name = name;
            this.flags = flags;
        }
    }

    private static Map<Integer, ModelEntity> readModel(byte[] bytes) {
        FlatReader reader = new FlatReader(bytes);
        int root = reader.rootTable();
        if (reader.getInt(root, ModelTable.FIELD_MODEL_VERSION, 0) != ModelTable.MODEL_VERSION) {
            throw new DbException("Unsupported model version");
        }
        Map<Integer, ModelEntity> entities = new HashMap<>();
        for (int entityTable : reader.getTables(root, ModelTable.FIELD_ENTITIES)) {
            int idStruct = reader.getStruct(entityTable, ModelTable.ENTITY_ID);
            ModelEntity entity = new ModelEntity(reader.getString(entityTable, ModelTable.ENTITY_NAME));
            for (int propertyTable : reader.getTables(entityTable, ModelTable.ENTITY_PROPERTIES)) {
                int propertyId = reader.getStruct(propertyTable, ModelTable.PROPERTY_ID);
                if (propertyId != 0) {
                    entity.properties.put(reader.intAt(propertyId), new ModelProperty(
                            reader.getString(propertyTable, ModelTable.PROPERTY_NAME),
                            reader.getInt(propertyTable, ModelTable.PROPERTY_FLAGS, 0)));
                }
            }
            if (idStruct != 0) {
                entities.put(reader.intAt(idStruct), entity);
            }
        }
        return entities;
    }

    /** One entity's rows. */
    static final class Table {
        final EntityInfo<?> info;
        final Set<Integer> uniqueColumns;
        TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
        long lastId;

        Table(EntityInfo<?> info, Set<Integer> uniqueColumns) {
            this.info = info;
            this.uniqueColumns = uniqueColumns;
        }
    }

    /** Copy of all tables, for rolling back an aborted write transaction. */
    static final class Snapshot {
        final Map<Table, TreeMap<Long, Map<Integer, Object>>> rows = new HashMap<>();
        final Map<Table, Long> lastIds = new HashMap<>();
    }

    Snapshot snapshot() {
        Snapshot snapshot = new Snapshot();
        for (Table table : tables.values()) {
            TreeMap<Long, Map<Integer, Object>> copy = new TreeMap<>();
            for (Map.Entry<Long, Map<Integer, Object>> row : table.rows.entrySet()) {
                copy.put(row.getKey(), new LinkedHashMap<>(row.getValue()));
            }
            snapshot.rows.put(table, copy);
            snapshot.lastIds.put(table, table.lastId);
        }
        return snapshot;
    }

    void restore(Snapshot snapshot) {
        for (Table table : tables.values()) {
            table.rows = snapshot.rows.get(table);
            table.lastId = snapshot.lastIds.get(table);
        }
    }

    public String getName() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        checkOpen();
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            if (!tables.containsKey(entityClass)) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, entityClass);
            boxes.put(entityClass, box);
        }
        return box;
    }

    public Transaction beginTx() {
        checkOpen();
        lock.lock();
        return new Transaction(this, false);
    }

    public Transaction beginReadTx() {
        checkOpen();
        lock.lock();
        return new Transaction(this, true);
    }

    void endTx(Transaction tx) {
        lock.unlock();
    }

    long newCursorHandle() {
        return cursorHandles.incrementAndGet();
    }

    Table table(Class<?> entityClass) {
        Table table = tables.get(entityClass);
        if (table == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return table;
    }

    /** Stores a complete row; key 0 assigns the next id. Returns the row's id. */
    long putRow(Transaction tx, Class<?> entityClass, long key, Map<Integer, Object> values) {
        tx.checkOpen();
        if (tx.isReadOnly()) {
            throw new IllegalStateException("Cannot put in a read-only transaction");
        }
        Table table = table(entityClass);
        for (Integer column : table.uniqueColumns) {
            Object value = values.get(column);
            if (value == null) {
                continue;
            }
            for (Map.Entry<Long, Map<Integer, Object>> row : table.rows.entrySet()) {
                if (row.getKey() != key && Objects.equals(value, row.getValue().get(column))) {
                    throw new UniqueViolationException("Unique constraint for " + table.info.getDbName()
                            + " property " + column + " would be violated by value " + value);
                }
            }
        }
        long id = key != 0 ? key : table.lastId + 1;
        if (id > table.lastId) {
            table.lastId = id;
        }
        table.rows.put(id, new LinkedHashMap<>(values));
        return id;
    }

    Map<Integer, Object> getRow(Class<?> entityClass, long id) {
        return table(entityClass).rows.get(id);
    }

    List<Long> ids(Class<?> entityClass) {
        return new ArrayList<>(table(entityClass).rows.keySet());
    }

    boolean removeRow(Transaction tx, Class<?> entityClass, long id) {
        tx.checkOpen();
        return table(entityClass).rows.remove(id) != null;
    }

    /** Builds an entity object from a stored row: fields are set by property name. */
    <T> T toEntity(Class<T> entityClass, long id, Map<Integer, Object> row) {
        Table table = table(entityClass);
        try {
            Constructor<T> constructor = entityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property<?> property : table.info.getAllProperties()) {
                Object value = property.isId ? Long.valueOf(id) : row.get(property.id);
                if (!property.isId && property.converterClass != null) {
                    value = convertToEntityProperty(property.converterClass, value);
                }
                setField(entity, property.name, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException("Cannot read " + entityClass.getName() + " " + id, e);
        }
    }

    private static Object convertToEntityProperty(Class<?> converterClass, Object value) throws ReflectiveOperationException {
        Constructor<?> constructor = converterClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object converter = constructor.newInstance();
        for (Method method : converterClass.getMethods()) {
            if (method.getName().equals("convertToEntityProperty") && method.getParameterTypes().length == 1
                    && !method.isBridge()) {
                return method.invoke(converter, value);
            }
        }
        throw new NoSuchMethodException(converterClass.getName() + ".convertToEntityProperty");
    }

    private static void setField(Object entity, String name, Object value) throws ReflectiveOperationException {
        Field field = null;
        for (Class<?> c = entity.getClass(); c != null && field == null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        if (field == null) {
            throw new NoSuchFieldException(entity.getClass().getName() + "." + name);
        }
        field.setAccessible(true);
        Class<?> type = field.getType();
        if (value == null) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == long.class || type == Long.class) value = number.longValue();
            else if (type == int.class || type == Integer.class) value = number.intValue();
            else if (type == short.class || type == Short.class) value = number.shortValue();
            else if (type == byte.class || type == Byte.class) value = number.byteValue();
            else if (type == float.class || type == Float.class) value = number.floatValue();
            else if (type == double.class || type == Double.class) value = number.doubleValue();
            else if (type == boolean.class || type == Boolean.class) value = number.longValue() != 0;
        }
        field.set(entity, value);
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
