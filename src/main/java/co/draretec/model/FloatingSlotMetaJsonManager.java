package co.draretec.model;

import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parse / Provide Floating Slot Meta Data
 *
 */
public class FloatingSlotMetaJsonManager {

    /**
     * Parse Floating Slot Meta Json String ( from Publisher ), Return FloatingSlotMeta Object
     *
     * @param json floating slot meta json string
     * @return floating slot meta object, or null if the json can't be parsed
     */
    public static FloatingSlotMeta parseFloatingSlotMetaJson(String json) {

        /*
         * {u'from_slot_index': 3,
         * 'to_slot_index': 6,
         * 'start_slot_index': 0,
         * 'meta_matrix': [
         *      [0, 2, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3],
         *      [3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3],
         *      [3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3],
         *      [3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3],
         *      [3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3],
         *      [3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3],
         *      [3, 3, 1, 3, 3, 2, 3, 3, 1, 3, 3, 3, 3]]
         *  }
         */

        FloatingSlotMeta floatingSlotMeta = null;
        // Any failure here gives null and no partial object. That includes bad JSON, a missing
        // key, or a non-integer cell.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int fromSlotIndex = jsonObject.getInt("from_slot_index");
            int toSlotIndex = jsonObject.getInt("to_slot_index");
            int startSlotIndex = jsonObject.getInt("start_slot_index");

            SparseArray<int[]> listData = new SparseArray<>();
            JSONArray listDataArray = jsonObject.getJSONArray("meta_matrix");
            for (int i = 0; i < listDataArray.length(); i++) {
                JSONArray row = listDataArray.getJSONArray(i);
                int[] listDataRow = new int[row.length()];
                for (int j = 0; j < row.length(); j++) {
                    listDataRow[j] = row.getInt(j);
                }

                // Appending with increasing i keys rows 0..n-1, matching
                // getDefaultFloatingSlotMeta. Rows may differ in length.
                listData.append(i, listDataRow);
            }

            // The three indices are not checked against the number of rows read.
            floatingSlotMeta  = new FloatingSlotMeta(
                    startSlotIndex, fromSlotIndex, toSlotIndex, listData
            );
        } catch (Exception e) {
        }

        return floatingSlotMeta;
    }

}
