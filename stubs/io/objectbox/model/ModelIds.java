// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): the id/uid pair struct of the model.
package io.objectbox.model;

import io.objectbox.flatbuffers.FlatBuilder;

/** Inline struct {int id; 4 bytes padding; long uid} (16 bytes, 8-aligned). */
public final class ModelIds {
    public static final int SIZE = 16;

    private ModelIds() {
    }

    /** Writes the struct inline; it must go straight into a table field. */
    public static int create(FlatBuilder builder, int id, long uid) {
        builder.prep(8, SIZE);
        builder.putLong(uid);
        builder.pad(4);
        builder.putInt(id);
        return builder.offset();
    }
}
