/*
 * Builds request parameter maps for the backend and runs a few backend calls through RxJava,
 * subscribing on the io scheduler and delivering results on the Android main thread. Sign-up and
 * account lookups hand their outcome to a ResultCallback2, while password reset and unregistration
 * show a loading dialog first and then pick a result dialog or toast by searching the response
 * text. Offer maps are built in layers: buildOfferParams writes its own fields, then
 * addCommonParams adds device and ad-id fields, then addClickParams adds device, signature and
 * user fields. Null values are kept out of maps through MapBuilder or a final removal pass.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.Advertisement;
import co.draretec.model.Impression;
import co.draretec.model.PersonalProfile;
import co.draretec.model.UserInfo;
import co.draretec.network.DraretecService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class ApiHelper {

    private static final String LOG_TAG = Logger6.tagFor(ApiHelper.class);

    /**
     * Callers receive the outcome on the main thread, because each call below uses
     * observeOn(AndroidSchedulers.mainThread()); a failed request reaches onError instead of
     * throwing.
     */
    public interface ResultCallback2<T> {
        void onSuccess(T result);
        void onError(Throwable throwable);
    }

    /**
     * Uses the unauthenticated service, unlike the other calls here that pass
     * AuthManager.getStoredToken(); the request itself runs on Schedulers.io().
     */
    public static void signUp(Map<String, String> params, final ResultCallback2<UserInfo> listener) {
        ApiClient2.createUnauthenticatedService(DraretecService.class)
                .signup(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> notifySignUpSuccess(listener, info), e -> notifySignUpError(listener, e));
    }

    private static void notifySignUpSuccess(final ResultCallback2 listener, UserInfo result) {
        listener.onSuccess(result);
    }

    private static void notifySignUpError(final ResultCallback2 listener, Throwable e) {
        listener.onError(e);
    }

    /**
     * Positional: values needs at least 16 entries in the order of the keys below, or an
     * ArrayIndexOutOfBoundsException is thrown. A null entry drops its key, so an email sign-up
     * passing null for values[5] and values[6] sends no fb_email or fb_uid.
     */
    public static Map<String, String> buildSignUpParams(String... values) {
        MapBuilder mapBuilder = new MapBuilder(new HashMap<>());
        return mapBuilder
                .put("user[auth_type]", values[0])
                .put("user[nickname]", values[1])
                .put("user[email]", values[2])
                .put("user[password]", values[3])
                .put("user[password_confirmation]", values[4])
                .put("user[fb_email]", values[5])
                .put("user[fb_uid]", values[6])
                .put("user[age]", values[7])
                .put("user[sex]", values[8])
                .put("user[zip_code]", values[9])
                .put("recommend", values[10])
                .put("device_id", values[11])
                .put("rooted", values[12])
                .put("carrier", values[13])
                .put("check_key", values[14])
                .put("has_telephone", values[15])
                .map;
    }

    /**
     * Writes straight into the map it was handed, not a copy, and skips null values so optional
     * fields can be chained without checks.
     */
    static final class MapBuilder  {
        Map<String, String> map;
        public MapBuilder(Map<String, String> map) {
            this.map = map;
        }
        public final MapBuilder put(String key, String value) {
            if (value != null) {
                map.put(key, value);
            }
            return this;
        }

    }

    /**
     * context must be an Activity because of the cast; the loading dialog is only shown while that
     * activity is not finishing.
     */
    public static void resetPassword(final Context context, String auth_key, String email) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        if (!((Activity) context).isFinishing()) {
            loadingDialog.show();
        }
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .resetUserPassword(auth_key, email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(rawString -> handleResetPasswordResponse(loadingDialog, context, rawString), throwable -> handleResetPasswordError(loadingDialog, throwable));
    }

    /**
     * Runs on the main thread. The loading dialog is dismissed before the finishing check so it
     * goes away even when no result dialog is shown, and a finishing activity gets no new dialog.
     * Any exception while building the dialog is swallowed.
     */
    private static void handleResetPasswordResponse(final LoadingDialog loadingDialog, final Context context, final String rawString) {
        try {
            loadingDialog.dismiss();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            String response = rawString.toString();
            CharSequence newline = "\n";
            // Newlines are stripped so the substring checks below see the body as one line.
            String result = response.replaceAll(newline.toString(), "");
            Logger6.logInfo("result = %s", result);

            BaseDialog2 baseDialog = new BaseDialog2(context);
            // A single-button dialog; its positive button only dismisses it.
            baseDialog.hideNegativeButton();
            baseDialog.setBottomMargin(12);

            // The connection-failure text is checked first, so a body containing both "Internet
            // Access Fail" and "success" gets the error dialog; a body with neither gets the
            // unknown-error dialog.
            if (result.contains("Internet Access Fail")) {
                baseDialog.setTitle(R.string.all_error_title);
                baseDialog.setMessageRes(R.string.all_error_connection_failed);
                baseDialog.setCancelable(true);
            } else if (result.contains("success")) {
                baseDialog.setTitle(R.string.all_success_hurray);
                baseDialog.setMessageRes(R.string.setting_account_reset_password_check);
            } else {
                baseDialog.setTitle(R.string.all_error_title);
                baseDialog.setMessageRes(R.string.all_error_unknown);
                baseDialog.setCancelable(true);
            }
            baseDialog.setPositiveListener(v -> dismissDialog3(baseDialog, v));
            baseDialog.show();
        } catch (Exception ignored) {

        }
    }

    private static void dismissDialog3(final BaseDialog2 baseDialog, View v) {
        baseDialog.dismiss();
    }

    /**
     * A failed request only removes the loading dialog; the throwable is not shown or passed on.
     */
    private static void handleResetPasswordError(final LoadingDialog loadingDialog, final Throwable throwable) {
        loadingDialog.dismiss();
    }

    /**
     * The context resolved here is captured as dialogContext, so the response handler shows its
     * toast or dialog on that same context.
     */
    public static void unregister(Context context, final String user_id, String auth_token) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        // An Activity is used as it is; any other wrapper is unwrapped to its base context. The
        // result is used both for the finishing check and for the result dialog
        Context baseContext = context instanceof ContextWrapper && !(context instanceof Activity) ? ((ContextWrapper) context).getBaseContext() : context;
        if (baseContext instanceof Activity && !((Activity) baseContext).isFinishing()) {
            loadingDialog.show();
        }
        final Context dialogContext = baseContext;
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .unRegister(user_id, auth_token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        rawString -> handleUnregisterResponse(loadingDialog, dialogContext, rawString),
                        throwable -> handleUnregisterError(loadingDialog, throwable));
    }

    private static void dismissDialog2(final BaseDialog2 baseDialog, View v) {
        baseDialog.dismiss();
    }

    private static void dismissDialog(final BaseDialog2 baseDialog, View v) {
        baseDialog.dismiss();
    }

    /**
     * Same shape as the reset handler, except a body containing "deleted" shows a long toast and
     * then closes every activity through MainApplication instead of showing a dialog. The
     * connection-failure check still comes first, and exceptions are swallowed.
     */
    private static void handleUnregisterResponse(final LoadingDialog loadingDialog, final Context context, final String rawString) {
        try {
            loadingDialog.dismiss();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            String response = rawString.toString();
            CharSequence newline = "\n";
            String result = response.replaceAll(newline.toString(), "");
            Logger6.logInfo("result = %s", result);

            BaseDialog2 baseDialog = new BaseDialog2(context);
            baseDialog.setBottomMargin(12);
            baseDialog.hideNegativeButton();

            if (result.contains("Internet Access Fail")) {
                baseDialog.setTitle(R.string.all_error_title);
                baseDialog.setMessageRes(R.string.all_error_connection_failed);
                baseDialog.setCancelable(true);
                baseDialog.setPositiveListener(v -> dismissDialog2(baseDialog, v));
                baseDialog.show();
            } else if (result.contains("deleted")) {
                Toast.makeText(context, context.getResources().getString(R.string.setting_toast_unregister_success), Toast.LENGTH_LONG).show();
                MainApplication.getInstance().finishAllActivities();
            } else {
                baseDialog.setTitle(R.string.all_error_title);
                baseDialog.setMessageRes(R.string.all_error_unknown);
                baseDialog.setCancelable(true);
                baseDialog.setPositiveListener(v -> dismissDialog(baseDialog, v));
                baseDialog.show();
            }
        } catch (Exception ignored) { }
    }

    private static void handleUnregisterError(final LoadingDialog loadingDialog, final Throwable throwable) {
        loadingDialog.dismiss();
    }

    /**
     * Starts from an empty map, so the result holds only the common fields.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        return addCommonParams(params);
    }

    /**
     * Mutates and returns the same map it was given, creating one only for null, and overwrites
     * any existing keys of the same names. timestamp is the current wall-clock millis, so two
     * calls give different values.
     */
    public static Map<String, String> addCommonParams(Map<String, String> map) {
        Map<String, String> newMap = map;
        if (newMap == null) {
            newMap = new HashMap<>();
        }
        newMap.put("android_id", MainApplication.getInstance().getAndroidId());
        newMap.put("app_ver", ShareUtils.getAppVersion().toString());
        newMap.put("device_model", Build.MODEL);
        // Through MapBuilder, which leaves a null (unencrypted) value out: Retrofit refuses nulls.
        new MapBuilder(newMap).put("c_ad_id", SignatureHelper.encryptAes(AdIdManager.getAdId()));
        // The limit-ad-tracking flag is sent as the literal text "true" or "false".
        newMap.put("c_ad_id_is_lat", AdIdManager.isLimitAdTracking() ? "true" : "false");
        newMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return newMap;
    }

    /**
     * Every numeric field of the advertisement is sent as its decimal string, e.g. reward 100
     * becomes "100".
     */
    public static Map<String, String> buildImpressionParams(String ad_event, Advertisement advertisement) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_event", ad_event);
        params.put("ad_id", String.valueOf(advertisement.getAdId()));
        params.put("offer_title", advertisement.getTitle());
        params.put("reward", String.valueOf(advertisement.getReward()));
        params.put("offer_type", String.valueOf(advertisement.getAdType()));
        return params;
    }

    /**
     * Authenticated with the stored token; the raw ResponseBody is handed to the listener
     * undecoded.
     */
    public static void getUserAccount2(Map<String, String> params, final ResultCallback2<ResponseBody> listener) {
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getUserAccount(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> notifyUserAccountSuccess(listener, result), e -> notifyUserAccountError(listener, e));
    }

    private static void notifyUserAccountSuccess(final ResultCallback2 listener, ResponseBody result) {
        listener.onSuccess(result);
    }

    private static void notifyUserAccountError(final ResultCallback2 listener, Throwable e) {
        listener.onError(e);
    }

    /**
     * Layers run in order (own fields, then addCommonParams, then addClickParams), and a key
     * written by more than one layer keeps the last value; app_ver, for one, ends up as
     * ShareUtils.getAppVersion() from addCommonParams. A failed version lookup is ignored.
     */
    public static Map<String, String> buildOfferParams(int adType, int adId, String offerName, String packageName, int points, boolean fyber, String source, int sourcePoint, String impressionCount) {
        Map<String, String> map = new HashMap<>();
        map.put("thirdparty_offer", String.valueOf(fyber));
        map.put("thirdparty_type", source);
        map.put("thirdparty_reward", String.valueOf(sourcePoint));

        try {
            Context c = MainApplication.getInstance();
            map.put("app_ver", c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName + "_-2");
        } catch (PackageManager.NameNotFoundException ignore) { }

        long currentTime = System.currentTimeMillis();
        // The fields are joined with ";:" and the time is cut to whole seconds before encryption;
        // adId 42, offer "Quiz", package "com.example.quiz", points 100 at 1234567890123 ms gives
        // "42;:Quiz;:com.example.quiz;:100;:1234567890".
        String transaction = SignatureHelper.encryptAes(adId + ";:" + offerName + ";:" + packageName + ";:" + points + ";:" + String.valueOf(currentTime / 1000L));
        map.put("offer_title", offerName);
        map.put("package_name", packageName);
        map.put("offer_reward", String.valueOf(points));
        map.put("transaction", transaction);

        ApiHelper.addCommonParams(map);
        ApiHelper.addClickParams(map, adType, adId, impressionCount);
        return map;
    }

    /**
     * Third-party flags are fixed here, and ad type 8 is passed to the click layer as is; unlike
     * buildOfferParams, no common params are added.
     */
    public static Map<String, String> buildFyberOfferParams(int adId, String offerName, String packageName, String impressionCount) {
        Map<String, String> map = new HashMap<>();
        map.put("thirdparty_offer", "true");
        map.put("thirdparty_type", "fyber");
        map.put("offer_title", offerName);
        map.put("package_name", packageName);

        try {
            Context c = MainApplication.getInstance();
            map.put("app_ver", c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName);
        } catch (Exception ignore) { }

        ApiHelper.addClickParams(map, 8, adId, impressionCount);
        return map;
    }

    /**
     * adType is the ad type, adId is the ad id and impressionCount is the impression count. If
     * the version lookup fails, app_ver is simply left out.
     */
    public static Map<String, String> buildClickParams(int adType, int adId, String impressionCount) {
        Map<String, String> hashMap = new HashMap();

        try {
            Context app = MainApplication.getInstance();
            hashMap.put("app_ver", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception e) {
        }

        // The version entry, if any, is kept and the click fields are added on top.
        return addClickParams(hashMap, adType, adId, impressionCount);
    }

    /**
     * Device and ad fields are written before the try, so they are always present. If any step
     * inside the try throws, the later steps are skipped and the map goes out partly filled.
     */
    private static Map<String, String> addClickParams(Map<String, String> map, int adType, int adId, String impressionCount) {
        Context context = MainApplication.getInstance();
        String deviceId = DeviceIdHelper.getDeviceId(context);
        map.put("device_id", deviceId);
        map.put("click_info[count]", "1");
        map.put("click_info[ad_type]", String.valueOf(adType));
        map.put("adv_id", String.valueOf(adId));

        try {
            map.put("app_key", SignatureHelper.buildSignature());
            map.put("ad_key",SignatureHelper.buildSignatureWithId(adId));
            String userId = DraretecPreferences.getCashButtonLoggedId();
            // Plaintext is user id, current millis and accumulated reward joined by "_", e.g.
            // "77_1234567890123_50", before encryption.
            CharSequence plaintext = userId + "_" + System.currentTimeMillis() + "_" + LockScreenAdManager.getInstance().accumulatedReward;
            map.put("meta_info[acc_point_key]", SignatureHelper.encryptAes(plaintext.toString()));

            PersonalProfile profile = PersonalProfile.getPersonalProfile();
            map.put("user_info[id]", userId);
            // Gender is sent as its enum ordinal, so reordering the enum constants changes the
            // value the server receives.
            map.put("user_info[sex]", Integer.toString(profile.getGender().ordinal()));
            map.put("user_info[age]", Integer.toString(profile.getAge()));
            map.put("timezone_offset", DateUtils2.currentTimezoneOffset());
            // String.valueOf turns a null deviceId into "null", so concat cannot throw here; a
            // device id "abc" is encrypted as "enc_abc".
            map.put("device_key", SignatureHelper.encryptAes("enc_".concat(String.valueOf(deviceId))));

            if (impressionCount != null) {
                map.put("impression_count", impressionCount);
            }
        } catch (Exception ignore) { }
        // Values left unencrypted (null, as MapBuilder leaves them) are dropped: Retrofit refuses nulls.
        map.values().removeAll(java.util.Collections.singleton(null));
        return map;
    }

    /**
     * A list of pairs rather than a map, the form the impression builder below needs for repeated
     * keys.
     */
    public static List<Pair<String, String>> buildLocaleParams() {
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>("locale", Locale.getDefault().getLanguage()));
        return list;
    }

    /**
     * Each stored impression adds three pairs in the order content_type, content_id, impressions
     * under the same "[]" keys, so the server can group them into one entry per impression. The
     * SparseArray is walked by index in key order and null entries are skipped; an empty array
     * yields an empty list, which is still logged.
     */
    public static List<Pair<String, String>> buildImpressionExposureParams() {
        List<Pair<String, String>> list = new ArrayList<>();
        SparseArray<Impression> sparseArray = LockScreenAdManager.getInstance().impressions;
        if (sparseArray.size() != 0) {
            for (int i = 0; i < sparseArray.size(); i++) {
                Impression impression = sparseArray.get(sparseArray.keyAt(i));
                if (impression != null) {
                    list.add(new Pair<>("meta_info[exposures][][content_type]", Integer.toString(impression.getAdType())));
                    list.add(new Pair<>("meta_info[exposures][][content_id]", Integer.toString(impression.getAdId())));
                    list.add(new Pair<>("meta_info[exposures][][impressions]", Integer.toString(impression.getImpressions())));
                }
            }
        }
        Logger6.logInfo("impression param = " + ShareUtils.joinPairs(list));
        return list;
    }

    /**
     * A host lookup failure, as when the device is offline, gets a fixed English message; any
     * other throwable returns its getMessage(), which may be null.
     */
    public static String errorMessage(Throwable e) {
        return e instanceof UnknownHostException
                ? "Can't access to the server. Please check your internet connection"
                : e.getMessage();
    }
}
