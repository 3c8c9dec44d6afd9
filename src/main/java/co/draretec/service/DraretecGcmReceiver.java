/*
 * Intercepts C2DM-style broadcasts before normal GCM handling. A RECEIVE whose "message" or
 * "mp_message" extra starts with "@admin" is parsed into key=value pairs, and such commands are
 * never passed on. The pairs toggle lock-screen or daily-reward preferences, reset ad-filter or
 * slot state, dump ad lists to analytics, or set a debug level. Other Mixpanel messages go to the
 * shared Mixpanel receiver with a default icon name filled in. Plain messages go to the
 * GcmReceiver superclass, and REGISTRATION broadcasts go only to the Mixpanel receiver.
 */
package co.draretec.service;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.google.android.gms.gcm.GcmReceiver;
import com.mixpanel.android.mpmetrics.GCMReceiver;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdManager3;
import unnamed.AdSlotManager;
import unnamed.AnalyticsHelper;
import unnamed.DailyRewardHelper;
import unnamed.DateUtils2;
import unnamed.DraretecPreferences;
import unnamed.LockScreenServiceHandler;
import unnamed.Logger;
import com.google.common.base.Splitter;

public class DraretecGcmReceiver extends GcmReceiver {
	private static final String TAG = Logger.tagFor(DraretecGcmReceiver.class);

	/**
	 * One Mixpanel receiver shared across all instances of this class, used for both Mixpanel
	 * pushes and registration broadcasts.
	 */
	private static GCMReceiver mixpanelReceiver = new GCMReceiver();

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logInfo("onReceive() - " + intent.toString());

		String message = null;
		String mpMessage = null;

		// Any other action matches no case and does nothing. A null action makes the String switch
		// throw NullPointerException.
		switch(intent.getAction()) {
			case "com.google.android.c2dm.intent.RECEIVE":
				message = (String) intent.getExtras().get("message");
				if(intent.hasExtra("mp_message")) {
					mpMessage = intent.getStringExtra("mp_message");
				}
				// The plain "message" extra is checked first, so when both extras carry admin
				// commands only that one is applied.
				if (isAdminCommand(message)) {
					applyAdminCommand(message);
					break;
				}
				if (isAdminCommand(mpMessage)) {
					applyAdminCommand(mpMessage);
					break;
				}
				if(intent.hasExtra("mp_message")) {
					// A default icon name is supplied only when the sender gave none, so an
					// explicit mp_icnm is kept.
					if(intent.getStringExtra("mp_icnm")==null) {
						intent.putExtra("mp_icnm", "ic_notification");
					}
					mixpanelReceiver.onReceive(context, intent);
					break;
				}
				super.onReceive(context, intent);
				break;
			case "com.google.android.c2dm.intent.REGISTRATION":
				mixpanelReceiver.onReceive(context, intent);
				break;
		}
	}

	private static boolean isAdminCommand(String message) {
		if (message == null) return false;
		if (message.startsWith("@admin")) return true;
		return false;
	}

	private static void applyAdminCommand(String message) {
		message = message.replace("@admin", "");
		message = message.trim();

		// Each key below is checked independently, so one command can trigger several actions. For
		// example, "@admin enable=lockscreen debug_level=2" enables the lock screen and sets debug
		// level 2. Unrecognised values for a known key do nothing.
		Map<String, String> commandMap = parseAdminCommand(message);

		if (commandMap.get("enable") != null) {
			String value = commandMap.get("enable");
			if (value.equalsIgnoreCase("lockscreen")) {
				DraretecPreferences.setLockScreenEnabled(true);
				Pair<String, String> mixpanelDebugInfo = new Pair<>("Lockscreen on/off", "On");
				AnalyticsHelper.logEvent("Lockscreen On",
						mixpanelDebugInfo,
						new Pair<>("Lockscreen on/off changed by" , "Notification"));
				AnalyticsHelper.setUserProperties(mixpanelDebugInfo);
			} else if (value.equalsIgnoreCase("daily_reward")) {
				DraretecPreferences.setDailyRewardStatus(1);
				DailyRewardHelper.logDailyReward();
			}
		}

		// If the same command carries both enable and disable for one feature, disable runs last
		// and wins.
		if(commandMap.get("disable") != null) {
			String value = commandMap.get("disable");
			if (value.equalsIgnoreCase("lockscreen")) {
				DraretecPreferences.setLockScreenEnabled(false);
				Pair<String, String> mixpanelDebugInfo = new Pair<>("Lockscreen on/off", "Off");
				AnalyticsHelper.logEvent("Lockscreen Off",
						mixpanelDebugInfo,
						new Pair<>("Lockscreen on/off changed by" , "Notification"));
				AnalyticsHelper.setUserProperties(mixpanelDebugInfo);
			} else if (value.equalsIgnoreCase("daily_reward")) {
				DraretecPreferences.setDailyRewardStatus(0);
				DailyRewardHelper.logDailyReward();
			}
		}

		if (commandMap.get("reset") != null) {
			String value = commandMap.get("reset");
			if (value.equalsIgnoreCase("ad_filter")) {
				AdManager3.getInstance().reset();
			}
			else if (value.equalsIgnoreCase("slot_index")) {
				LockScreenServiceHandler.resetDailyState(DateUtils2.currentHourStart());
			}
		}
		if (commandMap.get("send") != null) {
			if (commandMap.get("send").equalsIgnoreCase("ad_list")) {
				sendAdList();
			}
		}
		if(commandMap.get("debug_level") != null) {
			String value = commandMap.get("debug_level");
			// A non-numeric debug_level throws NumberFormatException before the user property is
			// set.
			DraretecPreferences.setMixpanelDebug(Integer.valueOf(value));
			AnalyticsHelper.setUserProperties(new Pair<>("Debug Level", value));
		}
	}

	/**
	 * Splits on spaces and skips empty tokens. Tokens without '=' are ignored, each token splits
	 * at its first '=', and a repeated key keeps its last value. For example, "enable=lockscreen
	 * foo reset=a=b" gives enable→lockscreen and reset→a=b.
	 */
	private static Map<String, String> parseAdminCommand(String command) {
		Map<String, String> valueMap = new HashMap<>();
		for (String token : Splitter.on(" ").omitEmptyStrings().split(command)) {
			int eq = token.indexOf('=');
			if (eq < 0) continue;
			valueMap.put(token.substring(0, eq), token.substring(eq + 1));
		}
		return valueMap;
	}

	/**
	 * Gathers the ad manager's passed and filtered ad strings, plus each slot category's ids
	 * joined by AdSlotManager. All of them are logged together as one "Debug" event.
	 */
	private static void sendAdList() {
		AdManager3 adManager = AdManager3.getInstance();
		AdSlotManager adSlotManager = AdSlotManager.getInstance();

		String adList_filterPassed = adManager.passedAdIds;
		String adList_ads = adManager.filteredAdInfo;
		String adList_exposureAds = AdSlotManager.joinAdIds(adSlotManager.exposureAds);

		String adList_actionAds_high = AdSlotManager.joinAdIds(adSlotManager.highPriorityAds);
		String adList_actionAds_normal = AdSlotManager.joinAdIds(adSlotManager.normalAds);
		String adList_infoAds = AdSlotManager.joinAdIds(adSlotManager.infoAds);
		String adList_couponAds = AdSlotManager.joinAdIds(adSlotManager.couponAds);
		String adList_thirdPartyAds = adSlotManager.joinThirdPartyAdIds();

		AnalyticsHelper.logEvent("Debug",
				new Pair<>("Debug type", "ad_list"),
				new Pair<>("ad_list_filter_passed", orNone(adList_filterPassed)),
				new Pair<>("ad_list_filtered", orNone(adList_ads)),
				new Pair<>("ad_list_exposure", orNone(adList_exposureAds)),
				new Pair<>("ad_list_action_high", orNone(adList_actionAds_high)),
				new Pair<>("ad_list_action_low", orNone(adList_actionAds_normal)),
				new Pair<>("ad_list_info", orNone(adList_infoAds)),
				new Pair<>("ad_list_coupon", orNone(adList_couponAds)),
				new Pair<>("ad_list_third_party", orNone(adList_thirdPartyAds)));
	}

	/**
	 * A null or empty string becomes "none" so every logged property has a visible value.
	 */
	private static String orNone(String value) {
		if (value == null || value.equals(""))
			return "none";
		else
			return value;
	}
}
