// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): the model's root table.
package io.objectbox.model;

import io.objectbox.flatbuffers.FlatBuilder;

/**
 * Layout of the model table (field slots): 0 model version (int), 1 name (string),
 * 2 version (long), 3 entities (vector of entity tables), 4 last entity id, 5 last index id,
 * 6 last relation id (ModelIds structs). Entity tables: 0 id (ModelIds), 1 name, 2 flags (int),
 * 3 properties (vector), 4 last property id (ModelIds). Property tables: 0 id (ModelIds), 1 name,
 * 2 type (short), 3 flags (int), 4 index id (ModelIds).
 */
public final class ModelTable {
    /** Version of this layout. */
    public static final int MODEL_VERSION = 2;
    /** Version of the app's model. */
    public static final long VERSION = 1L;

    public static final int FIELD_MODEL_VERSION = 0;
    public static final int FIELD_NAME = 1;
    public static final int FIELD_VERSION = 2;
    public static final int FIELD_ENTITIES = 3;
    public static final int FIELD_LAST_ENTITY_ID = 4;
    public static final int FIELD_LAST_INDEX_ID = 5;
    public static final int FIELD_LAST_RELATION_ID = 6;

    public static final int ENTITY_ID = 0;
    public static final int ENTITY_NAME = 1;
    public static final int ENTITY_FLAGS = 2;
    public static final int ENTITY_PROPERTIES = 3;
    public static final int ENTITY_LAST_PROPERTY_ID = 4;

    public static final int PROPERTY_ID = 0;
    public static final int PROPERTY_NAME = 1;
    public static final int PROPERTY_TYPE = 2;
    public static final int PROPERTY_FLAGS = 3;
    public static final int PROPERTY_INDEX_ID = 4;

    private ModelTable() {
    }

    public static void startModel(FlatBuilder builder) {
        builder.startTable(7);
    }

    public static void addModelVersion(FlatBuilder builder) {
        builder.addIntField(FIELD_MODEL_VERSION, MODEL_VERSION);
    }

    public static void addName(FlatBuilder builder, int nameOffset) {
        builder.addOffsetField(FIELD_NAME, nameOffset);
    }

    public static void addVersion(FlatBuilder builder) {
        builder.addLongField(FIELD_VERSION, VERSION);
    }

    public static void addEntities(FlatBuilder builder, int entitiesOffset) {
        builder.addOffsetField(FIELD_ENTITIES, entitiesOffset);
    }

    public static void addLastEntityId(FlatBuilder builder, int idsOffset) {
        builder.addStructField(FIELD_LAST_ENTITY_ID, idsOffset);
    }

    public static void addLastIndexId(FlatBuilder builder, int idsOffset) {
        builder.addStructField(FIELD_LAST_INDEX_ID, idsOffset);
    }

    public static void addLastRelationId(FlatBuilder builder, int idsOffset) {
        builder.addStructField(FIELD_LAST_RELATION_ID, idsOffset);
    }

    public static int endModel(FlatBuilder builder) {
        return builder.endTable();
    }
}
