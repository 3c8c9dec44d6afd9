// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): one property of an entity.
package io.objectbox;

/**
 * A property: its position among the entity's properties (ordinal), its model id (which is also
 * the column id cursors write it under), Java type and field name, and an optional converter
 * between the field's type (customType) and the stored type.
 */
public class Property<ENTITY> {
    public final EntityInfo<ENTITY> entity;
    public final int ordinal;
    public final int id;
    /** Column id the cursors write this property under (the model property id). */
    public final int columnId;
    public final Class<?> type;
    public final String name;
    public final boolean isId;
    public final String dbName;
    public final Class<?> converterClass;
    public final Class<?> customType;

    /** The id property (ordinal 0). */
    public Property(EntityInfo<ENTITY> entity, int id, Class<?> type, String name, String dbName) {
        this(entity, 0, id, type, name, true, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId, String dbName) {
        this(entity, ordinal, id, type, name, isId, dbName, null, null);
    }

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName, Class<?> converterClass, Class<?> customType) {
        this.entity = entity;
        this.ordinal = ordinal;
        this.id = id;
        this.columnId = id;
        this.type = type;
        this.name = name;
        this.isId = isId;
        this.dbName = dbName;
        this.converterClass = converterClass;
        this.customType = customType;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Property \"" + name + "\" (id: " + id + ")";
    }
}
