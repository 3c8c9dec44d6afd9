// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): builds the model bytes (layout in model.ModelTable).
package io.objectbox;

import io.objectbox.flatbuffers.FlatBuilder;
import io.objectbox.model.ModelIds;
import io.objectbox.model.ModelTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes entity and property tables into {@link #flatBuilder} as the generated MyObjectBox
 * describes them; the caller then writes the model table itself.
 */
public class ModelBuilder {
    public final FlatBuilder flatBuilder = new FlatBuilder(1024);
    public final List<Integer> entityOffsets = new ArrayList<>();

    public Integer lastEntityId;
    public Long lastEntityUid;
    public Integer lastIndexId;
    public Long lastIndexUid;
    public Integer lastRelationId;
    public Long lastRelationUid;

    private EntityBuilder currentEntity;

    public EntityBuilder entity(String name) {
        if (currentEntity != null) {
            throw new IllegalStateException("Entity " + currentEntity.name + " is not done yet");
        }
        currentEntity = new EntityBuilder(name);
        return currentEntity;
    }

    public int createOffsetVector(List<Integer> offsets) {
        int[] array = new int[offsets.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = offsets.get(i);
        }
        return flatBuilder.createOffsetVector(array);
    }

    public class EntityBuilder {
        final String name;
        private final int nameOffset;
        private final List<Integer> propertyOffsets = new ArrayList<>();
        private Integer id;
        private long uid;
        private Integer lastPropertyId;
        private long lastPropertyUid;
        private int flags;
        private PropertyBuilder currentProperty;
        private boolean finished;

        EntityBuilder(String name) {
            this.name = name;
            this.nameOffset = flatBuilder.createString(name);
        }

        public EntityBuilder id(int id, long uid) {
            checkNotFinished();
            this.id = id;
            this.uid = uid;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            checkNotFinished();
            this.lastPropertyId = id;
            this.lastPropertyUid = uid;
            return this;
        }

        public EntityBuilder flags(int flags) {
            checkNotFinished();
            this.flags = flags;
            return this;
        }

        /** Entities use the default flag set (no special behaviour). */
        public EntityBuilder applyDefaultFlags() {
            return flags(1);
        }

        public PropertyBuilder property(String name, int type) {
            checkNotFinished();
            finishProperty();
            currentProperty = new PropertyBuilder(name, type);
            return currentProperty;
        }

        private void finishProperty() {
            if (currentProperty != null) {
                propertyOffsets.add(currentProperty.write());
                currentProperty = null;
            }
        }

        public ModelBuilder entityDone() {
            checkNotFinished();
            finishProperty();
            int propertiesOffset = createOffsetVector(propertyOffsets);
            FlatBuilder fb = flatBuilder;
            fb.startTable(5);
            if (id != null) {
                fb.addStructField(ModelTable.ENTITY_ID, ModelIds.create(fb, id, uid));
            }
            fb.addOffsetField(ModelTable.ENTITY_NAME, nameOffset);
            fb.addIntField(ModelTable.ENTITY_FLAGS, flags);
            fb.addOffsetField(ModelTable.ENTITY_PROPERTIES, propertiesOffset);
            if (lastPropertyId != null) {
                fb.addStructField(ModelTable.ENTITY_LAST_PROPERTY_ID, ModelIds.create(fb, lastPropertyId, lastPropertyUid));
            }
            entityOffsets.add(fb.endTable());
            finished = true;
            currentEntity = null;
            return ModelBuilder.this;
        }

        private void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Entity " + name + " is already done");
            }
        }
    }

    public class PropertyBuilder {
        private final int nameOffset;
        private final int type;
        private Integer id;
        private long uid;
        private int flags;
        public Integer indexId;
        public Long indexUid;
        private boolean finished;

        PropertyBuilder(String name, int type) {
            this.nameOffset = flatBuilder.createString(name);
            this.type = type;
        }

        public PropertyBuilder id(int id, long uid) {
            checkNotFinished();
            this.id = id;
            this.uid = uid;
            return this;
        }

        public PropertyBuilder flags(int flags) {
            checkNotFinished();
            this.flags = flags;
            return this;
        }

        public PropertyBuilder indexId(int indexId, long indexUid) {
            checkNotFinished();
            this.indexId = indexId;
            this.indexUid = indexUid;
            return this;
        }

        public void checkNotFinished() {
            if (finished) {
                throw new IllegalStateException("Already finished");
            }
        }

        int write() {
            checkNotFinished();
            finished = true;
            FlatBuilder fb = flatBuilder;
            fb.startTable(5);
            if (id != null) {
                fb.addStructField(ModelTable.PROPERTY_ID, ModelIds.create(fb, id, uid));
            }
            fb.addOffsetField(ModelTable.PROPERTY_NAME, nameOffset);
            fb.addShortField(ModelTable.PROPERTY_TYPE, (short) type);
            fb.addIntField(ModelTable.PROPERTY_FLAGS, flags);
            if (indexId != null) {
                fb.addStructField(ModelTable.PROPERTY_INDEX_ID, ModelIds.create(fb, indexId, indexUid == null ? 0L : indexUid));
            }
            return fb.endTable();
        }
    }
}
