/*
 * Models a reward history entry that forms a tree: a top entry holds dated child entries, and
 * those can hold their own children. parse builds the tree from JSON and then sorts the top
 * entry's children by date with HistoryEntryComparator. The class is Serializable, so instances
 * and their children lists can be passed as serialized objects.
 */
package co.draretec.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtils2;
import unnamed.Logger6;

public class HistoryEntry implements Serializable{
    public String title = null;
    public int reward = 0;
    public boolean extendable = false;
    public String date = null;
    public String code = null;

    /**
     * Kept in the order appendChild adds them until sortChildEntries reorders them.
     */
    public ArrayList<HistoryEntry> children = new ArrayList<HistoryEntry>();

    public HistoryEntry(String titleIn, int rewardIn) {
        title = titleIn;
        reward = rewardIn;
    }

    public HistoryEntry(String titleIn, int rewardIn, String dateIn) {
        title = titleIn;
        reward = rewardIn;
        date = dateIn;
    }
    public HistoryEntry(String titleIn, int rewardIn, String dateIn, String codeIn) {
        title = titleIn;
        reward = rewardIn;
        date = dateIn;
        code = codeIn;
    }

    /**
     * Null entries are ignored; others are added at the end.
     */
    public void appendChild(HistoryEntry entry) {
        if (entry != null) {
            children.add(children.size(), entry);
        }
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public HistoryEntry getChild(int index) {
        return children.get(index);
    }

    public void setIsExtendable(boolean isIn) {
        extendable = isIn;
    }

    public boolean isExtendable() {
        return extendable;
    }

    /**
     * Returns null when the top object lacks "title" or "reward". Any later JSONException is
     * swallowed and returns the parent with the children built so far, left unsorted.
     */
    public static HistoryEntry parse(JSONObject json) {
        HistoryEntry parent = null;
        try {
            // The top entry needs "title" and "reward"; its date and code stay null.
            parent = new HistoryEntry(json.getString("title"), json.getInt("reward"));
            if (json.has("child")) {
                JSONArray children = json.getJSONArray("child");
                for (int i = 0; i < children.length(); i++) {
                    JSONObject cols = children.getJSONObject(i);
                    String dateString = null;
                    if (cols.has("date"))
                        dateString = cols.getString("date");
                    String title = null;
                    if (cols.has("title"))
                        title = cols.getString("title");
                    String code = null;
                    if (cols.has("code"))
                        code = cols.getString("code");
                    // A JSON null under "code" is turned into Java null, so code is null both when
                    // the key is missing and when its value is null.
                    if (cols.isNull("code")) code = null;

                    HistoryEntry node = new HistoryEntry(title, cols.getInt("reward"), dateString, code);
                    if (cols.has("child")) {
                        JSONArray c = cols.getJSONArray("child");
                        Logger6.logInfo("length=%d", c.length());
                        for (int j = 0; j < c.length(); j++) {
                            JSONObject cl = c.getJSONObject(j);
                            Logger6.logInfo("title=%s", cl.getString("title"));
                            // Entries of the third level need "title" and "reward" and never get a
                            // date or code.
                            HistoryEntry gc = new HistoryEntry(cl.getString("title"), cl.getInt("reward"));
                            node.appendChild(gc);
                            // i counts the second-level entries, so only the first of them in the
                            // input is marked extendable, and only when it has at least one child.
                            if (i == 0) {
                                node.setIsExtendable(true);
                            }
                        }
                    }
                    parent.appendChild(node);
                }
                // Sorting runs once, after all children are added; the third-level lists are not
                // sorted.
                parent.sortChildEntries();
            }
        } catch (JSONException ex) {
        }

        return parent;
    }

    /**
     * Reverses the comparator, so entries without a date end up last and dated entries run
     * opposite to DateUtils2.compareDates order. Collections.sort is stable, so entries that
     * compare equal keep their order.
     */
    public void sortChildEntries() {
        Collections.sort(children, Collections.reverseOrder(new HistoryEntryComparator()));
    }

    class HistoryEntryComparator implements Comparator<HistoryEntry> {
        @Override
        public int compare(HistoryEntry h1, HistoryEntry h2) {
            String date1 = h1.date;
            String date2 = h2.date;
            // Before the reversal, a null date ranks below any dated entry.
            if (date1 == null && date2 == null) {
                return 0;
            } else if (date1 == null) {
                return -1;
            } else if (date2 == null) {
                return 1;
            } else {
                return DateUtils2.compareDates(date1, date2);
            }
        }
    }

}
