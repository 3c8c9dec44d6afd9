/*
 * Sends analytics to Firebase. Events and user properties are sent only when DEBUG is true and
 * FireBasehelper has created the FirebaseAnalytics instance; otherwise the calls return quietly.
 * The fixed log* and track* methods funnel into logResult and logEvent, which turn typed Pair
 * values into a Bundle under sanitized names. User stats take a separate path: loadUserStats fires
 * two service requests, each callback stores counts in static fields and counts down statsLatch,
 * and the waiting thread then builds a UserStats. That UserStats goes through notifyCompletion to
 * sendUserProperties, which merges profile, purchase, device and attribution data into one
 * JSONObject before setting each entry as a user property.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import co.draretec.MainApplication;
import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.PersonalProfile;
import co.draretec.model.RedeemProduct;
import co.draretec.network.DraretecService;
import co.draretec.util.ViewUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AnalyticsHelper {
    public static final String TAG = Logger6.tagFor(AnalyticsHelper.class);
    /**
     * Every Firebase call in this class is skipped when this is false, though sendUserProperties
     * still builds its JSON first.
     */
    public static final boolean DEBUG = FeatureFlags.eventTrackingEnabled;
    
    /**
     * Created only by FireBasehelper; until then logEvent, setUserProperties and
     * sendUserProperties send nothing.
     */
    private static FirebaseAnalytics analytics;
    private static MixpanelAPI analyticsClient;
    
    /**
     * Created fresh by each loadUserStats run with a count of two, one per response, and set back
     * to null once that run stops waiting.
     */
    private static CountDownLatch statsLatch;
    /**
     * -1 stands for "not received"; the response callbacks overwrite these four fields and
     * loadUserStats copies them into a UserStats.
     */
    private static int recommendCount = -1;
    private static int recommendedCount = -1;
    private static int purchaseCount = -1;
    private static float purchaseAmount = -1;
    
    /**
     * Callback for the stats load; notifyCompletion passes it null as the result.
     */
    public interface CompletionListener {
        void onCompleted(Object result);
    }

    //Firebase analytics helper
    public static void FireBasehelper(Context context)
    {
        // Unsupported devices never get an instance, so all logging stays off for them.
        if(!DeviceUtils2.isSupported(context)) return;

        if(DEBUG){
            // Repeat calls keep the first instance.
            if(analytics ==null) {
                analytics = FirebaseAnalytics.getInstance(context);
            }
        }
    }
    
    // Replaces whitespace, '/', '(' and ')' with '_'
    private static String sanitizeName(String name) {
        // For example "Screen Width (dp)" becomes "Screen_Width__dp_", each replaced character
        // giving its own underscore.
        return name == null ? null : name.replaceAll("[\\s/()]", "_");
    }
    
    /**
     * Each pair becomes one Bundle entry keyed by its sanitized name, with the put method picked
     * by the first matching instanceof check, so ("Price", 25) is stored with putInt; any other
     * non-null object is stored as its toString().
     */
    public static void logEvent(String event, Pair<String, ?> ... paras) {
        if(DEBUG) {
            if(analytics != null) {
                Bundle params = null;
                
                // A call with no pairs passes an empty array, so params is an empty Bundle. params
                // stays null only when an explicit null array is passed.
                if(paras != null) {
                    params = new Bundle();
                    for(Pair<String, ?> para : paras) {
                        String key = sanitizeName(para.first);
                        Object obj = para.second;
                        if(obj instanceof Integer) {
                            params.putInt(key, (Integer)obj);
                        } else if(obj instanceof Long) {
                            params.putLong(key, (Long)obj);
                        } else if(obj instanceof Float) {
                            params.putFloat(key, (Float)obj);
                        } else if(obj instanceof Double) {
                            params.putDouble(key, (Double)obj);
                        } else if(obj instanceof Boolean) {
                            params.putBoolean(key, (Boolean)obj);
                        } else if(obj != null) {
                            params.putString(key, obj.toString());
                        } else {
                            // A null value is stored as a null String under its key, so the key
                            // still appears in the Bundle.
                            params.putString(key, (String)obj);
                        }
                    }
                }
                
                // The event name is sanitized the same way, so "Share Purchase" is sent as
                // "Share_Purchase".
                analytics.logEvent(sanitizeName(event), params);
            }
        }
    }
    
    public static void setUserProperties(Pair<String, ?> ... paras) {
        if(DEBUG) {
            if(analytics != null) {
                // The Firebase user id is set again on every call, from the logged-in id kept in
                // DraretecPreferences.
                analytics.setUserId(DraretecPreferences.getCashButtonLoggedId());
                for(Pair<String, ?> para : paras) {
                    String key = sanitizeName(para.first);
                    Object obj = para.second;
                    // Pairs whose name is null are skipped; a null value is passed on as a null
                    // String.
                    if(key != null) {
                        analytics.setUserProperty(key, obj == null ? (String)obj : obj.toString());
                    }
                }
            }
        }
    }

    public static void logSharePurchase(RedeemProduct product) {
        // The event is sent only when the product has a company name; Price is 0 when the product
        // name yields no digits.
        String companyName = product.getCompanyName();
        int price = parseIntOrZero(product.getName());
        if(companyName != null) {
            AnalyticsHelper.logEvent("Share Purchase", new Pair<String, Object>("Product Type", companyName), new Pair<String, Object>("Price", price));
        }
    }
    
    public static int parseIntOrZero(String text) {
        // The text is reduced by ShareUtils.digitsOnly before parsing; a null or empty result
        // gives 0, and a digit run too long for an int makes Integer.valueOf throw
        // NumberFormatException.
        text = ShareUtils.digitsOnly(text);
        return text == null || text.equals("") ? 0 : Integer.valueOf(text);
    }

        
    /**
     * loadUserStats waits up to 10 seconds for answers delivered on the main thread, so it runs on
     * a thread of its own (start(), not run()). The listener receives null, not the stats.
     */
    public static void fetchUserStats(final CompletionListener listener) {
        (new Thread() {
            public void run() {
                loadUserStats(listener);
            }
        }).start();
    }
    
    public static void emptyTrackingHook1() { }
    public static void emptyTrackingHook2() { }
    public static void emptyTrackingHook3() { }
    public static void emptyTrackingHook4() { }
    
    /**
     * Snapshot of the four stats values handed from loadUserStats to sendUserProperties; a value
     * below zero means that answer did not arrive.
     */
    public static final class UserStats {
        public UserStats(int referralCount, int inviteeCount, int buyerCount, float totalRevenue) {
            this.referralCount = referralCount;
            this.inviteeCount = inviteeCount;
            this.buyerCount = buyerCount;
            this.totalRevenue = totalRevenue;
        }
        
        /**
         * These -1 initializers are overwritten by the constructor, which is the only way to
         * create an instance.
         */
        public int referralCount = -1;
        public int inviteeCount = -1;
        public int buyerCount = -1;
        public float totalRevenue = -1;
    }

    /**
     * Blocks its thread for up to 10 seconds, so it must not run on the main thread: both
     * responses are delivered there, and waiting on it would hold them back until the timeout.
     */
    private static void loadUserStats(final CompletionListener listener) {
        // Wraps the caller's listener so the stats go to sendUserProperties first and the caller
        // then gets null.
        final CompletionListener safeListener = new CompletionListener() {
            public void onCompleted(Object result) {
                notifyCompletion(listener, result);
            }
        };
        
        // The latch is set before either request starts so that a fast response already finds it
        // to count down.
        statsLatch = new CountDownLatch(2);
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getRecommendationCount(DraretecPreferences.getCashButtonLoggedId(), ApiHelper.buildCommonParams())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((body) -> onRecommendationResult(body),
                    (err) -> onRecommendationError(err)
                );

        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                .getPurchaseCount(DraretecPreferences.getCashButtonLoggedId(), ApiHelper.buildCommonParams())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((body) -> onPurchaseResult(body),
                    (err) -> onPurchaseError(err)
                );
        
        // Wait for both responses, at most 10 seconds
        try {
            statsLatch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        if(safeListener != null) {
            // Built from whatever the four static fields hold after the wait: recommendCount 3,
            // recommendedCount 0, purchaseCount 1 and purchaseAmount 49 give UserStats(3, 0, 1,
            // 49.0), and a request that has not answered leaves its pair as it stood.
            safeListener.onCompleted(new UserStats(recommendCount, recommendedCount, purchaseCount, purchaseAmount));
        }
        
        // Clearing the latch makes a response that arrives after the timeout count down nothing.
        statsLatch = null;
    }
    
    private static void notifyCompletion(final CompletionListener outerListener, Object result) {
        // The cast holds because the only caller, safeListener, receives the UserStats built in
        // loadUserStats.
        UserStats stats = (UserStats) result;
        Logger6.logInfo("CompletionListener onCompleted", new Object[0]);

        sendUserProperties(stats);
        
        if (outerListener != null) {
            outerListener.onCompleted(null);
        }
    }

    /**
     * With null stats, putPurchaseProperties reports Total Revenue 0.0, Buyer No, Inviter No,
     * Referral Count 0 and Invitee No alongside the current profile and device data.
     */
    public static void reportUserStats() {
        sendUserProperties(null);
    }
    
    private static void sendUserProperties(UserStats stats) {
        try{
            // The four put* helpers write into this one object in order, so a key written by a
            // later helper, such as an attribution key in putExtraProperties, replaces an earlier
            // value of the same name.
            JSONObject jsonObject = new JSONObject();
            
            putProfileProperties(jsonObject);
            putPurchaseProperties(jsonObject, stats);
            putDeviceProperties(jsonObject);
            putExtraProperties(jsonObject);

            // Nothing is sent when a helper throws JSONException, since sending starts only after
            // all four have run.
            if(DEBUG) {
                if(analytics != null) {
                    analytics.setUserId(DraretecPreferences.getCashButtonLoggedId());
                    // Each entry of the merged JSON comes from ShareUtils.jsonToMap and is then
                    // sanitized and sent as in setUserProperties.
                    Map<String, Object> paras = ShareUtils.jsonToMap(jsonObject);
                    for (Map.Entry<String, Object> para : paras.entrySet()) {
                        String key = sanitizeName(para.getKey());
                        Object obj = para.getValue();
                        if(key != null) {
                            analytics.setUserProperty(key, obj == null ? (String)obj : obj.toString());
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Logger6.logVerbose("JSONException!!!!! " + e, new Object[0]);
            e.printStackTrace();
        }        
    }
    
    private static void putProfileProperties(JSONObject jsonObject) throws JSONException { // Profile
        // Profile keys are added only when a stored profile exists; JSONObject.put with a null
        // value removes the key, so a missing zipcode, email or campaign code is simply absent.
        PersonalProfile personalProfile = PersonalProfile.getPersonalProfile();
        if(personalProfile != null) {
            // Looks up the Gender constant at the same ordinal, which is the profile's own gender
            // value.
            jsonObject.put("Gender", PersonalProfile.Gender.values()[personalProfile.getGender().ordinal()]);
            jsonObject.put("Zipcode", personalProfile.getZipcode());
            if(personalProfile.getBirthday() != null) {
                // Only a birthday with exactly three '/'-separated parts gives a Birthyear, taken
                // from the third part: "04/12/1990" gives 1990.
                String[] birthdays = personalProfile.getBirthday().split("/");
                if(birthdays.length == 3) {
                    jsonObject.put("Birthyear", Integer.parseInt(birthdays[2]));
                }
            }
            jsonObject.put("$email", personalProfile.getEmail());
        }
        jsonObject.put("Campaign Code", DraretecPreferences.getInstance().getString("campaign", null));
    }

    private static void putPurchaseProperties(JSONObject jsonObject, UserStats stats) throws JSONException {
        // Null stats and the -1 "not received" marker both count as no revenue, no purchases, no
        // referrals and no invitee; for UserStats(3, 0, 1, 49.0) this writes Total Revenue 49.0,
        // Buyer Yes, Inviter Yes, Referral Count 3 and Invitee No.
        if(stats != null && stats.totalRevenue >= 0) {
            jsonObject.put("Total Revenue", stats.totalRevenue);
        } else {
            jsonObject.put("Total Revenue", 0.0);
        }

        if(stats != null && stats.buyerCount > 0) {
            jsonObject.put("Buyer", "Yes");
        } else {
            jsonObject.put("Buyer", "No");
        }
        
        if(stats != null && stats.referralCount > 0) {
            jsonObject.put("Inviter", "Yes");
            jsonObject.put("Referral Count", stats.referralCount);
        } else {
            jsonObject.put("Inviter", "No");
            jsonObject.put("Referral Count", 0);
        }
        
        if(stats != null && stats.inviteeCount > 0) {
            jsonObject.put("Invitee", "Yes");
        } else {
            jsonObject.put("Invitee", "No");
        }
    }

    private static void putDeviceProperties(JSONObject jsonObject) throws JSONException{
        // The returned array holds width at index 0 and height at index 1, in dp.
        float[] sw = ViewUtils.getScreenSizeDp(MainApplication.getInstance());
        jsonObject.put("Screen Width (dp)", sw[0]);
        jsonObject.put("Screen Height (dp)", sw[1]);

        jsonObject.put("Device ID", DeviceIdHelper.getDeviceId(MainApplication.getInstance()));
        // A null advertising id leaves this key out, since put removes keys whose value is null.
        jsonObject.put("Google AD ID", AdIdManager.getAdId());
    }

    private static void putExtraProperties(JSONObject jsonObject) throws JSONException {
        // Attribution pairs are added under their own names, unsanitized here; sendUserProperties
        // sanitizes them later.
        ArrayList<Pair<String, String>> attributs = (ArrayList) AdjustHelper.getAttribution();
        if(attributs != null) {
            for(Pair<String, String> attr : attributs) {
                String k = attr.first;
                String v = attr.second;
                // Pairs with a null value are skipped, and a pair whose put fails, such as one
                // with a null name, is dropped without stopping the others.
                if(v != null) {
                    try {
                        jsonObject.put(k, v);
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }
    
    public static void emptyTrackingHook5() { }
    public static void emptyTrackingHook6() { }
    
    /**
     * Every branch counts the latch down exactly once, so loadUserStats stops waiting as soon as
     * both responses are handled rather than after the full 10 seconds.
     */
    private static void onRecommendationResult(String body) {
        String result = body.toString();
        Logger6.logInfo("getTotalRecommendation - result = %s", result);
        // This literal body marks a failed connection and resets both counts to -1.
        if (result.equals("Internet Access Fail")) {
            recommendCount    = -1;
            recommendedCount = -1;
            releaseStatsLatch();
        }
        else {
            try {
                // For {"recommend":4,"recommended":1} this sets recommendCount 4 and
                // recommendedCount 1; a missing key throws JSONException after any earlier field
                // was already set.
                JSONObject jsonObj = new JSONObject(result);
                recommendCount = jsonObj.getInt("recommend");
                recommendedCount = jsonObj.getInt("recommended");
                releaseStatsLatch();
            } catch (JSONException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
                releaseStatsLatch();
            }
        }
    }
    
    /**
     * Failed requests still count down so the waiting thread is released.
     */
    private static void onRecommendationError(Throwable t) {
        releaseStatsLatch();
    }
    
    /**
     * Handles the total purchase response
     */
    private static void onPurchaseResult(String response){
        String result = response.toString();
        Logger6.logInfo("getTotalPurchase - result = %s", result);

        // Same handling as onRecommendationResult: the failure literal resets both fields to -1,
        // and a body like {"count":2,"amount":30} sets purchaseCount 2 and purchaseAmount 30.0.
        if (result.equals("Internet Access Fail")) {
            purchaseCount =-1;
            purchaseAmount=-1;
            releaseStatsLatch();
        }
        else{
            try {
                JSONObject jsonObj = new JSONObject(result);
                purchaseCount = jsonObj.getInt("count");
                purchaseAmount = jsonObj.getInt("amount");
                releaseStatsLatch();
            } catch (JSONException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
                releaseStatsLatch();
            }
        }
    }
    
    private static void onPurchaseError(Throwable t) {
        releaseStatsLatch();
    }
    
    private static void releaseStatsLatch() {
        // The latch is read once into a local so that loadUserStats clearing statsLatch on its own
        // thread between the check and countDown cannot cause a NullPointerException.
        CountDownLatch latch = statsLatch;
        if(latch != null) {
            latch.countDown();
        }
    }    
    
    public static void emptyTrackingHook7() { }
    
    public static void logLockScreenEvent(String name) {
        // The event is logged only when at least one of the two lock screen threshold values is
        // above -2.
        if(LockScreenActivity.dragThresholdDp.getValue() > -2 || LockScreenActivity.moveThresholdDp.getValue() > -2) {
            logEvent(name);
        }
    }
    
    
    public static void trackAccessTokenRequest() { }

    /** Sends the queued Mixpanel events now; nothing happens while no Mixpanel client is set. */
    public static void flush() {
        if (analyticsClient != null) {
            analyticsClient.flush();
        }
    }

    /** Refreshes the purchase and referral stats in the background and reports them. */
    public static void updatePurchaseStats() {
        // Runs loadUserStats on its own thread with no listener; notifyCompletion skips the
        // callback for null.
        new Thread(() -> loadUserStats(null)).start();
    }

    public static void trackTokenRefresh() {
        logEvent("Push Token Refresh");
    }

    public static void logErrorEvent() {
        logEvent("Error");
    }

    // email log in
    public static void trackLoginSuccess() {
        logResult("Log In", "Email", "Success");
    }

    public static void trackLoginError() {
        logResult("Log In", "Email", "Error");
    }

    public static void trackLoginRejected() {
        logResult("Log In", "Email", "Rejected");
    }

    // Facebook log in
    public static void logLoginSuccess() {
        logResult("Log In", "Facebook", "Success");
    }

    public static void logLoginFailure() {
        logResult("Log In", "Facebook", "Failure");
    }

    public static void logLoginServerError() {
        logResult("Log In", "Facebook", "Server Error");
    }

    public static void logSignUpSuccess() {
        logResult("Sign Up", null, "Success");
    }

    public static void logSignUpError() {
        logResult("Sign Up", null, "Error");
    }

    public static void logSignUpFailure() {
        logResult("Sign Up", null, "Failure");
    }

    public static void logEmailNull() {
        logResult("Sign Up", null, "Email Null");
    }

    // click upload
    public static void logClickError() {
        logResult("Click", null, "Error");
    }

    public static void logClickFailure() {
        logResult("Click", null, "Failure");
    }

    public static void logClickRejected() {
        logResult("Click", null, "Rejected");
    }

    public static void logNicknameMissing() {
        logResult("Click", null, "Nickname Missing");
    }

    public static void logPaidCheckFailed() {
        logResult("Click", null, "Paid Check Failed");
    }

    /**
     * With a type the event carries Type and Result, otherwise only Result: trackLoginSuccess
     * sends "Log_In" with Type "Email" and Result "Success", while logSignUpError sends "Sign_Up"
     * with Result "Error".
     */
    private static void logResult(String event, String type, String result) {
        if (type != null) {
            logEvent(event, new Pair<String, Object>("Type", type), new Pair<String, Object>("Result", result));
        } else {
            logEvent(event, new Pair<String, Object>("Result", result));
        }
    }
    public static void emptyTrackingHook8() { }
    public static void emptyTrackingHook9() { }
    public static void emptyTrackingHook10() { }
    public static void emptyTrackingHook11() { }
}
