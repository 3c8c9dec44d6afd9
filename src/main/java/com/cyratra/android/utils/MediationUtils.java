package com.cyratra.android.utils;

import com.cyratra.android.TaboolaWidget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationUtils {

	/**
	 * Gets properties map from partner, and assign them on the Taboola Widget.
	 *  @param widget     - The TaboolaWidget object we use to get its properties fields and update them.
	 * @param properties - The properties map we use to fill TaboolaWidget properties fields
	 */
	public static void fillProperties(TaboolaWidget widget, Map<String, String> properties) {
		// The map must be mutable, since it is trimmed below. An absent key passes null to these
		// setters.
		widget.setPublisher(properties.get("publisher"))
				.setMode(properties.get("mode"))
				.setPlacement(properties.get("placement"))
				.setPageType(properties.get("page_type"))
				.setTargetType(properties.get("target_type"))
				.setPageUrl(properties.get("url"));

		String isScrollEnabledString = properties.get("scroll_enabled");
		String isHeightString = properties.get("auto_resize_height");
		String isClickEnableString = properties.get("item_click_enabled");
		// Boolean options are applied only when present. Boolean.parseBoolean gives true only for
		// "true" in any case, so "yes" or "1" sets false.
		if(isScrollEnabledString != null)
			widget.setScrollEnabled(Boolean.parseBoolean(isScrollEnabledString));
		if(isHeightString != null)
			widget.setAutoResizeHeight(Boolean.parseBoolean(isHeightString));
		if (isClickEnableString != null)
			widget.setItemClickEnabled(Boolean.parseBoolean(isClickEnableString));

		// Remove for map to see only un-mapped properties
		properties.remove("publisher");
		// Removing a key that is absent does nothing, so partial maps are fine.
		properties.remove("mode");
		properties.remove("placement");
		properties.remove("page_type");
		properties.remove("target_type");
		properties.remove("url");
		properties.remove("scroll_enabled");
		properties.remove("auto_resize_height");
		properties.remove("item_click_enabled");
	}

	/**
	 * Parse json that passed in "serverParameter", to hashMap<Sting, Sting> of properties.
	 *
	 * @param jsonString - The json string to parse
	 * @param properties - Properties to fill
	 */
	public static void parseJsonToProperties(String jsonString, HashMap<String,String> properties){
		try {
			JSONObject jsonPlacement = new JSONObject(jsonString);
			Iterator<String> keys = jsonPlacement.keys();

			while(keys.hasNext()) {
				String key = keys.next();
				// Non-string JSON values are stored as their string form, e.g. 5 becomes "5". An
				// existing entry with the same key is overwritten.
				properties.put(key, jsonPlacement.getString(key));
			}
		} catch (JSONException e) {
			// Malformed JSON fails in the constructor, so the map is left unchanged and only this
			// log entry signals it.
			Logger.e("ContentValues", "invalid JSON passed in the \"serverParameter\"");
		}
	}
}
