/*
 * Fetches remote app configuration without authentication and copies each recognised entry into
 * preferences or into the static projectedValueType. The response is a JSON array of objects
 * holding "name" and "value" strings, and each known name maps to one setter. Most values are read
 * as plain numbers or strings, while two are conditional JSON lists resolved by
 * resolveConditionalValue against the app version and the stored sign-up date. A bad entry is
 * skipped without stopping the rest, and the optional listener is called after the array is
 * handled, even when the array failed to parse; a network failure calls nothing, so the listener
 * then never hears back.
 */
package unnamed;

import co.draretec.network.DraretecService;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AppConfigLoader {
    public static final String TAG;
    /**
     * Starts at 2 and keeps that value until a loaded PROJECTED_VALUE_TYPE resolves to another
     * number.
     */
    public static int projectedValueType;

    static {
        TAG = Logger6.tagFor(AppConfigLoader.class);
        AppConfigLoader.projectedValueType = 2;
    }

    public static void loadConfig() {
        // Same fetch, with no listener to notify.
        loadConfigWithCallback(null);
    }

    public static void loadConfigWithCallback(final ConfigListener configListener) {
        final DraretecService service = ApiClient2.createUnauthenticatedService(DraretecService.class);
        // The request runs on io while parsing and the listener run on the main thread, so the
        // listener can touch UI.
        service.getAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(body -> onConfigReceived(configListener, body), e -> onConfigFailed(configListener, e));
    }

    private static void onConfigReceived(final ConfigListener configListener, final ResponseBody responseBody) {
        try {
            // The body is read in full and closed before parsing; an IOException while reading
            // skips both parsing and the listener.
            final String body = responseBody.string();
            responseBody.close();
            if (body == null) {
                return;
            }
            try {
                final JSONArray array = new JSONArray(body);
                // Each entry has its own try, so a missing name or value or an unparsable number
                // skips only that entry; for example {"name":"RATING_APP_SHOW_TERM","value":"x"}
                // throws NumberFormatException and the loop continues.
                for (int i = 0; i < array.length(); ++i) {
                    try {
                        final JSONObject object = array.getJSONObject(i);
                        final String name = object.getString("name");
                        final String value = object.getString("value");
                        Logger6.logInfo("app config - (" + name + ", " + value + ")", new Object[0]);
                        if (name.equals("PROJECTED_VALUE_TYPE")) {
                            // The value is treated as a conditional list; a value that is not a
                            // JSON array resolves to the default, so a plain "3" yields 2.
                            AppConfigLoader.projectedValueType = Integer.parseInt(resolveConditionalValue(value, "2"));
                        } else if (name.equals("OFFERWALL_VIDEO_MAX_VIEW_COUNT")) {
                            DraretecPreferences.setOfferwallVideoMaxViewCount((int)Integer.valueOf(value));
                        } else if (name.equals("OFFERWALL_VIDEO_VIEW_POINTS")) {
                            DraretecPreferences.setOfferwallVideoViewPoint((int)Integer.valueOf(value));
                        } else if (name.equals("RATING_APP_SHOW_TERM")) {
                            DraretecPreferences.setRatingAppShowTerm((int)Integer.valueOf(value));
                        } else if (name.equals("LOTTERY_HEART_MAX_COUNTS")) {
                            DraretecPreferences.setLotteryHeartMax((int)Integer.valueOf(value));
                        } else if (name.equals("LOTTERY_HEART_REFILL_INTERVAL")) {
                            // Parsed as a long, unlike the int settings around it.
                            DraretecPreferences.setLotteryHeartRefillInterval(Long.valueOf(value));
                        } else if (name.equals("TABOOLA_SETTINGS")) {
                            DraretecPreferences.setTaboolaSettings(String.valueOf(value));
                        } else if (name.equals("DRAG_THRESHOLD_TO_MAKE_A_CLICK")) {
                            DraretecPreferences.setDragThreshold((int)Integer.valueOf(value));
                        } else if (name.equals("MOVE_THRESHOLD_TO_MAKE_A_CLICK")) {
                            DraretecPreferences.setMoveThreshold((int)Integer.valueOf(value));
                        } else if (name.equals("AD_LOAD_EVENT_CONFIG")) {
                            DraretecPreferences.setLoadAdEventConfig(String.valueOf(value));
                        } else if (name.equals("MOPUB_IMPRESSION_TRACKER_PERIOD")) {
                            DraretecPreferences.setMopubImpressionTrackerPeriod((int)Integer.valueOf(value));
                        } else if (name.equals("SWIPE_DIRECTION_TYPE")) {
                            // Same conditional resolution, with "1" as the default.
                            DraretecPreferences.setSwipeDirection(Integer.parseInt(resolveConditionalValue(value, "1")));
                        } else if (name.equals("MOPUB_HYBRID_SLIDE")) {
                            DraretecPreferences.setMopubHybridSlideConfig(String.valueOf(value));
                        } else if (name.equals("")) {
                            // This branch and NEWS_SLIDE write the same setter, so whichever entry
                            // comes later in the array wins.
                            DraretecPreferences.setWebviewSlideConfig(String.valueOf(value));
                        } else if (name.equals("EVENT_REWARD_REFERRAL")) {
                            DraretecPreferences.setEventRewardReferral((int)Integer.valueOf(value));
                        } else if (name.equals("NEWS_SLIDE")) {
                            DraretecPreferences.setWebviewSlideConfig(String.valueOf(value));
                        }
                    } catch (JSONException | NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even after the outer array failed to parse, because that exception is caught
            // just above.
            if (configListener != null) {
                configListener.onConfigLoaded();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Returns the value of the last entry whose version and sign-up date conditions match, else the default.
    private static String resolveConditionalValue(final String rawValue, final String defaultValue) {
        final JSONArray array;
        String resolved;
        try {
            // A value that does not parse as a JSON array returns the default straight away.
            array = new JSONArray(rawValue);
            resolved = null;
        }
        catch (JSONException e) {
            Logger6.logVerbose("No JSON format", new Object[0]);
            return defaultValue;
        }
        // Each matching entry overwrites resolved, so the last match wins; for example
        // [{"value":"3"},{"value":"4"}] with no conditions gives "4".
        for (int i = 0; i < array.length(); ++i) {
            try {
                final JSONObject object = array.getJSONObject(i);
                String candidate;
                if (object.has("value")) {
                    candidate = object.getString("value");
                }
                else {
                    // An entry without "value" still matches and yields the default, which can
                    // replace an earlier match.
                    candidate = defaultValue;
                }
                // Entries without the conditions key match unconditionally.
                if (object.has("")) {
                    final JSONObject conditions = object.getJSONObject("");
                    final JSONObject versionRange = optJsonObject(conditions, "version");
                    if (versionRange != null) {
                        Version appVersion = ShareUtils.getAppVersion();
                        if (appVersion != null) {
                            // Any suffix after the first hyphen is dropped, so "2.3.1-beta"
                            // compares as "2.3.1"; with no hyphen the original object is compared.
                            final String[] split = appVersion.toString().split("-");
                            if (split.length > 1) {
                                appVersion = new Version(split[0]);
                            }
                            final String minVersion = optJsonString(versionRange, "min");
                            final String maxVersion = optJsonString(versionRange, "max");
                            // Both bounds are inclusive and a missing bound is open; an entry
                            // outside the range is skipped, while a null app version ignores the
                            // version condition.
                            if ((minVersion != null && appVersion.compareTo(Version.parse(minVersion)) < 0) || (maxVersion != null && appVersion.compareTo(Version.parse(maxVersion)) > 0)) {
                                continue;
                            }
                        }
                    }
                    final JSONObject signUpRange = optJsonObject(conditions, "sign_up_date");
                    if (signUpRange != null) {
                        final String signUpDate = DraretecPreferences.getSignUpDate();
                        // Without a stored sign-up date the date range is ignored; otherwise the
                        // dates are compared as parsed long values with inclusive bounds.
                        if (signUpDate != null) {
                            final String minDate = optJsonString(signUpRange, "min");
                            final String maxDate = optJsonString(signUpRange, "max");
                            final long date = DateUtils2.parseDate(signUpDate);
                            if ((minDate != null && date < DateUtils2.parseDate(minDate)) || (maxDate != null && date > DateUtils2.parseDate(maxDate))) {
                                continue;
                            }
                        }
                    }
                }
                // Reached only when every condition present has passed.
                resolved = candidate;
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (resolved != null) {
            return resolved;
        }
        return defaultValue;
    }

    /**
     * Returns null when the key is missing or its value is not an object, so callers treat it as
     * having no condition.
     */
    private static JSONObject optJsonObject(final JSONObject jsonObject, final String key) {
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject(key);
            return result;
        }
        catch (JSONException ex) {
            return result;
        }
    }

    /**
     * Returns null when the key is missing, which callers read as an open bound.
     */
    private static String optJsonString(final JSONObject jsonObject, final String key) {
        String result = null;
        try {
            result = jsonObject.getString(key);
            return result;
        }
        catch (JSONException ex) {
            return result;
        }
    }

    /**
     * The error is dropped and the listener is not called.
     */
    private static void onConfigFailed(final ConfigListener configListener, final Throwable t) {
    }

    public interface ConfigListener
    {
        void onConfigLoaded();
    }
}
