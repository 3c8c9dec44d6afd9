// Stand-in for the FlatBuffers builder that ObjectBox bundles (ObjectBox's native store cannot load on Arm).
package io.objectbox.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Writes a FlatBuffer back to front: strings, vectors of offsets, tables (with their vtables) and
 * inline structs. The fields are public because the generated MyObjectBox finishes the buffer by
 * hand ({@code prep}, {@code addOffset}, then reads {@code buffer}/{@code space}).
 */
public class FlatBuilder {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public ByteBuffer buffer;
    /** Bytes still free at the front of {@link #buffer}; data lives in [space, capacity). */
    public int space;
    /** Largest alignment used so far. */
    public int minAlign = 1;
    public boolean finished;

    private int[] vtable;
    private int vtableInUse;
    private boolean nested;
    private int objectStart;
    private int vectorNumElems;

    public FlatBuilder(int initialSize) {
        if (initialSize <= 0) {
            initialSize = 1;
        }
        buffer = ByteBuffer.allocate(initialSize).order(ByteOrder.LITTLE_ENDIAN);
        space = initialSize;
    }

    /** Current write position, measured from the end of the buffer. */
    public int offset() {
        return buffer.capacity() - space;
    }

    public void pad(int byteSize) {
        for (int i = 0; i < byteSize; i++) {
            buffer.put(--space, (byte) 0);
        }
    }

    /**
     * Makes room for additionalBytes followed by a value of the given size, padding so that the
     * value ends up aligned to size.
     */
    public void prep(int size, int additionalBytes) {
        if (size > minAlign) {
            minAlign = size;
        }
        int alignSize = (~(buffer.capacity() - space + additionalBytes) + 1) & (size - 1);
        while (space < alignSize + size + additionalBytes) {
            int oldCapacity = buffer.capacity();
            buffer = grow(buffer);
            space += buffer.capacity() - oldCapacity;
        }
        pad(alignSize);
    }

    private static ByteBuffer grow(ByteBuffer old) {
        int oldCapacity = old.capacity();
        if ((oldCapacity & 0xC0000000) != 0) {
            throw new AssertionError("FlatBuffers: cannot grow buffer beyond 2 gigabytes.");
        }
        int newCapacity = oldCapacity << 1;
        ByteBuffer grown = ByteBuffer.allocate(newCapacity).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer source = old.duplicate();
        source.clear();
        grown.position(newCapacity - oldCapacity);
        grown.put(source);
        grown.clear();
        return grown;
    }

    public void putByte(byte x) {
        buffer.put(space -= 1, x);
    }

    public void putShort(short x) {
        buffer.putShort(space -= 2, x);
    }

    public void putInt(int x) {
        buffer.putInt(space -= 4, x);
    }

    public void putLong(long x) {
        buffer.putLong(space -= 8, x);
    }

    public void addByte(byte x) {
        prep(1, 0);
        putByte(x);
    }

    public void addShort(short x) {
        prep(2, 0);
        putShort(x);
    }

    public void addInt(int x) {
        prep(4, 0);
        putInt(x);
    }

    public void addLong(long x) {
        prep(8, 0);
        putLong(x);
    }

    /** Writes a reference to an object written earlier (relative to where it is stored). */
    public void addOffset(int off) {
        prep(4, 0);
        if (off > offset()) {
            throw new AssertionError("FlatBuffers: offset points forward");
        }
        putInt(offset() - off + 4);
    }

    public void startVector(int elemSize, int numElems, int alignment) {
        notNested();
        vectorNumElems = numElems;
        prep(4, elemSize * numElems);
        prep(alignment, elemSize * numElems);
        nested = true;
    }

    public int endVector() {
        if (!nested) {
            throw new AssertionError("FlatBuffers: endVector called without startVector");
        }
        nested = false;
        putInt(vectorNumElems);
        return offset();
    }

    public int createString(CharSequence s) {
        byte[] utf8 = s.toString().getBytes(UTF_8);
        addByte((byte) 0);
        startVector(1, utf8.length, 1);
        space -= utf8.length;
        for (int i = 0; i < utf8.length; i++) {
            buffer.put(space + i, utf8[i]);
        }
        return endVector();
    }

    /** A vector of references to objects written earlier. */
    public int createOffsetVector(int[] offsets) {
        startVector(4, offsets.length, 4);
        for (int i = offsets.length - 1; i >= 0; i--) {
            addOffset(offsets[i]);
        }
        return endVector();
    }

    public void startTable(int numFields) {
        notNested();
        vtable = new int[numFields];
        vtableInUse = numFields;
        nested = true;
        objectStart = offset();
    }

    private void slot(int voffset) {
        vtable[voffset] = offset();
    }

    public void addIntField(int o, int x) {
        addInt(x);
        slot(o);
    }

    public void addShortField(int o, short x) {
        addShort(x);
        slot(o);
    }

    public void addLongField(int o, long x) {
        addLong(x);
        slot(o);
    }

    public void addOffsetField(int o, int x) {
        if (x != 0) {
            addOffset(x);
            slot(o);
        }
    }

    /** Records a struct that was just written inline (it must be the last thing written). */
    public void addStructField(int o, int x) {
        if (x != offset()) {
            throw new AssertionError("FlatBuffers: struct must be serialized inline.");
        }
        slot(o);
    }

    public int endTable() {
        if (vtable == null || !nested) {
            throw new AssertionError("FlatBuffers: endTable called without startTable");
        }
        addInt(0);
        int vtableLoc = offset();
        int i = vtableInUse - 1;
        while (i >= 0 && vtable[i] == 0) {
            i--;
        }
        int trimmedSize = i + 1;
        for (; i >= 0; i--) {
            short off = (short) (vtable[i] != 0 ? vtableLoc - vtable[i] : 0);
            addShort(off);
        }
        addShort((short) (vtableLoc - objectStart));
        addShort((short) ((trimmedSize + 2) * 2));
        buffer.putInt(buffer.capacity() - vtableLoc, offset() - vtableLoc);
        vtable = null;
        nested = false;
        return vtableLoc;
    }

    private void notNested() {
        if (nested) {
            throw new AssertionError("FlatBuffers: object serialization must not be nested.");
        }
    }
}
