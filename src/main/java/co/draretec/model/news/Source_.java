/*
 * Describes the Source entity to ObjectBox through static metadata returned by the EntityInfo
 * methods, which SourceCursor and MyObjectBox.builder use.
 */
package co.draretec.model.news;

import io.objectbox.internal.CursorFactory;
import io.objectbox.EntityInfo;
import io.objectbox.internal.IdGetter;
import io.objectbox.Property;

public final class Source_ implements EntityInfo<Source> {


    public static final String __DB_NAME = "Source";

    /**
     * Matches Source's entity id 2 in MyObjectBox.getModel, which is also the model's last entity
     * id.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Source";

    public static final Class<Source> __ENTITY_CLASS = Source.class;

    public static final CursorFactory<Source> __CURSOR_FACTORY = new SourceCursor.Factory();

    static final SourceIdGetter __ID_GETTER = new SourceIdGetter();

    /**
     * Assigned before the Property fields because they take it in their constructors and static
     * fields initialize in textual order.
     */
    public static final Source_ __INSTANCE = new Source_();

    /**
     * The id property uses id 4, as in the model, while sId and name use 2 and 3. All three must
     * stay in step with MyObjectBox.getModel.
     */
    public static final Property<Source> id = new Property<>(__INSTANCE, 4, long.class, "id", "id");

    public static final Property<Source> sId = new Property<>(__INSTANCE, 1, 2, String.class, "sId");

    public static final Property<Source> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    /**
     * Lists every property after all of them are assigned, so no entry is null.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Source>[] __ALL_PROPERTIES = new Property[]{
            id,
            sId,
            name
    };

    public static final Property<Source> __ID_PROPERTY = id;

    @Override
    public final Class<Source> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public final String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public final String getDbName() {
        return __DB_NAME;
    }

    @Override
    public final int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public final Property<Source>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public final Property<Source> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public final IdGetter<Source> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public final CursorFactory<Source> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class SourceIdGetter implements IdGetter<Source> {
        @Override
        public final long getId(Source object) {
            // Reads the public id field that SourceCursor.put writes back after each put.
            return object.id;
        }
    }
}
