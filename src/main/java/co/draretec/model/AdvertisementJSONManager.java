/*
 * Turns JSON array text of advertisement records into Advertisement objects. getAdvertisementList
 * parses the outer array once, then reads each object's fields by the key constants below. Core
 * fields are required, and a missing or mistyped one drops just that entry. Optional fields fall
 * back to defaults such as "-1", "title", "0", 0 or null. Region filters arrive as a nested JSON
 * array string and become Region objects.
 */
package co.draretec.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementJSONManager {
	private final static String LOG_TAG = "AdvertisementJSONManager";

	/**
	 * Keys looked up in each advertisement object; LONGI, LATI and RANGE are reused for the
	 * objects inside the region filter array.
	 */
	private final static String AD_ID = "id";
	private final static String AD_TYPE = "ad_type";
	private final static String REWARD = "reward";
    private final static String REWARD_VIEW = "reward_view";
	private final static String URI = "uri";
	private final static String CATEGORY = "category";
	private final static String RESIDENCE1 = "residence1";
	private final static String RESIDENCE2 = "residence2";
	private final static String LONGI = "longi";
	private final static String LATI = "lati";
	private final static String RANGE = "range";
	private final static String AGE_FROM = "age_from";
	private final static String AGE_TO = "age_to";
	private final static String SEX = "sex";
	private final static String MARRIAGE = "marriage";
	private final static String PREFER_TIME_FROM = "prefer_time_from";
	private final static String PREFER_TIME_TO = "prefer_time_to";
	private final static String PRIORITY = "priority";
	private final static String OS_TARGETING = "os_target_version";
	private final static String NETWORK_TARGETING = "network_target";
	private final static String ORDERING = "ordering";
	private final static String MESSAGE = "popup_message";
	private final static String COUPON_TYPE = "coupon_access_type";
	private final static String SEG_FILTER = "seg_filter";
	private final static String TITLE = "title";
	private final static String TARGET_DEVICE = "target_device";
	private final static String CPF_FILTER = "cpf_filter";
	private final static String D_DAY_FILTER = "d_day_filter";
	private final static String PACKAGE_NAME = "cpa_package_name";
	private final static String SUB_MESSAGE = "sub_message";
	private final static String REGION_FILTERS = "region_filters";
	private final static String MULTI_APP_TARGET_FILTER = "multi_app_target";
	private final static String MULTI_APP_TARGET_FILTER_2 = "multi_app_target_2";
	private final static String PREF_SECOND_LANDING_URL = "second_landing_url";
	private final static String PREF_IMAGE_PATH = "image_path";
	private final static String PREF_ICON_IMAGE_PATH = "icon_image_path";
	private final static String AD_TYPE_OPTION = "ad_type_option";
	private final static String TARGET_COUNTRIES = "target_countries";


	/**
	 * predisposition is the raw JSON array text. The returned list is never null and keeps the
	 * input order of the entries that parsed.
	 */
	public static ArrayList<Advertisement> getAdvertisementList(String predisposition) {

		ArrayList<Advertisement> list = new ArrayList<Advertisement>();

		JSONArray entries;
		try {
			// Text that cannot be parsed as a JSON array, such as an object or malformed input,
			// returns the empty list instead of throwing.
			entries = new JSONArray(predisposition);
		} catch (Exception ignored) {
			return list;
		}

		for (int i = 0; i < entries.length(); i++) {
			try {

				String title = null;
				String segFilter = null;
				String targetDevice = null;

				// Fields read with plain getters from here through popup_message are required: a
				// missing or unconvertible value throws JSONException, which drops only this
				// entry.
				JSONObject obj = entries.getJSONObject(i);
				int adID = obj.getInt(AD_ID);
				int adType = obj.getInt(AD_TYPE);
				int reward = obj.getInt(REWARD);
				int rewardView = obj.getInt(REWARD_VIEW);
				String uri = obj.getString(URI);
				String category = obj.getString(CATEGORY);
				int ageFrom = obj.getInt(AGE_FROM);
				int ageTo = obj.getInt(AGE_TO);
				int sex = obj.getInt(SEX);
				int preferTimeFrom = obj.getInt(PREFER_TIME_FROM);
				int preferTimeTo = obj.getInt(PREFER_TIME_TO);
				int residence1 = obj.getInt(RESIDENCE1);
				int residence2 = obj.getInt(RESIDENCE2);
				int priority = obj.getInt(PRIORITY);
				// both must be present as ints; their values are read again below
				obj.getInt(OS_TARGETING);
				obj.getInt(NETWORK_TARGETING);
				// ordering is the one optional field in this block and defaults to 0 when the key
				// is absent.
				double ordering = obj.has(ORDERING) ? obj.getDouble(ORDERING) : 0;
				double longi = obj.getDouble(LONGI);
				double lati = obj.getDouble(LATI);
				int marriage = obj.getInt(MARRIAGE);
				double range = obj.getDouble(RANGE);
				String second_landing_url = obj.getString(PREF_SECOND_LANDING_URL);
				String message = obj.getString(MESSAGE);

				// coupon_access_type falls back to 0 if it is missing or not an int.
				int couponType = 0;
				try {
					couponType = obj.getInt(COUPON_TYPE);
				} catch (JSONException e) {
				}

				try {
					// The default is assigned before the read so that a failed getString leaves
					// "-1"; the literal text "null" is mapped to "-1" too. For example,
					// "seg_filter":"5" gives "5", while a missing key or "null" gives "-1".
					segFilter = "-1";
					segFilter = obj.getString(SEG_FILTER);

				} catch (JSONException e) {
				}

				if(segFilter.equals("null")){
					segFilter = "-1";
				}

				try {
					// Same default-then-read pattern: a missing title or the text "null" becomes
					// "title".
					title = "title";
					title = obj.getString(TITLE);

				} catch (JSONException e) {

				}

				if(title.equals("null")){
					title = "title";
				}

				try {
					targetDevice = "0";
					targetDevice = obj.getString(TARGET_DEVICE);

				} catch (JSONException e) {
				}

				if(targetDevice == null || targetDevice.equals("null")){
					targetDevice = "0";
				}

				// cpf_filter, d_day_filter, cpa_package_name and sub_message each keep their "0"
				// or 0 default when they are missing or of the wrong type.
				String pCpfFilter = "0";
				try {
					pCpfFilter = obj.getString(CPF_FILTER);
				} catch (Exception ignored) {}

				int pDDayFilter = 0;
				try {
					pDDayFilter = obj.getInt(D_DAY_FILTER);
				} catch (Exception ignored) {}

				String packageName = "0";

				try {
					packageName = obj.getString(PACKAGE_NAME);
				} catch (Exception ignored) {}

				String sub_message = "0";

				try {
					sub_message = obj.getString(SUB_MESSAGE);
				} catch (Exception ignored) {}

				// regionFilters stays null when the key is missing or its value is "0". Otherwise
				// the value is a JSON array string of objects with longi, lati and range. If that
				// inner parse fails partway, the list keeps the regions added before the failure
				// and may be empty.
				ArrayList<Region> regionFilters = null;
				try {
					String x = obj.getString(REGION_FILTERS);

					if (!x.equals("0")) {
						regionFilters = new ArrayList<>();

						try {
							JSONArray regions = new JSONArray(x);
							for (int j = 0; j < regions.length(); j++) {
								JSONObject regionObj = regions.getJSONObject(j);
								double rLongi = regionObj.getDouble(LONGI);
								double rLati = regionObj.getDouble(LATI);
								double rRange = regionObj.getDouble(RANGE);
								Region region = new Region(rLongi, rLati, rRange);

								regionFilters.add(region);
							}
						} catch (Exception ignored) {}
					}
				} catch (Exception ignored) {}

				// Unlike the other string defaults, a missing multi app target becomes the text
				// "null", not "0".
				String multiAppTargetFilter = "null";

				try {
					multiAppTargetFilter = obj.getString(MULTI_APP_TARGET_FILTER);
				} catch (Exception ignored) {}

				String multiAppTargetFilter2 = "null";

				try {
					multiAppTargetFilter2 = obj.getString(MULTI_APP_TARGET_FILTER_2);
				} catch (Exception ignored) {}

				String imagePath = null;
				// An absent image_path key or the value "0" both leave the path null; the icon
				// path below follows the same rule.
				if (obj.has(PREF_IMAGE_PATH)) {
					imagePath = obj.getString(PREF_IMAGE_PATH);
					if(imagePath.equals(null) || imagePath.equalsIgnoreCase("0")) {
						imagePath = null;
					}
				}

				String iconImagePath = null;
				if (obj.has(PREF_ICON_IMAGE_PATH)) {
					iconImagePath = obj.getString(PREF_ICON_IMAGE_PATH);
					if(iconImagePath.equals(null) || iconImagePath.equalsIgnoreCase("0")) {
						iconImagePath = null;
					}
				}
				
				int osTargetVersion = 0;

				try {
					osTargetVersion = obj.getInt(OS_TARGETING);
				} catch (Exception ignored) {
				}

				int networkTarget = 0;

				try {
					networkTarget = obj.getInt(NETWORK_TARGETING);
				} catch (Exception ignored) {
				}

				// ad_type_option and target_countries are null when the key is absent and are
				// otherwise taken as text without further checks.
				String adTypeOption = null;
				if (obj.has(AD_TYPE_OPTION)) {
					adTypeOption = obj.getString(AD_TYPE_OPTION);
				}

				String targetCountries = null;
				if (obj.has(TARGET_COUNTRIES)) {
					targetCountries = obj.getString(TARGET_COUNTRIES);
				}

				// Arguments are positional and must follow the Advertisement constructor's order.
				// Three slots take fixed values ("0", "0" and 0) instead of JSON values, so adding
				// a field means counting positions carefully.
				list.add(new Advertisement(//
						adID,//
						adType, //
                        uri, //
                        reward, //
                        rewardView, //
                        category, //
                        ageFrom, //
                        ageTo, //
                        sex, //
                        preferTimeFrom, //
						preferTimeTo, //
						residence1, //
						residence2, //
						priority, //
						ordering, //
						longi, //
						lati, //
                        marriage, //
                        range, //
                        second_landing_url, //
                        message, //
                        couponType,//
						"0",//
						segFilter,//
						title, //
						targetDevice,//
						pCpfFilter,//
						pDDayFilter,//
						"0",//
						packageName,//
						sub_message,//
						0,//
						regionFilters,//
						multiAppTargetFilter,//
						multiAppTargetFilter2,//
						imagePath,//
						iconImagePath,//
						osTargetVersion,//
						networkTarget,//
						adTypeOption, //
						targetCountries//
				));

			} catch (JSONException ignored) {
				// a malformed entry is skipped
			} catch (Exception ignored) {
				// Any exception that is not a JSONException ends the whole loop. Entries already
				// added are still returned, so one such failure cuts off all later entries.
				break;
			}
		}
		return list;
	}
}
