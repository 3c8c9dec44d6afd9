/*
 * Runs the ads shown on the lock screen as a process-wide singleton. It holds the current ad list,
 * the selected ad, per-ad impression counts and per-ad accumulated rewards. reload fills the list
 * from AdSlotManager and selects the first entry. selectAd moves the selection, counting an
 * impression and adding exposure rewards. performAction branches on the current ad's type to open
 * a web view, a browser, another app, a coupon request or a confirmation dialog. Most branches
 * upload a click through ClickUploader and then close the lock screen's activities with
 * releaseLockScreen. Dialog listeners read currentAd when they are clicked, not when they are
 * built.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseArray;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.Advertisement;
import co.draretec.model.Impression;
import co.draretec.model.PersonalProfile;
import co.draretec.network.DraretecService;
import co.draretec.ui.activity.CustomWebViewActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.SharedWebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class LockScreenAdManager implements Serializable {

    private static final String TAG = Logger6.tagFor(LockScreenAdManager.class);

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LockScreenAdManager instance = null;

    public static LockScreenAdManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenAdManager.class) {
                if (instance == null) {
                    instance = new LockScreenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Base address passed to buildTrackingUrl by openFacebookLike.
     */
    public static final String FACEBOOK_LIKE_URL = ApiClient2.baseUrl + "/facebook_like";

    /**
     * Replaced as a whole by reload. After reload it holds at least one entry, because an empty
     * result gets a null-advertisement placeholder.
     */
    public List<Advertisement> ads = new ArrayList<>();
    /**
     * Set by selectAd and setAdAndPerform. Reward maths, click uploads and dialog listeners all
     * read it.
     */
    public Advertisement currentAd = null;
    /**
     * Keyed by ad id, holding one Impression per distinct ad seen since the last reload.
     */
    public SparseArray<Impression> impressions = new SparseArray<>();
    /**
     * Running reward totals per ad id; only exposure ads are added, in selectAd.
     */
    private RewardAccumulator rewardAccumulator = new RewardAccumulator();
    /**
     * Snapshot of the current ad's accumulated total, taken in selectAd. Reward-lock counting
     * increments only while it is zero.
     */
    public int accumulatedReward = 0;
    private int currentIndex = 0;

    private boolean fromAction = false;

    /**
     * Synchronized, so two reloads cannot interleave their clearing and refilling. The old list is
     * cleared before the reference is swapped, so any holder of the old list then sees it empty.
     */
    public final synchronized void reload() {
        fromAction = false;
        accumulatedReward = 0;
        currentIndex = 0;
        ads.clear();
        impressions.clear();
        rewardAccumulator.clear();
        ads = AdSlotManager.getInstance().getCurrentAds2();
        // Keeps index 0 valid for the selectAd and get calls below when no ads are available.
        if (ads.size() == 0) {
            ads.add(Advertisement.getNullAdvertisement());
        }
        // Selecting index 0 records the first impression and applies any exposure reward for the
        // first ad.
        selectAd(0);
        currentAd = ads.get(0);
    }

    /**
     * An index at or beyond the list size is ignored, leaving currentAd, the totals and
     * currentIndex untouched. A negative index is not range-checked here.
     */
    public final void selectAd(int index) {
        if (index < ads.size()) {
            currentAd = ads.get(index);
            if (currentAd.isExposureAd()) {
                rewardAccumulator.accumulate(currentAd.getAdId(), currentAd.getRewardView());
            }
            recordImpression(currentAd);
            // Read after accumulating, so the snapshot already includes this selection's exposure
            // reward.
            accumulatedReward = rewardAccumulator.getAccumulated(currentAd.getAdId());
            currentIndex = index;
        }
    }

    /**
     * The first sighting of an ad id adds a new Impression; later sightings call increase on the
     * stored one. Any exception is only logged. SparseArray.append is cheapest when ids arrive in
     * increasing order and otherwise behaves like put.
     */
    public final void recordImpression(Advertisement ad) {
        try {
            int index = impressions.indexOfKey(ad.getAdId());
            if (index >= 0) {
                Impression impression = impressions.valueAt(index);
                impression.increase();
                // Writes the same object back into its slot after increase.
                impressions.setValueAt(index, impression);
                return;
            }
            Impression impression = new Impression(ad.getAdId(), ad.getAdType());
            impressions.append(impression.getId(), impression);
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    /**
     * Uses the ad's action reward (getReward), not the view reward that getDisplayReward starts
     * from.
     */
    public final int getCurrentActionCost() {
        return getActionCost(currentAd.getReward());
    }

    /**
     * Returns reward plus the current ad's accumulated total. For example, reward 5 with 3
     * accumulated gives 8. With reward lock on, an exposure ad gives 0 + 0 = 0 and any other ad
     * gives 5 + 0 = 5. currentAd must be set.
     */
    public final int getActionCost(int reward) {
        int accumulated = rewardAccumulator.getAccumulated(currentAd.getAdId());
        if (currentAd.isExposureAd() && DraretecPreferences.getInstance().isRewardLocked()) {
            reward = 0;
        }
        if (DraretecPreferences.getInstance().isRewardLocked()) {
            accumulated = 0;
        }
        Logger6.logVerbose("ad_id: %d", currentAd.getAdId());
        Logger6.logVerbose("ad_type: %d", currentAd.getAdType());
        Logger6.logVerbose("getActionCost = reward %d + accumulatedReward %d", reward, accumulated);
        return reward + accumulated;
    }

    /**
     * Follows the same lock rules as getActionCost but starts from the view reward and returns 0
     * when there is no current ad. For example, view reward 2 with 4 accumulated shows 6. With the
     * lock on it shows 0 for an exposure ad and 2 otherwise.
     */
    public final int getDisplayReward() {
        int displayReward = 0;
        if (currentAd != null) {
            displayReward = currentAd.getRewardView();
            int accumulated = rewardAccumulator.getAccumulated(currentAd.getAdId());
            if (currentAd.isExposureAd() && DraretecPreferences.getInstance().isRewardLocked()) {
                displayReward = 0;
            }
            if (DraretecPreferences.getInstance().isRewardLocked()) {
                accumulated = 0;
            }
            displayReward += accumulated;
        }
        return displayReward;
    }

    /**
     * MainApplication.payload must be null or a LockScreenActivity; any other type makes the cast
     * throw.
     */
    public static void dismissLockScreenView() {
        LockScreenActivity activity = (LockScreenActivity)MainApplication.getInstance().payload;
        if (activity != null) activity.dismissPresenter();
    }

    /**
     * Dispatches on the current ad's type. Each case is its own block, so no case falls into the
     * next. With no current ad, or an unlisted type, a fixed home page is opened through openUrl.
     */
    public final void performAction(final Context context) {
        if (currentAd != null) {
            switch (currentAd.getAdType()) {
                case Advertisement.CPC: {
                    // Landing method 1 opens the uri outside the app with ACTION_VIEW. Every other
                    // value goes through the in-app web view intent.
                    if (currentAd.getLandingMethod() == 1) {
                        openByLandingType(context, 2);
                    } else {
                        openByLandingType(context, 0);
                    }
                    break;
                }
                // Requests a coupon on the io scheduler and handles the reply on the main thread.
                // couponAd is captured so the reply acts on this ad even if currentAd changes
                // meanwhile. The click upload is sent at once, without waiting for the reply.
                case Advertisement.CPD:
                    try {
                        if (currentAd != null) {
                            final Advertisement couponAd = currentAd;
                            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).generateCoupon(DraretecPreferences.getCashButtonLoggedId(), String.valueOf(currentAd.getAdId())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                    responseBody -> handleCouponResponse(context, responseBody, couponAd),
                                    throwable -> onCouponError(throwable));
                            new ClickUploader(currentAd).uploadClick();
                        }
                        break;
                    } catch (Exception e) {
                        releaseLockScreen();
                        break;
                    }
                case Advertisement.CPI_START:
                case Advertisement.CPI_LANDING:
                    try {
                        if (currentAd != null) {
                            Resources resources = context.getResources();
                            String message = currentAd.getMessage();
                            // A null message, an empty one, or the literal text "null" or "0"
                            // counts as absent, so the install default text is shown.
                            if (message == null || message.equals("") || message.equals("null") || message.equals("0")) {
                                message = resources.getString(R.string.lock_screen_action_for_cpi);
                            }
                            Dialog dialog = buildActionDialog(context, currentAd.getTitle(), resources.getString(R.string.notification_lock_screen_action), message, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Runs only when OK is pressed, and it reads currentAd at that
                                    // moment rather than when the dialog was built.
                                    AdjustHelper.trackEvent("rs8y0r");
                                    dialog.dismiss();
                                    int type = currentAd.getAdType();
                                    String uri = currentAd.getUri();
                                    if (type == Advertisement.CPI_START) {
                                        String packageId = currentAd.getUri();
                                        // For start-type ads the uri holds a package id, which is
                                        // trimmed and turned into a market details link.
                                        String market = "market://details?id=" + (packageId != null ? packageId.trim() : packageId);
                                        openTrackedLink(context, market);
                                        return;
                                    }
                                    if (type == Advertisement.CPI_LANDING) {
                                        // Landing-type ads get nickname, device and ad id query
                                        // parameters appended before the tracked open.
                                        String url = buildTrackingUrl(context, uri);
                                        openTrackedLink(context, url);
                                    }
                                }
                            });
                            // The context must be an Activity: a ClassCastException here lands in
                            // the catch, which closes the lock screen. Skipping show on a
                            // finishing activity avoids attaching a window to a dying one.
                            if (!((Activity) context).isFinishing()) {
                                dialog.show();
                            }
                        }
                        break;
                    } catch (Exception e) {
                        releaseLockScreen();
                        break;
                    }
                // All four types share the dialog, but onActionConfirmed only opens something for
                // CPA_START, SU_CPA and READERS_HUB. For PACKAGE_START_CPA, OK just dismisses.
                case Advertisement.CPA_START:
                case Advertisement.SU_CPA:
                case Advertisement.PACKAGE_START_CPA:
                case Advertisement.READERS_HUB:
                    try {
                        if (currentAd != null) {
                            Resources resources = context.getResources();
                            String message = currentAd.getMessage();
                            if (message == null || message.equals("") || message.equals("null") || message.equals("0")) {
                                message = resources.getString(R.string.lock_screen_action_for_cpa);
                            }
                            Dialog dialog = buildActionDialog(context, currentAd.getTitle(), resources.getString(R.string.notification_lock_screen_action), message, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    onActionConfirmed(context, dialog, which);
                                }
                            });
                            if (!((Activity) context).isFinishing()) {
                                dialog.show();
                            }
                        }
                        break;
                    } catch (Exception e) {
                        releaseLockScreen();
                        break;
                    }
                // Same dialog pattern, with a like-specific default message; OK goes to
                // openFacebookLike.
                case Advertisement.LIKE:
                    try {
                        if (currentAd != null) {
                            Resources resources = context.getResources();
                            String message = currentAd.getMessage();
                            if (message == null || message.equals("") || message.equals("null") || message.equals("0")) {
                                message = resources.getString(R.string.lock_screen_action_for_facebook_like);
                            }
                            Dialog dialog = buildActionDialog(context, currentAd.getTitle(), resources.getString(R.string.notification_lock_screen_action), message, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openFacebookLike(context, dialog, which);
                                }
                            });
                            if (!((Activity) context).isFinishing()) {
                                dialog.show();
                            }
                        }
                        break;
                    } catch (Exception e) {
                        releaseLockScreen();
                        break;
                    }
                case Advertisement.PACKAGE_START_CPV:
                    try {
                        if (currentAd != null) {
                            // The package name is trimmed and lowercased before lookup.
                            String pkg = currentAd.getPackageName().trim();
                            PackageManager pm = context.getPackageManager();
                            // Throws NameNotFoundException when the package is not installed. That
                            // path shows a toast and minimizes through finishAndMinimize instead
                            // of launching.
                            ApplicationInfo info = pm.getApplicationInfo(pkg.toLowerCase(), PackageManager.GET_META_DATA);
                            Intent intent = pm.getLaunchIntentForPackage(info.packageName);
                            context.startActivity(intent);
                            if (currentAd == null) {
                                new ClickUploader().uploadClick();
                            } else {
                                new ClickUploader(currentAd).uploadClick();
                            }
                            releaseLockScreen();
                        }
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                        Toast.makeText(context, context.getResources().getString(R.string.main_toast_app_not_installed),
                                Toast.LENGTH_SHORT).show();
                        finishAndMinimize(context);
                        break;
                    } catch (Exception e) {
                        releaseLockScreen();
                        break;
                    }
                case Advertisement.CPC_WEBVIEW:
                    try {
                        if (currentAd != null) {
                            String uri = currentAd.getUri();
                            Intent intent = new Intent(context, SharedWebViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The logged-in id is AES-encrypted by SignatureHelper before it goes
                            // into the query string.
                            String hashedNickname = SignatureHelper.encryptAes(DraretecPreferences.getCashButtonLoggedId());
                            String separator = uri.contains("?") ? "&" : "?";
                            // Picks ? or & depending on whether a query already exists. origin is
                            // added only when absent. For example, page?origin=a becomes
                            // page?origin=a&cs_origin=H, and page becomes
                            // page?cs_origin=H&origin=H, where H is the encrypted id.
                            uri += uri.contains("origin=")
                                    ? separator + "cs_origin=" + hashedNickname
                                    : separator + "cs_origin=" + hashedNickname + "&origin=" + hashedNickname;
                            intent.putExtra("url", uri);
                            intent.putExtra("theme", "blank");
                            intent.putExtra("closeMode", "compatibility");
                            context.startActivity(intent);
                            if (currentAd == null) {
                                new ClickUploader().uploadClick();
                            } else {
                                new ClickUploader(currentAd).uploadClick();
                            }
                            // The reward-lock count grows only for ads that pay an action reward
                            // and have no accumulated exposure total.
                            if (currentAd.getReward() > 0 && accumulatedReward == 0) {
                                DraretecPreferences.getInstance().incrementRewardLockCount();
                            }
                            releaseLockScreen();
                        }
                        break;
                    } catch (Exception e) {
                        releaseLockScreen();
                        break;
                    }
                case Advertisement.PARAMS_CPV:
                case Advertisement.PARAMS_INFO:
                    if (currentAd == null) {
                        releaseLockScreen();
                    }
                    String uri = currentAd.getUri();
                    if (currentAd == null) {
                        new ClickUploader().uploadClick();
                    } else {
                        new ClickUploader(currentAd).uploadClick();
                    }
                    try {
                        // Placeholder substitution runs in this fixed order. An exception stops
                        // the remaining replacements but keeps those already made, since the catch
                        // is empty and uri is used below.
                        if (uri.contains("{DEVICE_ID}")) {
                            String deviceId = DeviceIdHelper.getDeviceId(context);
                            uri = uri.replace("{DEVICE_ID}", deviceId);
                        }
                        if (uri.contains("{NICKNAME}")) {
                            String nickname = DraretecPreferences.getCashButtonLoggedId();
                            uri = uri.replace("{NICKNAME}", nickname);
                        }
                        if (uri.contains("{ENCRYPT_DEVICE_ID}")) {
                            String deviceId = DeviceIdHelper.getDeviceId(context);
                            String encrypted = SignatureHelper.encryptAes(deviceId);
                            uri = uri.replace("{ENCRYPT_DEVICE_ID}", encrypted);
                        }
                        if (uri.contains("{ENCRYPT_NICKNAME}")) {
                            String encrypted = SignatureHelper.encryptAes(DraretecPreferences.getCashButtonLoggedId());
                            uri = uri.replace("{ENCRYPT_NICKNAME}", encrypted);
                        }
                        if (uri.contains("{SEX}")) {
                            // Male maps to "0"; any other gender value, including unset, maps to
                            // "1".
                            if (PersonalProfile.getPersonalProfile().getGender() == PersonalProfile.Gender.Male) {
                                uri = uri.replace("{SEX}", "0");
                            } else {
                                uri = uri.replace("{SEX}", "1");
                            }
                        }
                        if (uri.contains("{EMAIL}")) {
                            String email = PersonalProfile.getPersonalProfile().getEmail();
                            // Concatenating with "" turns a null email into the text "null"
                            // instead of failing replace.
                            uri = uri.replace("{EMAIL}", email + "");
                        }
                        if (uri.contains("{BIRTH}")) {
                            int age = PersonalProfile.getPersonalProfile().getAge();
                            uri = uri.replace("{BIRTH}", age + "");
                        }
                    } catch (Exception ignored) {
                    }
                    // The intent is stored as the application's pendingIntent before launch, with
                    // request code 90. If launching throws, for example because the context is not
                    // an Activity, the retry below builds a second intent.
                    Intent intent = null;
                    try {
                        intent = BrowserLauncher.buildWebViewIntent(context, uri);
                        MainApplication.getInstance().pendingIntent = intent;
                    } catch (Exception ignored) {
                    }
                    try {
                        ((Activity) context).startActivityForResult(intent, 90);
                        finishAction();
                    } catch (Exception e) {
                        try {
                            // Uris that ask for the in-app web view go to CustomWebViewActivity
                            // with spaces removed. Others get a fresh BrowserLauncher intent.
                            // finishAction runs whether or not the retry succeeds.
                            if (uri.contains("browser_type=webview")) {
                                intent = new Intent(context, CustomWebViewActivity.class);
                                intent.addCategory("android.intent.category.BROWSABLE");
                                intent.setData(Uri.parse(uri.replaceAll(" ", "")));
                            } else {
                                intent = BrowserLauncher.buildWebViewIntent(context, uri);
                            }
                            MainApplication.getInstance().pendingIntent = intent;
                            ((Activity) context).startActivityForResult(intent, 90);
                            finishAction();
                        } catch (Exception e2) {
                            finishAction();
                        }
                    }
                    break;
                case Advertisement.INFORMATION:
                    // Landing type 1 only builds and stores an intent through
                    // BrowserLauncher.openUrl; openByLandingType does not start it itself.
                    openByLandingType(context, 1);
                    break;
                case Advertisement.CPM_CPI:
                    try {
                        if (currentAd != null) {
                            // Appends tracking parameters to the ad uri and hands it to
                            // openTrackedLink. Failures close the lock screen.
                            String url = buildTrackingUrl(context, currentAd.getUri());
                            openTrackedLink(context, url);
                        }
                    } catch (Exception e) {
                        releaseLockScreen();
                    }
                    break;
                case Advertisement.THIRDPARTY_AD_1_FYBER:
                case Advertisement.THIRDPARTY_AD_2_TAPSENSE:
                case Advertisement.THIRDPARTY_AD_3_ADMOB_BAN:
                case Advertisement.THIRDPARTY_AD_4_FACEBBOOK_BAN:
                case Advertisement.THIRDPARTY_AD_5_FACEBBOOK_NAT_1:
                case Advertisement.THIRDPARTY_AD_6_ADMOB_NAT_EXP:
                case Advertisement.THIRDPARTY_AD_7_FACEBOOK_NAT_2:
                case Advertisement.THIRDPARTY_AD_8_FACEBOOK_NAT_3:
                case Advertisement.THIRDPARTY_AD_9_TABOOLA:
                case Advertisement.THIRDPARTY_AD_10_PUBNATIVE:
                case Advertisement.THIRDPARTY_AD_11_BELBELIX_1:
                case Advertisement.THIRDPARTY_AD_12_BELBELIX_2:
                case Advertisement.THIRDPARTY_AD_13_APPODEAL:
                case Advertisement.THIRDPARTY_AD_14_MOPUB_NAT:
                case Advertisement.THIRDPARTY_AD_15_MOPUB_HYB:
                case Advertisement.THIRDPARTY_AD_16_WEBVIEW:
                case Advertisement.THIRDPARTY_AD_17_MOPUB_BAN:
                case Advertisement.THIRDPARTY_AD_18_NEWS:
                    // Third-party types only report the view; the lock screen stays open.
                    reportViewAd();
                    break;
                default:
                    String url = "http://www.lockapp.example/";
                    openUrl(context, url);
                    break;
            }
        } else {
            String url = "http://www.lockapp.example/";
            openUrl(context, url);
        }
    }

    /**
     * Replaces currentAd directly, bypassing selectAd. No impression is recorded, and
     * accumulatedReward and currentIndex keep their previous values.
     */
    public final void setAdAndPerform(Context context, Advertisement ad) {
        fromAction = true;
        currentAd = ad;
        performAction(context);
    }

    /**
     * Uploads a completion report, with adType forced to 4, for the current ad.
     */
    public final void completeAd() {
        if (currentAd == null) {
            new ClickUploader().uploadClick();
        } else {
            ClickUploader uploader = new ClickUploader(currentAd);
            uploader.adType = 4;
            uploader.uploadClick();
            try {
                // && binds tighter than ||, so exposure ads always increment the lock count. Other
                // ads increment it only when their view reward is positive and nothing has
                // accumulated.
                if (currentAd.isExposureAd() || currentAd.getRewardView() > 0 && accumulatedReward == 0) {
                    DraretecPreferences.getInstance().incrementRewardLockCount();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Records completion first, then sends the task to the background when the context is an
     * Activity, then closes the lock screen's activities.
     */
    public final void finishAndMinimize(Context context) {
        completeAd();
        if (context instanceof Activity) {
            ((Activity) context).moveTaskToBack(true);
        }
        releaseLockScreen();
    }

    // Wraps around: past the end returns the first ad, below zero returns the last one
    public final Advertisement getAdAt(int position) {
        if (ads != null) {
            try {
                // With an empty list maxIndex is -1, so get throws and the method returns null.
                // With three ads, position 5 gives ads[0] and position -1 gives ads[2].
                int maxIndex = ads.size() - 1;
                if (position > maxIndex) {
                    position = 0;
                } else if (position < 0) {
                    position = maxIndex;
                }
                return ads.get(position);
            }catch (IndexOutOfBoundsException e){

            }
        }
        return null;
    }

    /**
     * Closes every activity tracked by MainApplication; a failure is only logged.
     */
    public static void releaseLockScreen() {
        try {
            MainApplication.getInstance().finishAllActivities();
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    /**
     * Uploads a click, then starts a web view intent for url, stores it as the application's
     * pendingIntent, and closes the lock screen.
     */
    private void openUrl(Context context, String url) {
        if (currentAd == null) {
            new ClickUploader().uploadClick();
        } else {
            new ClickUploader(currentAd).withIds(1, 1).uploadClick();
        }

        Intent intent = BrowserLauncher.buildWebViewIntent(context, url);
        MainApplication.getInstance().pendingIntent = intent;

        context.startActivity(intent);
        releaseLockScreen();
    }

    /**
     * landingMethod 0 starts an in-app web view intent. 2 starts an external ACTION_VIEW on the
     * uri with spaces removed. Any other value only builds and stores an intent from
     * BrowserLauncher.openUrl. Every path uploads a click, may bump the reward-lock count, and
     * closes the lock screen.
     */
    private void openByLandingType(Context context, int landingMethod) {
        if (currentAd != null) {
            String uri = currentAd.getUri();
            new ClickUploader(currentAd).uploadClick();
            if (landingMethod == 0) {
                Intent i = BrowserLauncher.buildWebViewIntent(context, uri);
                MainApplication.getInstance().pendingIntent = i;
                context.startActivity(i);
            } else if (landingMethod == 2) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(uri.replaceAll(" ", "")));
                context.startActivity(i);
            } else {
                Intent i = BrowserLauncher.openUrl(context, uri);
                MainApplication.getInstance().pendingIntent = i;
            }
            if (currentAd.getReward() > 0 && accumulatedReward == 0) {
                DraretecPreferences.getInstance().incrementRewardLockCount();
            }
            releaseLockScreen();
        }
    }

    public static void finishAction() {
        releaseLockScreen();
    }

    /**
     * With no pending ad id change the dialog shows the given texts and all three listeners. After
     * an ad id change it shows its own fixed texts and sets no not-interested listener. Its OK
     * first clears the change flag and sends the new id to the server, then runs the caller's OK
     * listener if one was given.
     */
    private Dialog buildDialog(Context context, String title, String topText, String bottomText, DialogInterface.OnClickListener okClickListener, DialogInterface.OnClickListener closeClickListener, DialogInterface.OnClickListener notInterestedListener) {
        InfoDialog dialog = new InfoDialog(context);
        if (!DraretecPreferences.isChangedAdid()) {
            dialog.titleText.setText(title);
            dialog.messageText.setText(topText);
            dialog.setCancelable(false);
            if (bottomText != null) {
                dialog.detailText.setText(bottomText);
            }
            dialog.setOkClickListener(okClickListener);
            dialog.setCloseClickListener(closeClickListener);
            dialog.setNotInterestedListener(notInterestedListener);
        } else {
            dialog.setTitleText();
            dialog.setMessageText();
            dialog.setDetailText();
            dialog.setCancelable(false);
            dialog.setOkText(R.string.main_ad_id_popup_cpa_ok);
            dialog.setOkClickListener(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    DraretecPreferences.setChangedAdid(false);
                    AdIdManager.updateAdIdOnServer2();
                    if (okClickListener != null) {
                        okClickListener.onClick(dialog, which);
                    }
                }
            });
            dialog.setCloseClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (closeClickListener != null) {
                        closeClickListener.onClick(d, which);
                    }
                }
            });
        }

        return dialog;
    }

    /**
     * Pairs the caller's OK listener with the shared close listener and the shared not-interested
     * listener.
     */
    private Dialog buildActionDialog(final Context context, String title, String topText, String bottomText, DialogInterface.OnClickListener okClickListener) {
        return buildDialog(context, title, topText, bottomText, okClickListener, closeListener, confirmListener);
    }

    /**
     * Dismisses the dialog and then the lock screen presenter, without closing activities.
     */
    private DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AdjustHelper.trackEvent("qawmde");
            dialog.dismiss();
            dismissLockScreenView();
        }
    };

    /**
     * Reads currentAd when clicked. It uploads a click tagged with the ad id and 4, then removes
     * the ad through AdManager3. Failures in those steps are ignored, and the lock screen is still
     * released.
     */
    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AdjustHelper.trackEvent("jaab3m");
            dialog.dismiss();
            Advertisement ad = currentAd;
            try {
                if (currentAd == null) {
                    new ClickUploader().uploadClick();
                } else {
                    new ClickUploader(currentAd).withIds(ad.getAdId(), 4).uploadClick();
                }
                AdManager3.getInstance().removeAd(ad.getAdId());
            } catch (Exception ignored) {
            }
            releaseLockScreen();
        }
    };

    /**
     * Appends nickname, device and ad id parameters to FACEBOOK_LIKE_URL and passes the result to
     * a tracked upload.
     */
    private void openFacebookLike(Context context, DialogInterface dialog, int which) {
        AdjustHelper.trackEvent("rs8y0r");
        dialog.dismiss();
        String uri = buildTrackingUrl(context, FACEBOOK_LIKE_URL);
        openTrackedUrl(context, uri);
    }

    /**
     * null, or one of the listed error strings, shows a temporary-error toast. "IGA Fail" leads to
     * the already-downloaded handling. Any other body removes the ad and opens the wallet in the
     * existing MainActivity through SINGLE_TOP and CLEAR_TOP. finishAction runs in every case,
     * exceptions included. ad is the coupon ad acted on, which may no longer be the current one.
     */
    private void handleCouponResponse(Context context, ResponseBody responseBody, Advertisement ad) {
        try {
            boolean hasError = false;
            // Reads the whole body as a string through HttpClientFactory; the reply is matched as
            // plain text.
            String stringResponse = HttpClientFactory.readBodyString(responseBody);
            if (stringResponse == null || stringResponse.equals("Internet Access Fail") || stringResponse.equals("record not found") || stringResponse.equals("Unauthorized")) {
                hasError = true;
            }
            if (hasError) {
                Toast.makeText(context, context.getResources().getString(R.string.all_error_temporally_unavailable), Toast.LENGTH_LONG).show();
            } else {
                if (stringResponse.equals("IGA Fail")) {
                    showAlreadyDownloaded(context, ad);
                } else {
                    AdManager3.getInstance().removeAd(ad.getAdId());
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("market_uri", "draretec://launch?id=my_wallet");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }
        } catch (Exception ignored) {
        }
        finishAction();
    }

    private static void onCouponError(Throwable throwable) {
    }

    /**
     * Runs when the CPA dialog's OK is pressed. CPA_START and READERS_HUB pass the ad uri
     * unchanged. SU_CPA gets tracking parameters appended. Every other type only dismisses.
     */
    private void onActionConfirmed(Context context, DialogInterface dialog, int which) {
        AdjustHelper.trackEvent("rs8y0r");
        dialog.dismiss();
        String uri = currentAd.getUri();
        switch (currentAd.getAdType()) {
            case Advertisement.CPA_START:
                openTrackedUrl(context, uri);
                break;
            case Advertisement.SU_CPA:
                String url = buildTrackingUrl(context, uri);
                openTrackedUrl(context, url);
                break;
            case Advertisement.READERS_HUB:
                openTrackedUrl(context, uri);
                break;
            default:
                break;
        }
    }

    /**
     * Skips the upload for the first third-party type. Every other type uploads with the
     * thirdParty flag set, and a missing ad sends an upload with no ad.
     */
    public final void reportViewAd() {
        if (currentAd != null) {
            switch (currentAd.getAdType()) {
                case Advertisement.THIRDPARTY_AD_1_FYBER:
                    break;
                default:
                    ClickUploader uploader = new ClickUploader(currentAd);
                    uploader.thirdParty = true;
                    uploader.uploadClick();
                    break;
            }
        } else {
            new ClickUploader().uploadClick();
        }
    }

    public static void reportAd(Advertisement ad) {
        new ClickUploader(ad).uploadClick();
    }

    /**
     * Builds an uploader with the context and current ad and sets url as its marketUri before
     * uploading.
     */
    private void openTrackedUrl(Context context, String url) {
        ClickUploader uploader = new ClickUploader(context, currentAd);
        uploader.marketUri = url;
        uploader.uploadClick();
    }

    /**
     * Same steps as openTrackedUrl, but with package access, so the CPI dialog listener calls this
     * one.
     */
    final void openTrackedLink(Context context, String url) {
        ClickUploader uploader = new ClickUploader(context, currentAd);
        uploader.marketUri = url;
        uploader.uploadClick();
    }

    /**
     * Removes the ad with a second argument of 0. The trimmed package name is recorded as
     * completed unless it is the literal text "0" or "null".
     */
    private void showAlreadyDownloaded(Context context, Advertisement ad) {
        Toast.makeText(context, context.getResources().getString(R.string.lock_screen_coupon_already_downloaded),
                Toast.LENGTH_LONG).show();
        AdManager3.getInstance().removeAd(ad.getAdId(), 0);
        String packageName = ad.getPackageName().trim();
        if (packageName != null && !packageName.equals("0") && !packageName.equals("null")) {
            AdManager3.getInstance().addCompletedPackage(packageName, 1);
        }
    }

    /**
     * Always starts a new query with ?, so baseUrl should not already carry one. For example, a
     * base B with nickname N, device D and ad id 42 becomes B?nickname=N&user_device=D&ad_id=42.
     * currentAd must be set.
     */
    final String buildTrackingUrl(Context context, String baseUrl) {
        String nickname = DraretecPreferences.getCashButtonLoggedId();
        String deviceId = DeviceIdHelper.getDeviceId(context);
        int adId = currentAd.getAdId();
        String url = baseUrl;
        url += "?nickname=" + nickname;
        url += "&user_device=" + deviceId;
        url += "&ad_id=" + adId;
        return url;
    }
}
