/*
 * Wraps the "items" array of a Taboola JSON document and turns it into a list of TaboolaItem.
 * parse decodes with Gson, which fills the private items field by matching its name. toString
 * prints each item under an indexed header.
 */
package co.draretec.model.integration.taboola;

import java.util.ArrayList;

import com.google.gson.Gson;

public class Taboola {
    private TaboolaItem[] items;

    public TaboolaItem[] getItems() {
        return items;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        int i = 0;
        for (TaboolaItem item: items) {
            // Example: two items print as "--- items[0]:" and "--- items[1]:", each followed by
            // that item's text on its own line.
            builder.append("--- items[" + (i++) + "]:\n");
            builder.append(item.toString() + "\n");
        }

        return builder.toString();
    }

    /**
     * Decodes the JSON with a fresh Gson and copies the items into a new list in their
     * original order.
     */
    public static ArrayList<TaboolaItem> parse(String json) {
        Taboola v = new Gson().fromJson(json, Taboola.class);
        ArrayList<TaboolaItem> articles = new ArrayList<>();
        // Gson returns null for null or empty input, and items stays null when the key is missing;
        // both cases give an empty list.
        TaboolaItem[] items = v == null ? null : v.getItems();
        if (items == null) {
            return articles;
        }
        for (TaboolaItem item: items) {
            articles.add(item);
        }

        return articles;
    }
}
