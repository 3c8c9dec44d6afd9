/*
 * Describes a slot layout: a start index, a loop range from one index to another, and rows of int
 * data keyed by row number in a SparseArray. getDefaultFloatingSlotMeta builds an instance from a
 * built-in table via getDefaultInfo. getDefaultInfo packs the three indices and the
 * two-dimensional table into a string-keyed map, which is then unpacked with casts. Setters
 * replace fields in place, and toString prints every row followed by the three indices.
 */
package co.draretec.model;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Data Model Class that Contain Information about Floating Advertising
 * ( Meta Data from Publisher )
 *
 */
public class FloatingSlotMeta {

    private static final String KEY_INDEX_INITIAL_FIRST = "INDEX_INITIAL_FIRST";
    private static final String KEY_INDEX_REPEAT_FIRST = "INDEX_REPEAT_FIRST";
    private static final String KEY_INDEX_LAST = "INDEX_LAST";
    private static final String KEY_PLACEMENT_LIST = "PLACEMENT_LIST";

    private int startSlotIndex;                 // index of starting slot ( where the keyword list placed first )
    private int fromSlotIndex;                  // index of first slot in loop
    private int toSlotIndex;                    // index of last slot in loop
    private SparseArray<int[]> listData = new SparseArray<>(); // slot data

    /**
     * Keeps the passed SparseArray itself, so later changes the caller makes to it show through
     * getListData.
     */
    public FloatingSlotMeta(int startSlotIndex, int fromSlotIndex, int toSlotIndex, SparseArray<int[]> listData) {
        this.startSlotIndex = startSlotIndex;
        this.fromSlotIndex = fromSlotIndex;
        this.toSlotIndex = toSlotIndex;
        this.listData = listData;
    }

    public static FloatingSlotMeta getDefaultFloatingSlotMeta() {

        /* set from, to, start, list data from the built-in defaults */

        HashMap<String, Object> meta = getDefaultInfo();

        // The casts rely on getDefaultInfo putting an Integer under each index key and an int[][]
        // under the list key; a missing key or another type would throw at runtime.
        int startSlotIndex = (Integer) meta.get(KEY_INDEX_INITIAL_FIRST);
        int fromSlotIndex = (Integer) meta.get(KEY_INDEX_REPEAT_FIRST);
        int toSlotIndex = (Integer) meta.get(KEY_INDEX_LAST);
        int[][] listData = (int[][]) meta.get(KEY_PLACEMENT_LIST);

        // Row i of the table goes under key i. With the default table this gives keys 0 to 6,
        // where row 0 holds 14 values and rows 1 to 6 hold 13 each.
        SparseArray<int[]> ordering = new SparseArray<>();
        for (int i = 0; i < listData.length; i++) {
            ordering.put(i, listData[i]);
        }

        return new FloatingSlotMeta(
                startSlotIndex,
                fromSlotIndex,
                toSlotIndex,
                ordering
        );
    }

    private static HashMap<String, Object> getDefaultInfo() {
        int[][] listData = {

                {0, 2,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},    // padding
                {3, 3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},         // repeat ( x 6 )
                {3, 3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {3, 3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {3, 3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {3, 3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {3, 3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},

        };

        // The map is keyed by the KEY_ constants so getDefaultFloatingSlotMeta can read each value
        // back. The three indices are stored boxed: start 0, loop from 3 to 6.
        HashMap<String, Object> meta = new HashMap<>();
        meta.put(KEY_INDEX_INITIAL_FIRST, 0);
        meta.put(KEY_INDEX_REPEAT_FIRST, 3);
        meta.put(KEY_INDEX_LAST, 6);
        meta.put(KEY_PLACEMENT_LIST, listData);

        return meta;
    }

    /**
     * Same indices and row count as getDefaultInfo, but rows 1 to 6 carry two extra leading
     * values, giving 15 entries each while row 0 stays at 14.
     */
    private static HashMap<String, Object> getTestInfo() {
        int[][] listData = {

                {0, 2,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},    // padding
                {13, 12, 3,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3}, // repeat ( x 6 )
                {13, 12, 3,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {13, 12, 3,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {13, 12, 3,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {13, 12, 3,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},
                {13, 12, 3,  3,  1,  3,  3,  2,  3,  3,  1,  3,  3,  3,  3},

        };

        HashMap<String, Object> meta = new HashMap<>();
        meta.put(KEY_INDEX_INITIAL_FIRST, 0);
        meta.put(KEY_INDEX_REPEAT_FIRST, 3);
        meta.put(KEY_INDEX_LAST, 6);
        meta.put(KEY_PLACEMENT_LIST, listData);

        return meta;
    }

    public int getFromSlotIndex() {
        return fromSlotIndex;
    }

    public void setFromSlotIndex(int fromSlotIndex) {
        this.fromSlotIndex = fromSlotIndex;
    }

    public int getToSlotIndex() {
        return toSlotIndex;
    }

    public void setToSlotIndex(int toSlotIndex) {
        this.toSlotIndex = toSlotIndex;
    }

    public int getStartSlotIndex() {
        return startSlotIndex;
    }

    public void setStartSlotIndex(int startSlotIndex) {
        this.startSlotIndex = startSlotIndex;
    }

    public SparseArray<int[]> getListData() {
        return listData;
    }

    public void setListData(SparseArray<int[]> listData) {
        this.listData = listData;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Rows are visited by position, and the value is fetched with the key at that position.
        // The printed label uses the position, which equals the key only when keys run 0, 1, 2 and
        // so on, as getDefaultFloatingSlotMeta produces.
        for (int i = 0; i < listData.size(); i++) {
            int key = listData.keyAt(i);
            int[] value = listData.get(key);

            sb.append("slot[" + i + "] = ");
            sb.append(Arrays.toString(value));
            sb.append(", ");
        }

        // The indices come last, so the default instance ends its text with "from: 3, to: 6,
        // start: 0".
        sb.append("from: " + fromSlotIndex + ", ");
        sb.append("to: " + toSlotIndex + ", ");
        sb.append("start: " + startSlotIndex);

        return sb.toString();
    }
}
