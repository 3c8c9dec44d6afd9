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
    public static int projectedValueType;

    static {
        TAG = Logger6.tagFor(AppConfigLoader.class);
        AppConfigLoader.projectedValueType = 2;
    }

    public static void loadConfig() {
        loadConfigWithCallback(null);
    }

    public static void loadConfigWithCallback(final ConfigListener configListener) {
        final DraretecService createUnauthenticatedService = ApiClient2.createUnauthenticatedService(DraretecService.class);
        createUnauthenticatedService.getAppConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(body -> onConfigReceived(configListener, body), e -> onConfigFailed(configListener, e));
    }

    private static void onConfigReceived(final ConfigListener configListener, final ResponseBody responseBody) {
        try {
            final String string = responseBody.string();
            responseBody.close();
            if (string == null) {
                return;
            }
            try {
                final JSONArray array = new JSONArray(string);
                for (int i = 0; i < array.length(); ++i) {
                    try {
                        final JSONObject object = array.getJSONObject(i);
                        final String string2 = object.getString("name");
                        final String string3 = object.getString("value");
                        Logger6.logInfo("app config - (" + string2 + ", " + string3 + ")", new Object[0]);
                        if (string2.equals("PROJECTED_VALUE_TYPE")) {
                            AppConfigLoader.projectedValueType = Integer.parseInt(resolveConditionalValue(string3, "2"));
                        } else if (string2.equals("OFFERWALL_VIDEO_MAX_VIEW_COUNT")) {
                            DraretecPreferences.setOfferwallVideoMaxViewCount((int)Integer.valueOf(string3));
                        } else if (string2.equals("OFFERWALL_VIDEO_VIEW_POINTS")) {
                            DraretecPreferences.setOfferwallVideoViewPoint((int)Integer.valueOf(string3));
                        } else if (string2.equals("RATING_APP_SHOW_TERM")) {
                            DraretecPreferences.setRatingAppShowTerm((int)Integer.valueOf(string3));
                        } else if (string2.equals("LOTTERY_HEART_MAX_COUNTS")) {
                            DraretecPreferences.setLotteryHeartMax((int)Integer.valueOf(string3));
                        } else if (string2.equals("LOTTERY_HEART_REFILL_INTERVAL")) {
                            DraretecPreferences.setLotteryHeartRefillInterval(Long.valueOf(string3));
                        } else if (string2.equals("TABOOLA_SETTINGS")) {
                            DraretecPreferences.setTaboolaSettings(String.valueOf(string3));
                        } else if (string2.equals("DRAG_THRESHOLD_TO_MAKE_A_CLICK")) {
                            DraretecPreferences.setDragThreshold((int)Integer.valueOf(string3));
                        } else if (string2.equals("MOVE_THRESHOLD_TO_MAKE_A_CLICK")) {
                            DraretecPreferences.setMoveThreshold((int)Integer.valueOf(string3));
                        } else if (string2.equals("AD_LOAD_EVENT_CONFIG")) {
                            DraretecPreferences.setLoadAdEventConfig(String.valueOf(string3));
                        } else if (string2.equals("MOPUB_IMPRESSION_TRACKER_PERIOD")) {
                            DraretecPreferences.setMopubImpressionTrackerPeriod((int)Integer.valueOf(string3));
                        } else if (string2.equals("SWIPE_DIRECTION_TYPE")) {
                            DraretecPreferences.setSwipeDirection(Integer.parseInt(resolveConditionalValue(string3, "1")));
                        } else if (string2.equals("MOPUB_HYBRID_SLIDE")) {
                            DraretecPreferences.setMopubHybridSlideConfig(String.valueOf(string3));
                        } else if (string2.equals("")) {
                            DraretecPreferences.setWebviewSlideConfig(String.valueOf(string3));
                        } else if (string2.equals("EVENT_REWARD_REFERRAL")) {
                            DraretecPreferences.setEventRewardReferral((int)Integer.valueOf(string3));
                        } else if (string2.equals("NEWS_SLIDE")) {
                            DraretecPreferences.setWebviewSlideConfig(String.valueOf(string3));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (JSONException ex2) {
                ex2.printStackTrace();
            }
            if (configListener != null) {
                configListener.onConfigLoaded();
            }
        } catch (IOException ex3) {
            ex3.printStackTrace();
        }
    }

    // Returns the value of the last entry whose version and sign-up date conditions match, else the default.
    private static String resolveConditionalValue(final String s, final String s2) {
        final JSONArray array;
        String string;
        try {
            array = new JSONArray(s);
            string = null;
        }
        catch (JSONException ex2) {
            Logger6.logVerbose("No JSON format", new Object[0]);
            return s2;
        }
        for (int i = 0; i < array.length(); ++i) {
            try {
                final JSONObject object = array.getJSONObject(i);
                String string2;
                if (object.has("value")) {
                    string2 = object.getString("value");
                }
                else {
                    string2 = s2;
                }
                if (object.has("")) {
                    final JSONObject jsonObject = object.getJSONObject("");
                    final JSONObject optJsonObject = optJsonObject(jsonObject, "version");
                    if (optJsonObject != null) {
                        Version appVersion = ShareUtils.getAppVersion();
                        if (appVersion != null) {
                            final String[] split = appVersion.toString().split("-");
                            if (split.length > 1) {
                                appVersion = new Version(split[0]);
                            }
                            final String optJsonString = optJsonString(optJsonObject, "min");
                            final String optJsonString2 = optJsonString(optJsonObject, "max");
                            if ((optJsonString != null && appVersion.compareTo(Version.parse(optJsonString)) < 0) || (optJsonString2 != null && appVersion.compareTo(Version.parse(optJsonString2)) > 0)) {
                                continue;
                            }
                        }
                    }
                    final JSONObject optJsonObject2 = optJsonObject(jsonObject, "sign_up_date");
                    if (optJsonObject2 != null) {
                        final String signUpDate = DraretecPreferences.getSignUpDate();
                        if (signUpDate != null) {
                            final String optJsonString3 = optJsonString(optJsonObject2, "min");
                            final String optJsonString4 = optJsonString(optJsonObject2, "max");
                            final long date = DateUtils2.parseDate(signUpDate);
                            if ((optJsonString3 != null && date < DateUtils2.parseDate(optJsonString3)) || (optJsonString4 != null && date > DateUtils2.parseDate(optJsonString4))) {
                                continue;
                            }
                        }
                    }
                }
                string = string2;
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (string != null) {
            return string;
        }
        return s2;
    }

    private static JSONObject optJsonObject(final JSONObject jsonObject, final String s) {
        JSONObject jsonObject2 = null;
        try {
            jsonObject2 = jsonObject.getJSONObject(s);
            return jsonObject2;
        }
        catch (JSONException ex) {
            return jsonObject2;
        }
    }

    private static String optJsonString(final JSONObject jsonObject, final String s) {
        String string = null;
        try {
            string = jsonObject.getString(s);
            return string;
        }
        catch (JSONException ex) {
            return string;
        }
    }

    private static void onConfigFailed(final ConfigListener configListener, final Throwable t) {
    }

    public interface ConfigListener
    {
        void onConfigLoaded();
    }
}
