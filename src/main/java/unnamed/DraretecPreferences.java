/*
 * Keeps the app's settings in one process-wide tray preferences module, with static getters and
 * setters that each read or write one fixed key and supply a default when the key is absent. init
 * must run before any accessor, because nearly every accessor dereferences sInstance directly;
 * only getLogLevel, setLogLevel, setDragThreshold and setMoveThreshold check it for null first. On
 * allowed devices, init copies rows from an SQLite table named setting into the module, and
 * onUpgrade copies two SharedPreferences files into it. Storage and lookup happen in the inherited
 * put, get, getFloat and putFloat calls.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.draretec.MainApplication;
import co.draretec.model.Advertisement;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DraretecPreferences extends TrayPreferences {
    /**
     * Creates the instance before migrating, so the migration writes through sInstance; a second
     * call replaces the instance. Migration runs only when DeviceCheck allows the application. Any
     * exception inside it is swallowed, so a failure keeps whatever was copied so far and still
     * reaches dbHelper.close and the debug dump.
     */
    public static void init(Context context) {
        sInstance = new DraretecPreferences(context);

        MainApplication application = MainApplication.getInstance();
        if (DeviceCheck.isAllowed(application)) {
            // migrate settings
            LocalDatabase dbHelper = LocalDatabase.getInstance(application);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                {
                    String sql = "SELECT * FROM setting;";
                    // Reads every row of the old table. Column 1 is used as the key and column 2
                    // as the value.
                    Cursor cursor = db.rawQuery(sql, null);

                    // Checking getCount before moveToFirst skips the loop for an empty table. The
                    // loop then steps with moveToNext once per row, for getCount rows in all.
                    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); ++i) {
                            // The two flag keys hold text: "1" becomes true and any other text
                            // becomes false, e.g. the row ("notification_enabled", "0") stores
                            // false. Every other key is copied as its raw string value.
                            if (cursor.getString(1).equals("lock_screen_enabled")
                                    || cursor.getString(1).equals("notification_enabled")) {
                                String flag = cursor.getString(2);
                                if (flag.equals("1")) {
                                    sInstance.put(cursor.getString(1), true);
                                } else {
                                    sInstance.put(cursor.getString(1), false);
                                }
                            } else {
                                sInstance.put(cursor.getString(1), cursor.getString(2));
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }

                    // The table is dropped after copying, so its rows are copied at most once. The
                    // drop also happens when the table had no rows.
                    String dropSql = "DROP TABLE IF EXISTS setting;";
                    db.execSQL(dropSql);
                }

                // both flags default to enabled when they are missing
                {
                    try {
                        // getItem serves only as an existence test. It throws
                        // ItemNotFoundException for a missing key, and only then is true written,
                        // so a migrated false is kept as false.
                        sInstance.getItem("lock_screen_enabled");
                    } catch (ItemNotFoundException e) {
                        sInstance.put("lock_screen_enabled", true);
                    }
                }

                {
                    try {
                        // Same existence test as above, so a missing notification flag also starts
                        // as true.
                        sInstance.getItem("notification_enabled");
                    } catch (ItemNotFoundException e) {
                        sInstance.put("notification_enabled", true);
                    }
                }
            } catch (Exception e) {
                // migration failures are ignored
            }
            // Placed after the try/catch, so the helper is closed whether or not migration threw.
            dbHelper.close();
        }

        // Runs after migration, so in debug mode the dump includes the copied values.
        DraretecPreferences.logTrayItems();
    }

    /**
     * Set by init; stays null until init runs, and getInstance returns it as is.
     */
    private static DraretecPreferences sInstance = null;

    private DraretecPreferences(Context context) {
        // Every instance is created with the same fixed module name.
        super(context, "draretec_preferences_module");
    }

    public static DraretecPreferences getInstance() {
        return sInstance;
    }

    /**
     * Runs the inherited upgrade step first, then copies the two named SharedPreferences files,
     * but only on allowed devices. An exception stops the rest silently, e.g. a failure while
     * copying the first file skips the second.
     */
    @Override
    public final void onUpgrade(int version) {
        super.onUpgrade(version);

        Context context = getContext();

        if (!DeviceCheck.isAllowed(context)) {
            return;
        }

        try {
            migrateSharedPreferences("cash_button_setting");
            migrateSharedPreferences("draretec_preferences");
        } catch (Exception e) {
            // migration failures are ignored
        }
    }

    /**
     * Copies the file's entries into a new HashMap first, so the keys walked here are a snapshot
     * taken before any migration is added. Only the keys are used: each gets its own
     * PreferenceItem, built from the file name and the same key as source and target. Each item
     * goes through its own addSettings call.
     */
    private void migrateSharedPreferences(String name) {
        Context context = getContext();

        SharedPreferences pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        Map<String, ?> map = new HashMap<>(pref.getAll());

        for (String key : map.keySet()) {
            addSettings(new PreferenceMigration[]{new PreferenceItem(context, name, key, key)});
        }
    }

    public static void logTrayItems() {
        // Returns early unless debug mode is on and the device is allowed; only then does it
        // iterate sInstance's items.
        if (!FeatureFlags.debugMode) {
            return;
        }

        MainApplication application = MainApplication.getInstance();
        if (!DeviceCheck.isAllowed(application)) {
            return;
        }

        for (StoredItem item : sInstance.getAllItems()) {
            // the message is built but not written anywhere
            DraretecPreferences.class.getSimpleName();
            new StringBuilder("tray item = ").append(item);
        }
    }

    public static void clearAll() {
        // Goes through the TrayCore view of the instance to reach its storage. The clear result
        // only feeds the message text, and TrayLog.logInfo runs either way.
        TrayCore<TrayStorage> preferences = sInstance;
        boolean cleared = preferences.storage.clear();
        // the message is built but not written anywhere
        new StringBuilder("cleared ").append(cleared ? "successful" : "failed").append(" ").append(preferences);

        TrayLog.logInfo();
    }

    //////////////////// additional methods
    public static void setReferralCode(String referralCode) {
        sInstance.put("csld_referral_code_key", referralCode);
    }

    public static String getReferralCode() {
        // Returns "" until a code has been stored.
        return sInstance.get("csld_referral_code_key", "");
    }

    public static int getAuthType() {
        return sInstance.get("csld_auth_type", 0);
    }

    public static void setAuthType(int type) {
        sInstance.put("csld_auth_type", type);
    }

    public static boolean hasPassword() {
        // Reads true when nothing is stored, and setHasPassword can only write true, so through
        // these two methods the value is always true.
        return sInstance.get("csld_has_password", true);
    }

    public static void setHasPassword() {
        sInstance.put("csld_has_password", true);
    }

    public static String getAdid() {
        return sInstance.get("csld_adid", "");
    }

    public static boolean isChangedAdid() {
        return sInstance.get("csld_is_changed_adid", false);
    }

    public static void setChangedAdid(boolean changedAdid) {
        sInstance.put("csld_is_changed_adid", changedAdid);
    }

    public static boolean isAdidLimited() {
        return sInstance.get("csld_adid_is_limited", false);
    }

    public static void setAdid(String adid) {
        sInstance.put("csld_adid", adid);
    }

    public static void setAdidLimited(boolean limited) {
        sInstance.put("csld_adid_is_limited", limited);
    }

    public static boolean needToUpdateAdId() {
        // Defaults to true, so an update counts as needed until setNeedToUpdateAdId stores false.
        return sInstance.get("csld_need_to_update_ad_id", true);
    }

    public static void setNeedToUpdateAdId(boolean val) {
        sInstance.put("csld_need_to_update_ad_id", val);
    }


    public static int getRemainCustomizeCount() {
        return sInstance.get("csld_cnt_remain_customize", 0);
    }

    public static void setRemainCustomizeCount(int value) {
        sInstance.put("csld_cnt_remain_customize", value);
    }

    public static boolean isTutorialDone() {
        return sInstance.get("csld_tutorial_done", false);
    }

    public static void setTutorialDone() {
        sInstance.put("csld_tutorial_done", true);
    }

    public static String getWeatherTemp() {
        return sInstance.get("csld_weather_temp", "");
    }

    public static void setWeatherTemp(String info) {
        sInstance.put("csld_weather_temp", info);
    }

    public static Integer getWeatherCode() {
        return sInstance.get("csld_weather_code", 3200);
    }

    public static void setWeatherCode(int code) {
        sInstance.put("csld_weather_code", code);
    }

    public static Long getWeatherLastUpdatedTime() {
        // Returns the boxed value -1 when no time has been stored.
        return sInstance.get("csld_weather_last_updated_time", -1L);
    }

    public static void setWeatherLastUpdatedTime(long timestamp) {
        sInstance.put("csld_weather_last_updated_time", timestamp);
    }

    public static int getCurrentPoint() {
        return sInstance.get("csld_current_point", 0);
    }

    public static void setCurrentPoint(int point) {
        sInstance.put("csld_current_point", point);
    }

    public static float getProjectedValue() {
        // Uses the getFloat/putFloat pair instead of get with a default, so getFloat decides the
        // value returned for a missing key.
        return sInstance.getFloat("csld_projected_value");
    }

    public static void setProjectedValue(float projectedValue) {
        sInstance.putFloat("csld_projected_value", projectedValue);
    }

    public static float getCurrentValue() {
        return sInstance.getFloat("csld_current_value");
    }

    public static void setCurrentValue(float currentValue) {
        sInstance.putFloat("csld_current_value", currentValue);
    }

    public static String getCurrencyCode() {
        return sInstance.get("csld_currency_code", "USD");
    }

    public static void setCurrencyCode(String currencyCode) {
        sInstance.put("csld_currency_code", currencyCode);
    }

    public static String getCountryCode() {
        // The fallback is the device locale's country, read on each call. A stored code always
        // wins, and a missing one follows locale changes.
        return sInstance.get(
                "csld_country_code",
                Locale.getDefault().getCountry()
        );
    }

    public static void setCountryCode(String countryCode) {
        // Null or empty input stores the locale's country instead, e.g. setCountryCode("") on a
        // device set to Locale.US stores "US".
        sInstance.put(
                "csld_country_code",
                countryCode != null && !countryCode.equals("") ? countryCode : Locale.getDefault().getCountry()
        );
    }

    public static String getEarningTrend() {
        return sInstance.get("csld_earning_trend", "");
    }

    public static void setEarningTrend(String trend) {
        sInstance.put("csld_earning_trend", trend);
    }


    public static String getCashButtonLoggedId() {
        // Returns null when nothing has been stored, so callers must handle null.
        return sInstance.get("cash_button_logged_id", null);
    }

    public static void setCashButtonLoggedId(String loggedId) {
        sInstance.put("cash_button_logged_id", loggedId);
    }


    /**
     * Stores the three parts under three separate keys. Each call overwrites all three.
     */
    public static void saveCashButtonCpaStart(String packageName, String subMessage, int adId) {
        sInstance.put("cash_button_start_cpa_package_name", packageName);
        sInstance.put("cash_button_start_cpa_sub_message", subMessage);
        sInstance.put("cash_button_start_cpa_ad_id", adId);
    }


    public static void saveAdvertisement(Advertisement advertisement) {
        // The package name itself is the key, so saving a second advertisement with the same
        // package name overwrites the first. The stored value is serializeSimple's output.
        sInstance.put(advertisement.getPackageName(), advertisement.serializeSimple());
    }


    public static boolean isRunOnEmulator() {
        return sInstance.get("run_on_emulator", false);
    }

    public static void setRunOnEmulator(boolean flag) {
        sInstance.put("run_on_emulator", flag);
    }


    public static boolean isRunOnRootedDevice() {
        return sInstance.get("run_on_rooted_device", false);
    }

    public static void setRunOnRootedDevice(boolean flag) {
        sInstance.put("run_on_rooted_device", flag);
    }


    public static String getCarrier() {
        return sInstance.get("carrier", "");
    }

    public static void setCarrier(String carrier) {
        sInstance.put("carrier", carrier);
    }


    public static int getDailyRewardStatus() {
        return sInstance.get(
                "daily_reward_status",
                1
        );
    }

    public static void setDailyRewardStatus(int status) {
        sInstance.put("daily_reward_status", status);
    }

    public static String getGcmTokenSentToServer() {
        return sInstance.get("gcm_token_sent_to_server", null);
    }

    public static void setGcmTokenSentToServer(String token) {
        sInstance.put("gcm_token_sent_to_server", token);
    }

    public static int getProjectedValueType() {
        return sInstance.get(
                "key_projected_value_type",
                2
        );
    }

    public static void setProjectedValueType(int type) {
        sInstance.put("key_projected_value_type", type);
    }

    public static String getSignUpDate() {
        return sInstance.get("key_sign_up_date", null);
    }

    public static void setSignUpDate(String date) {
        sInstance.put("key_sign_up_date", date);
    }

    public final synchronized void incrementRewardLockCount() {
        // synchronized makes this read-then-write one step for callers using the same object, so
        // two concurrent calls raise the count by 2 rather than 1. The count itself is read and
        // written through sInstance.
        int rewardLockCount = sInstance.get("reward_lock_count", 0);
        sInstance.put("reward_lock_count", rewardLockCount + 1);
    }

    public final synchronized boolean isRewardLocked() {
        // True once the stored count reaches 4. Starting from nothing stored, three increments
        // still return false and the fourth makes it true.
        int rewardLockCount = sInstance.get("reward_lock_count", 0);
        return rewardLockCount >= 4;
    }

    public static boolean isLockScreenEnabled() {
        // Defaults to false here, while init stores true for a missing key on allowed devices. The
        // false default therefore appears only where that init step did not run or did not finish.
        return sInstance.get("lock_screen_enabled", false);
    }

    public static void setLockScreenEnabled(boolean enabled) {
        sInstance.put("lock_screen_enabled", enabled);
    }

    public static boolean isNotificationEnabled() {
        // Same default rule as isLockScreenEnabled: false here, but init stores true when the key
        // is missing.
        return sInstance.get("notification_enabled", false);
    }

    public static void setNotificationEnabled(boolean enabled) {
        sInstance.put("notification_enabled", enabled);
    }

    public static int getNetworkStatus() {
        return sInstance.get("network_status", 0);
    }

    public static void setNetworkStatus(int status) {
        sInstance.put("network_status", status);
    }

    public static int getTemperatureUnit() {
        return sInstance.get("temperature_unit", 0);
    }

    public static void setTemperatureUnit(int unit) {
        sInstance.put("temperature_unit", unit);
    }

    public static int getMixpanelDebug() {
        return sInstance.get("mixpanel_debug", 0);
    }

    public static void setMixpanelDebug(int value) {
        sInstance.put("mixpanel_debug", value);
    }

    public static int getLockScreenSlotIndex() {
        return sInstance.get("lock_screen_slot_index", 0);
    }

    public static void setLockScreenSlotIndex(int slotIndex) {
        sInstance.put("lock_screen_slot_index", slotIndex);
    }

    public static long getLastMetaResetTime() {
        return sInstance.get("last_meta_reset_time", 0L);
    }

    public static void setLastMetaResetTime(long timestamp) {
        sInstance.put("last_meta_reset_time", timestamp);
    }


    public static long getLastSessionEventTime() {
        return sInstance.get("last_session_event_time", 0L);
    }

    public static void setLastSessionEventTime(long timestamp) {
        sInstance.put("last_session_event_time", timestamp);
    }

    public static int getOfferwallVideoViewCount() {
        return sInstance.get("offerwall_video_view_count", 0);
    }

    public static void setOfferwallVideoViewCount(int count) {
        sInstance.put("offerwall_video_view_count", count);
    }

    public static int getOfferwallVideoMaxViewCount() {
        return sInstance.get("offerwall_video_max_view_count", 0);
    }

    public static void setOfferwallVideoMaxViewCount(int count) {
        sInstance.put("offerwall_video_max_view_count", count);
    }

    public static void setOfferwallVideoViewPoint(int point) {
        sInstance.put("offerwall_video_view_point", point);
    }

    public static boolean isReviewClicked() {
        return sInstance.get("is_review_click", false);
    }

    public static void markReviewClicked() {
        sInstance.put("is_review_click", true);
    }

    /** Marks that the user has signed up or logged in on this device. */
    public static void setRegistered() {
        sInstance.put("csld_registered", true);
    }

    public static void setOrderResultShown(boolean shown) {
        sInstance.put("csld_order_result_shown", shown);
    }

    public static int getAppVisitCount() {
        return sInstance.get("app_visit_count", 0);
    }

    public static void setAppVisitCount(int count) {
        sInstance.put("app_visit_count", count);
    }

    public static int getRatingAppShowTerm() {
        return sInstance.get("rating_app_show_term", 3);
    }

    public static void setRatingAppShowTerm(int term) {
        sInstance.put("rating_app_show_term", term);
    }

    public static int getLotteryHeartMax() {
        return sInstance.get("lottery_heart_max", 0);
    }

    public static void setLotteryHeartMax(int heartMax) {
        sInstance.put("lottery_heart_max", heartMax);
    }

    public static int getLotteryHeartCurrent() {
        // Defaults to the current maximum, so before a current value is stored, a stored maximum
        // of 5 reads as 5. getLotteryHeartMax is evaluated on every call, even when a value is
        // stored, because Java evaluates the arguments before get runs.
        return sInstance.get("lottery_heart_current", getLotteryHeartMax());
    }

    public static void setLotteryHeartCurrent(int heartCurrent) {
        sInstance.put("lottery_heart_current", heartCurrent);
    }

    public static long getLotteryHeartRefillInterval() {
        return sInstance.get("lottery_heart_refill_interval", 1800L);
    }

    public static void setLotteryHeartRefillInterval(long heartRefillInterval) {
        sInstance.put("lottery_heart_refill_interval", heartRefillInterval);
    }

    public static long getLotteryHeartNextRefillTime() {
        return sInstance.get("lottery_heart_next_refill_time", 0L);
    }

    public static void setLotteryHeartNextRefillTime(long timestamp) {
        sInstance.put("lottery_heart_next_refill_time", timestamp);
    }

    public static boolean isFirstRatingGoal() {
        // Starts false, and setFirstRatingGoal can only set it to true.
        return sInstance.get("is_first_rating_goal", false);
    }

    public static void setFirstRatingGoal() {
        sInstance.put("is_first_rating_goal", true);
    }

    public static boolean isAlwaysRatingPopup() {
        // This class has only a setter that disables it, so through these methods the value can
        // become false but never true.
        return sInstance.get("always_rating_popup", false);
    }

    public static void disableAlwaysRatingPopup() {
        sInstance.put("always_rating_popup", false);
    }

    public static boolean isRatingTargetUser() {
        return sInstance.get("rating_target_user", false);
    }

    public static void setRatingTargetUser() {
        sInstance.put("rating_target_user", true);
    }

    public static boolean isShowRatingPopupUser() {
        return sInstance.get("show_rating_popup_user", false);
    }

    public static void setShowRatingPopupUser() {
        sInstance.put("show_rating_popup_user", true);
    }

    public static String getGameInfo() {
        return sInstance.get("game_info", "");
    }

    public static void setGameInfo(String gameInfo) {
        sInstance.put("game_info", gameInfo);
    }

    public static int getLogLevel() {
        // Unlike most getters, this works before init: with sInstance null it returns 2, the same
        // value used as the stored default.
        if (sInstance != null) {
            return sInstance.get(
                    "log_level",
                    2
            );
        }
        return 2;
    }

    public static void setLogLevel(int logLevel) {
        // Drops the value without error when called before init.
        if (sInstance == null) {
            return;
        }
        sInstance.put(
                "log_level",
                logLevel
        );
    }

    public static int getAdIdSilentExit() {
        return sInstance.get(
                "ad_id_silent_exit",
                0
        );
    }

    public static void setAdIdSilentExit(int value) {
        sInstance.put(
                "ad_id_silent_exit",
                value
        );
    }

    public static void setTaboolaSettings(String value) {
        sInstance.put(
                "taboola_settings",
                value
        );
    }

    public static String getTaboolaSettings() {
        return sInstance.get(
                "taboola_settings",
                null
        );
    }


    public static int getDragThreshold() {
        // Returns -1 when unset. Unlike setDragThreshold, this getter does not check for null, so
        // it needs init to have run.
        return sInstance.get(
                "drag_threshold",
                -1
        );
    }

    public static void setDragThreshold(int value) {
        if (sInstance == null) {
            return;
        }
        sInstance.put(
                "drag_threshold",
                value
        );
    }

    public static int getMoveThreshold() {
        return sInstance.get(
                "move_threshold",
                -1
        );
    }

    public static void setMoveThreshold(int value) {
        // Ignores calls made before init, the same way setDragThreshold does.
        if (sInstance == null) {
            return;
        }

        sInstance.put(
                "move_threshold",
                value
        );
    }


    public static boolean isGameLotteryCounted() {
        // Holds a boolean that markGameLotteryCounted can only set to true.
        return sInstance.get(
                "game_lottery_count",
                false
        );
    }

    public static void markGameLotteryCounted() {
        sInstance.put(
                "game_lottery_count",
                true
        );
    }

    public static int getScratchStyle() {
        return sInstance.get(
                "scratch_style",
                0
        );
    }

    public static void setScratchStyle(int value) {
        sInstance.put(
                "scratch_style",
                value
        );
    }


    public static void setLoadAdEventConfig(String value) {
        sInstance.put(
                "load_ad_event_config",
                value
        );
    }

    public static String getLoadAdEventConfig() {
        return sInstance.get(
                "load_ad_event_config",
                null
        );
    }

    public static void setMopubImpressionTrackerPeriod(int value) {
        sInstance.put(
                "mopub_impression_tracker_period",
                value
        );
    }

    public static int getMopubImpressionTrackerPeriod() {
        // Returns 250 when nothing has been stored.
        return sInstance.get(
                "mopub_impression_tracker_period",
                250
        );
    }


    public static void setSwipeDirection(int value) {
        sInstance.put(
                "swipe_direction",
                value
        );
    }

    public static int getSwipeDirection() {
        return sInstance.get(
                "swipe_direction",
                1
        );
    }


    public static void setMopubHybridSlideConfig(String value) {
        sInstance.put(
                "mopub_hybrid_slide_config",
                value
        );
    }

    public static String getMopubHybridSlideConfig() {
        return sInstance.get(
                "mopub_hybrid_slide_config",
                null
        );
    }

    public static void setWebviewSlideConfig(String value) {
        sInstance.put(
                "webview_slide_config",
                value
        );
    }

    public static String getWebviewSlideConfig() {
        return sInstance.get(
                "webview_slide_config",
                null
        );
    }

    public static void setEventRewardReferral(int value) {
        sInstance.put(
                "event_reward_referral",
                value
        );
    }

    public static int getEventRewardReferral() {
        return sInstance.get(
                "event_reward_referral",
                1250
        );
    }

    public static void setAppVersion(String value) {
        sInstance.put(
                "app_version",
                value
        );
    }

    public static String getAppVersion() {
        return sInstance.get(
                "app_version",
                null
        );
    }

    public static Long getNewsLastUpdatedTime() {
        // Returns the boxed value -1 when no time has been stored.
        return sInstance.get("news_last_updated_time", -1L);
    }

    public static void setNewsLastUpdatedTime(long newsLastUpdatedTime) {
        sInstance.put("news_last_updated_time", newsLastUpdatedTime);
    }

    public static String getNewsSlideConfig() {
        // Returns null when the key has not been stored.
        return sInstance.get(
                "news_slide_config",
                null
        );
    }

}
