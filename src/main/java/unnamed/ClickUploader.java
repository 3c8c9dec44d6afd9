/*
 * Sends one ad click to the server and acts on the reply. Each constructor takes a snapshot of the
 * ad and of the lock-screen reward state through prepare and assignFields, including the
 * impression query pairs and lock-screen JSON. uploadClick chooses one of three parameter sets by
 * getCategory and subscribes on the io scheduler. The reply is then handled on a computation
 * thread by handleResponse, which may open the market, open MainActivity or update AdManager3, or
 * by handleUploadError. A retry runs on a shallow clone that shares every reference but has its
 * own retryCount.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.Advertisement;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.MainActivity;

import com.braroto.lockscreen.NBTLockScreenService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;
import rx.schedulers.Schedulers;
import rx.Observable;

public class ClickUploader implements Cloneable {
    private static final String TAG = Logger.tagFor(ClickUploader.class);

    /**
     * launchMarket casts this to Activity. With the application context from the no-argument
     * constructor the cast fails, and the catch branch starts the activity with
     * FLAG_ACTIVITY_NEW_TASK instead.
     */
    private Context context;
    private int adId;
    public int adType;
    private String title;
    private String packageName;
    private int reward;
    public String marketUri;
    private String subMessage;

    public boolean thirdParty;
    private String partnerName;

    private List<Pair<String, String>> queryParams;
    /**
     * Holds whatever prepare received as state; both Advertisement constructors pass the ad's
     * reward here, and it is sent only in the offer parameters.
     */
    private int sessionState;
    /**
     * assignFields fills this from prepare's accumulatedReward argument, so a 0 here means no
     * reward had accumulated when the click was made.
     */
    private int slotIndex;
    /**
     * assignFields fills this from prepare's displayingReward argument. It is 0 for CPI_END ads,
     * and checkPaidStatus only reads "is_paid" when it is above 0.
     */
    private int paymentMode;

    private String lockScreenId;

    /**
     * Milliseconds at construction; shown in the debug notifications and in the retry and success
     * log notes.
     */
    private long clickTime;
    // retries stop once this time has passed
    private long retryDeadline;
    private int retryCount;
    /**
     * Used as the notification id, so showTimedToast on a retry replaces the same notification and
     * showFailureToast cancels it.
     */
    private int requestId;

    /**
     * An ad id of 1 makes handleResponse skip the per-ad bookkeeping and only refresh the
     * timestamps with nulls.
     */
    public ClickUploader() {
        context = MainApplication.getInstance();

        // default click: ad id 1, ad type 4
        prepare(1, 4, null, null, 0, null , null,
                false, 0);
    }

    public ClickUploader(Advertisement ad) {
        context = MainApplication.getInstance();

        prepare(ad.getAdId(), ad.getAdType(), ad.getTitle(), ad.getPackageName(),
                ad.getReward(), ad.getUri(), ad.getSubMessage(),
                ad.isThirdParty(), ad.getReward());
    }

    public ClickUploader(Context context, Advertisement adv) {
        this.context = context;

        prepare(adv.getAdId(), adv.getAdType(), adv.getTitle(), adv.getPackageName(),
                adv.getReward(), adv.getUri(), adv.getSubMessage(),
                adv.isThirdParty(), adv.getReward());
    }

    private void prepare(int adId, int adType, String title, String packageName, int reward,
                         String uri, String subMessage, boolean isThirdParty, int state) {
        long clickTime = System.currentTimeMillis();
        // Copied unchanged into every retry clone, so all retries of one click stop at the same
        // moment.
        long retryDeadline = DateUtils2.nextHourStart();

        LockScreenAdManager adManager = LockScreenAdManager.getInstance();
        int accumulatedReward = adManager.accumulatedReward;
        int displayingReward = 0;
        // CPI_END skips the display-reward lookup and keeps 0.
        if (adType != Advertisement.CPI_END)
            displayingReward = adManager.getDisplayReward();
        // The remainder is always below Integer.MAX_VALUE, so the cast cannot overflow; for
        // example, 3,000,000,000 ms gives 852,516,353.
        int requestId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

        // The arguments are positional: accumulatedReward lands in slotIndex and displayingReward
        // in paymentMode.
        assignFields(adId, adType, title, packageName, reward, uri, subMessage, isThirdParty,
                state, accumulatedReward, displayingReward, clickTime, retryDeadline, requestId);
    }

    private void assignFields(int adId, int adType, String title, String packageName, int reward,
                              String uri, String subMessage, boolean isThirdParty, int state,
                              int slotIndex, int paymentMode, long clickTime, long retryDeadline,
                              int requestId) {
        this.adId = adId;
        this.adType = adType;
        this.title = title;
        this.packageName = packageName;
        this.reward = reward;
        this.marketUri = uri;
        this.subMessage = subMessage;

        this.thirdParty = isThirdParty;
        // Stays empty unless the ad is third-party with type THIRDPARTY_AD_1_FYBER; the value is
        // sent only through buildOfferParams.
        this.partnerName = "";
        if (isThirdParty && (adType == Advertisement.THIRDPARTY_AD_1_FYBER))
            partnerName = "fyber";

        sessionState = state;
        this.slotIndex = slotIndex;
        this.paymentMode = paymentMode;

        this.clickTime = clickTime;

        this.retryDeadline = retryDeadline;
        retryCount = 0;
        this.requestId = requestId;

        // Both values are taken once at construction, so every retry of this click sends the same
        // impression snapshot.
        queryParams = ApiHelper.buildImpressionExposureParams();
        lockScreenId = LockScreenActivity.getImpressionCountsJson();
    }

    /**
     * Changes only the two ids and returns this for chaining. partnerName, the reward snapshot and
     * the other derived fields keep the values computed for the old type.
     */
    public final ClickUploader withIds(int adId, int adType) {
        this.adId = adId;
        this.adType = adType;
        return this;
    }

    /**
     * Maps the ad type to the server's click category. Any type not listed passes through
     * unchanged, so category 26 elsewhere is reached only when adType itself is 26.
     */
    private int getCategory() {
        int category;

        switch (adType) {
            case Advertisement.CPI_LANDING:
            case Advertisement.CPM_CPI:
                category = 6;
                break;

            case Advertisement.SU_CPA:
            case Advertisement.LIKE:
            case Advertisement.PACKAGE_START_CPA:
            case Advertisement.READERS_HUB:
                category = 8;
                break;

            case Advertisement.PACKAGE_START_CPV:
            case Advertisement.CPC_WEBVIEW:
            case Advertisement.INFORMATION:
                category = 1;
                break;

            default:
                category = adType;
                break;
        }

        return category;
    }

    public final void uploadClick() {
        Logger.logInfo("ClickManager - start");

        // Without a logged-in id nothing is sent and no retry is scheduled; the user only gets a
        // notification.
        if (DraretecPreferences.getCashButtonLoggedId() == null) {
            AnalyticsHelper.logNicknameMissing();
            NotificationHelper.showWelcomeNotification(context,
                    context.getString(R.string.all_nickname_null_title),
                    context.getString(R.string.all_nickname_null_message));

            Logger.logDebug("sendClickInfo is cancelled since nickname is null");
            return;
        }

        if (DraretecPreferences.getMixpanelDebug() > 0) {
            String adDisplay = "click";

            StringBuilder impressionLog = new StringBuilder();
            List<Pair<String, String>> impressionInfo = queryParams;
            // each impression entry spans three consecutive pairs
            Iterator<Pair<String, String>> iterator = impressionInfo.iterator();
            // Each pass calls next() three times, so queryParams must hold a multiple of three
            // pairs, or this debug logging throws NoSuchElementException.
            while (iterator.hasNext()) {
                impressionLog.append("(" + iterator.next().second + "," + iterator.next().second + ","
                        + iterator.next().second + ")");
            }

            String adClicked = "(" + adType + "," + adId + ")";
            // Reads the live slot index from AdSlotManager, not the slotIndex field.
            int slotIndex = AdSlotManager.getInstance().slotIndex;
            AnalyticsHelper.logEvent("Debug",
                    new Pair<>("Debug type", adDisplay),
                    new Pair<>("impression", impressionLog.toString()),
                    new Pair<>("ad clicked", adClicked),
                    new Pair<>("current slot index", slotIndex));
        }

        DraretecService service = ApiClient2.createServiceWithParams(DraretecService.class,
                AuthManager.getStoredToken(),
                queryParams);

        Observable<ResponseBody> response;
        int category = getCategory();
        // Categories 6 and 8 send the short click parameters, 26 sends the offer form with title
        // and package, and every other category sends the full offer parameters.
        if (category == 6 || category == 8) {
            response = service.sendClickInfo(ApiHelper.buildClickParams(category,
                    adId, lockScreenId));

        } else if (category == 26) {
            response = service.sendClickInfo(ApiHelper.buildFyberOfferParams(
                    adId, title, packageName, lockScreenId));

        } else {
            response = service.sendClickInfo(ApiHelper.buildOfferParams(category,
                    adId, title, packageName, reward, thirdParty, partnerName, sessionState, lockScreenId));
        }

        // The request runs on the io scheduler and both callbacks run on a computation thread, so
        // the retry's Thread.sleep blocks a computation worker rather than the UI thread.
        response.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(
                        responseBody -> handleResponse(responseBody),
                        throwable -> handleUploadError(throwable)
                );
        // Posted as soon as the request is subscribed, before any reply arrives.
        showTimedToast("Uploading your click");

        // Only the first attempt records a tracking event, so retry clones, which have retryCount
        // above 0, are not counted again.
        if (retryCount == 0) {
            category = getCategory();
            if (category == 6) {
                AdjustHelper.trackEvent("k653lp");
            } else if (category == 8) {
                AdjustHelper.trackEvent("5hi3x9");
            } else if (category == 26) {
                AdjustHelper.trackEvent("9ih6b6");
            } else AdjustHelper.trackEvent("xvopcx");
        }
    }

    /**
     * Stores the intent on the application before starting it and uses request code 89 when the
     * context is an Activity. If starting fails, it builds a fresh intent with
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a non-Activity context.
     */
    private void launchMarket() {
        Intent launchIntent = BrowserLauncher.buildWebViewIntent(context, marketUri);

        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        MainApplication.getInstance().pendingIntent = launchIntent;
        try {
            ((Activity) context).startActivityForResult(launchIntent, 89);

        } catch (Exception e) {
            launchIntent = BrowserLauncher.buildWebViewIntent(context, marketUri);

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            MainApplication.getInstance().pendingIntent = launchIntent;
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    private void handleFailure(String returnMessage) {
        new ServerErrorMessage(returnMessage);

        // The null check comes first so the equals calls below never run on null.
        boolean noAccessError = returnMessage == null || returnMessage.equals("Internet Access Fail")
                || returnMessage.equals("record not found")
                || returnMessage.equals("Unauthorized");
        if (noAccessError) {
            AnalyticsHelper.logClickRejected();

        } else if (returnMessage.equals("IGA Fail")) {
            AnalyticsHelper.logClickRejected();

            AdManager3.getInstance().removeAd(adId, 0);

            String currentMarketPackage = packageName != null ? packageName.trim() : null;
            if (currentMarketPackage != null && !currentMarketPackage.equals("0")
                    && !currentMarketPackage.equals("null")) {
                AdManager3.getInstance().addCompletedPackage(currentMarketPackage, adType);
            }
        } else {
            AnalyticsHelper.logClickFailure();
        }
    }

    /**
     * Returns null on malformed input after logging a click error, so callers must check for null.
     */
    private static JSONObject parseJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            AnalyticsHelper.logClickError();
            return null;
        }
    }

    /**
     * A null response passes two nulls to refreshWith. If either key is missing, it logs and
     * returns without refreshing. Note the argument order: the meta timestamp is passed before the
     * ad list timestamp.
     */
    private static void saveTimestamps(JSONObject response) {
        String prefix = null, suffix = null;
        if (response != null) {
            try {
                prefix = response.getString("ad_list_timestamp");
                suffix = response.getString("meta_matrix_timestamp");

            } catch (JSONException e) {
                AnalyticsHelper.logClickError();
                return;
            }
        }

        AdManager3.refreshWith(suffix, prefix);
    }

    /**
     * The result is true unless paymentMode is above 0 and "is_paid" is present and either false
     * or unreadable; a missing key counts as a valid completion.
     */
    private boolean checkPaidStatus(JSONObject response) {
        boolean isValidCompletion = true;
        if (response != null && paymentMode > 0) {
            if (response.has("is_paid"))
                try {
                    if (!response.getBoolean("is_paid")) {
                        isValidCompletion = false;
                        AnalyticsHelper.logPaidCheckFailed();
                    }
                } catch (JSONException e) {
                    AnalyticsHelper.logClickError();
                    isValidCompletion = false;
                }
        }

        return isValidCompletion;
    }

    /**
     * Only a JSON object passes; a JSON array or plain text such as "Thirdparty Success" returns
     * false.
     */
    private static boolean isValidJson(String returnResult) {
        try {
            new JSONObject(returnResult);
            return true;
        } catch (JSONException e) {
            // not a json string
            return false;
        }
    }

    /**
     * The result is true when the key is missing or cannot be parsed, and false only when
     * compareVersions returns a negative value for the current version against the latest one.
     */
    private static boolean isLatestVersion(JSONObject response) {
        try {
            if (response.has("latest_version")) {
                Version currentVer = ShareUtils.getAppVersion();
                Version latestVer = Version.parse(response.getString("latest_version"));
                Logger.logInfo("curr ver=%s, latestVer to ver=%s", currentVer, latestVer);

                if (currentVer.compareVersions(latestVer) < 0)
                    return false;
            }
        } catch (JSONException e) {
        }

        return true;
    }

    /**
     * Does nothing unless isDebugMode is true. It appends the click time formatted as, for
     * example, "Mar 05, 14:30" and posts it under requestId.
     */
    private void showTimedToast(String text) {
        if (!isDebugMode()) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, HH:mm");
        text += " requested at " + sdf.format(new Date(clickTime));

        NotificationHelper.showOngoingNotification(context, requestId, text);
    }

    /**
     * Debug-only as well; it sends the text to the lock-screen service as an action instead of
     * posting a notification.
     */
    private void notifyCompletion(String text) {
        if (!isDebugMode()) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, HH:mm");
        text += " requested at " + sdf.format(new Date(clickTime));

        NBTLockScreenService.sendActionWithText(context, "co.draretec.intent.ACTION_CLICK_COMPLETION_NOTIFICATION", text);
    }

    /**
     * Despite its name, it cancels the notification posted under requestId, and it is also called
     * after success.
     */
    private void showFailureToast() {
        if (!isDebugMode()) {
            return;
        }
        NotificationHelper.cancelNotification(context, requestId);
    }

    public static boolean isDebugMode() {
        return FeatureFlags.debugMode && FeatureFlags.verboseLogging;
    }

    /**
     * A 401 starts a token request, but any HttpException also blocks the retry below, so the next
     * attempt must come from a new click.
     */
    private void handleUploadError(Throwable err) {
        boolean isInterceptedException = err instanceof HttpException;
        if (isInterceptedException) {
            int code = ((HttpException) err).code();
            if (code == 401) {
                AuthManager.requestAccessToken(context,
                        DraretecPreferences.getCashButtonLoggedId(),
                        AuthManager.getMasterKey(context),
                        null,
                        null);
            }
        }

        int category = getCategory();

        EventType2 eventType = EventType2.CLICK_ACTION;
        if (category == 6)
            eventType = EventType2.CLICK_ACTION_CPI;
        else if (category == 8)
            eventType = EventType2.CLICK_ACTION_CPA;
        else if (category == 26)
            eventType = EventType2.CLICK_ACTION_FYBER;

        // only plain clicks are retried, and not after an HTTP error
        boolean shouldRetry = eventType == EventType2.CLICK_ACTION && !isInterceptedException
                && System.currentTimeMillis() < retryDeadline;
        if (shouldRetry) {
            try {
                // Waits 10 seconds before each retry; an interruption is printed and the retry
                // goes ahead anyway.
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            int nextRetryCount = retryCount + 1;
            String note = "ad id: " + String.valueOf(adId) + ", click time: "
                    + DateUtils2.formatMillis(clickTime)
                    + ", retry count: " + nextRetryCount;
            LocalDatabase.getInstance(context).logEvent("click retry", note);
            Logger.logInfo("click retry - " + note);

            try {
                // The clone is shallow: it shares context, queryParams, requestId and
                // retryDeadline, and only its own retryCount is raised.
                ClickUploader cloneUploader = (ClickUploader) this.clone();
                cloneUploader.retryCount = nextRetryCount;
                // Subscribes the new request synchronously; its result is handled by the clone's
                // own callbacks.
                cloneUploader.uploadClick();
            } catch (CloneNotSupportedException ex) {
                ex.printStackTrace();
            }

            String msg = "(" + nextRetryCount + ") Uploading your click";
            showTimedToast(msg);

        } else {
            AnalyticsHelper.logClickError();
            notifyCompletion("Failed to upload your click");
            showFailureToast();

            AdjustHelper.trackEvent("bzmvar");

            // Plain clicks never reach finishAction here; only the categorised types release the
            // lock-screen action.
            if (eventType != EventType2.CLICK_ACTION) {
                LockScreenAdManager.getInstance().finishAction();
            }
        }
    }

    private void handleResponse(ResponseBody returnMessage) {
        String returnResult = HttpClientFactory.readBodyString(returnMessage);

        // A null body string ends here with no tracking and no completion notification.
        if (returnResult == null) {
            return;
        }

        int category = getCategory();
        if (category == 6) {
            // For category 6, any JSON object counts as success, and any other text is passed to
            // handleFailure as the server's message.
            if (isValidJson(returnResult)) {
                AdjustHelper.trackEvent("tu908e");

                AdManager3 adManager3 = AdManager3.getInstance();
                adManager3.recordPackageAd(adId, packageName);

                switch (adType) {
                    case Advertisement.CPM_CPI:
                        // slotIndex holds the accumulated reward from construction, so the count
                        // rises only for a rewarded ad clicked before any reward had accumulated.
                        if (reward > 0 && slotIndex == 0) {
                            DraretecPreferences.getInstance().incrementRewardLockCount();
                        }
                        launchMarket();
                        break;

                    case Advertisement.CPI_LANDING:
                        launchMarket();
                        break;

                    case Advertisement.CPI_START:
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("market_uri", marketUri);
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                }
            } else {
                AdjustHelper.trackEvent("bzmvar");

                handleFailure(returnResult);
            }
            // Runs whether or not the reply was valid, so the lock-screen action is always
            // released for category 6.
            LockScreenAdManager.getInstance().finishAction();

        } else if (category == 8) {
            if (isValidJson(returnResult)) {
                AdjustHelper.trackEvent("tu908e");

                DraretecPreferences.saveCashButtonCpaStart(packageName, subMessage, adId);

                // A sub-message of "0" is treated as no message, so no ticket notification is
                // posted.
                if (subMessage != null && !subMessage.equals("0")) {
                    NotificationHelper.showTicketNotification(context, title, subMessage, marketUri);
                }

                launchMarket();
            } else {
                AdjustHelper.trackEvent("bzmvar");

                handleFailure(returnResult);
            }
            LockScreenAdManager.getInstance().finishAction();

        } else if (category == 26) {
            // Category 26 counts as success without reading the body.
            AdjustHelper.trackEvent("tu908e");

            LockScreenAdManager.getInstance().finishAction();

        } else {
            boolean success = true;
            if (isValidJson(returnResult)) {
                // This cannot be null here, since isValidJson already parsed the same string.
                JSONObject response = parseJson(returnResult);
                try {
                    if (response.has("filtered") && response.getBoolean("filtered")
                            && response.has("filtered_period")) {
                        int filteredHours;
                        // The period becomes hours for removeAd: "hourly" gives 1, "daily" gives
                        // 24, and any other value gives 0.
                        switch (response.getString("filtered_period")) {
                            case "hourly":
                                filteredHours = 1;
                                break;

                            case "daily":
                                filteredHours = 24;
                                break;

                            default:
                                filteredHours = 0;
                                break;
                        }
                        AdManager3.getInstance().removeAd(adId, filteredHours);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The default-constructor click with id 1 only refreshes the timestamps with nulls
                // and skips the paid check, so success stays true.
                if (adId == 1) {
                    saveTimestamps(null);
                } else {
                    AdManager3 adManager = AdManager3.getInstance();
                    Advertisement advertisement = adManager.getAd(adId);

                    // This reads the live accumulated reward, not the snapshot stored in
                    // slotIndex.
                    if (advertisement != null && advertisement.getAdType() != Advertisement.CPM_CPI
                            && LockScreenAdManager.getInstance().accumulatedReward != 0)
                        DraretecPreferences.getInstance().incrementRewardLockCount();

                    if (adType == Advertisement.CPI_END) {
                        adManager.removeAd(adId);
                    }

                    if (response != null && !isLatestVersion(response)) {
                        NBTLockScreenService.setForeground(context, false);
                    }
                    saveTimestamps(response);
                    // A failed paid check turns the result into a failure event, but the ad
                    // removal and timestamp refresh above have already happened.
                    success = success && checkPaidStatus(response);
                }

            } else if (returnResult.equals("Thirdparty Success")) {
                if (adId != 1 && adType == Advertisement.CPI_END) {
                    AdManager3.getInstance().removeAd(adId);
                }
            } else {
                // Any reply that is not JSON and not "Thirdparty Success" counts as a rejection.
                new ServerErrorMessage(returnResult);
                AnalyticsHelper.logClickRejected();
                success = false;
            }

            if (success) {
                String note = "ad id: " + String.valueOf(adId) + ", click time: "
                        + DateUtils2.formatMillis(clickTime);
                LocalDatabase.getInstance(context).logEvent("click success", note);
                Logger.logInfo("click success - " + note);

                AdjustHelper.trackEvent("tu908e");
            } else {
                AdjustHelper.trackEvent("bzmvar");
            }
        }

        // Every reply that reaches this point reports "Completed", including the handleFailure
        // paths of categories 6 and 8.
        notifyCompletion("Completed to upload your click");
        showFailureToast();
    }
}
