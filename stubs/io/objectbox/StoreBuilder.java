// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): configures and opens a BoxStore.
package io.objectbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Takes the model bytes and the entities' metadata from the generated MyObjectBox, then builds the store. */
public class StoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    Object context;
    String name = "objectbox";

    public StoreBuilder(byte[] model) {
        if (model == null) {
            throw new IllegalArgumentException("Model may not be null");
        }
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    /** The Android context the store belongs to (the store lives in memory only). */
    public StoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public StoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    List<EntityInfo<?>> getEntityInfos() {
        return Collections.unmodifiableList(entityInfoList);
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}
