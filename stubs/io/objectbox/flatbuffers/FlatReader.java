// Part of the ObjectBox stand-in (ObjectBox's native store cannot load on Arm): reads what FlatBuilder writes.
package io.objectbox.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/** Navigates a finished FlatBuffer: root table, table fields, strings, vectors, inline structs. */
public final class FlatReader {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final ByteBuffer bb;

    public FlatReader(byte[] bytes) {
        bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public int rootTable() {
        return bb.getInt(0);
    }

    /** Position of field slot in the table at tablePos, or 0 when the field is absent. */
    public int field(int tablePos, int slot) {
        int vtable = tablePos - bb.getInt(tablePos);
        int vtableSize = bb.getShort(vtable);
        int entry = 4 + slot * 2;
        if (entry >= vtableSize) {
            return 0;
        }
        int off = bb.getShort(vtable + entry);
        return off == 0 ? 0 : tablePos + off;
    }

    private int indirect(int pos) {
        return pos + bb.getInt(pos);
    }

    public int getInt(int tablePos, int slot, int defaultValue) {
        int pos = field(tablePos, slot);
        return pos == 0 ? defaultValue : bb.getInt(pos);
    }

    public String getString(int tablePos, int slot) {
        int pos = field(tablePos, slot);
        if (pos == 0) {
            return null;
        }
        int str = indirect(pos);
        int length = bb.getInt(str);
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = bb.get(str + 4 + i);
        }
        return new String(bytes, UTF_8);
    }

    /** Table positions held by the vector of tables in the given field. */
    public int[] getTables(int tablePos, int slot) {
        int pos = field(tablePos, slot);
        if (pos == 0) {
            return new int[0];
        }
        int vector = indirect(pos);
        int count = bb.getInt(vector);
        int[] tables = new int[count];
        for (int i = 0; i < count; i++) {
            tables[i] = indirect(vector + 4 + i * 4);
        }
        return tables;
    }

    /** Position of an inline struct field, or 0 when absent. */
    public int getStruct(int tablePos, int slot) {
        return field(tablePos, slot);
    }

    public int intAt(int pos) {
        return bb.getInt(pos);
    }
}
