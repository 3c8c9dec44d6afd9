/*
 * Handles three background intent actions: turning on the lock screen, polling whether a given
 * package has been launched before a deadline, and registering a GCM push token. A launch check is
 * posted to a Handler and runs one check per intent. Until the package appears in the running-app
 * list or the end time passes, each failed check re-queues itself by restarting the service 5
 * seconds later. A static map of package to end time is shared by all instances and drops requests
 * whose end time is older than the one already tracked. A detected launch is credited to an
 * advertisement, an install-tracker entry or a stored referrer, in that order. Token registration
 * subscribes to topics, then sends the token to the app's server, a push helper and Intercom when
 * it differs from the last one recorded.
 */
package co.draretec.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.Advertisement;
import co.draretec.model.ResponseBase;
import co.draretec.network.DraretecService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.io.IOException;
import java.util.HashMap;

import unnamed.AdManager3;
import unnamed.AdTracker;
import unnamed.ApiClient2;
import rx.schedulers.Schedulers;
import unnamed.InstallTracker;
import unnamed.LockScreenManager;
import unnamed.Logger;
import unnamed.PushTokenHelper;
import unnamed.RunningApps;
import unnamed.AuthManager;
import unnamed.DraretecPreferences;
import rx.android.schedulers.AndroidSchedulers;

public class DraretecIntentService extends IntentService {

    private static final String TAG = Logger.makeTag(DraretecIntentService.class);
    /**
     * Each entry is subscribed as "/topics/" plus the name in subscribeToTopics.
     */
    private static final String[] topics = {"global"};

    private final IntercomPushClient intercomClient = new IntercomPushClient();

    private Context appContext;
    private Handler handler;

    /**
     * Maps a package name to the end time of its current detection window. Entries are removed
     * once a launch is found or the window expires, so a later request for the same package is
     * accepted.
     */
    private static HashMap<String, Long> launchEndTimes = new HashMap<>();

    public DraretecIntentService() {
        super("DraretecIntentService");

        this.appContext = MainApplication.getAppContext();
        // A Handler created with no arguments uses the Looper of the thread constructing the
        // service. Launch checks and their delayed re-checks are posted to it.
        this.handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action.equals("co.draretec.service.turn_on")) {
                LockScreenManager.turnOn();
            } else if (action.equals("co.draretec.intent.ACTION_CHECK_APPLICATION_LAUNCH")) {
                final Bundle extras = intent.getExtras();
                final String packageName = extras.getString("LAUNCH_DETECT_PACKAGE_NAME");
                final long endTime = extras.getLong("LAUNCH_DETECT_END_TIME");
                Logger.log("Detecting... package = " + packageName, new Object[0]);
                Long prevEndTime = launchEndTimes.get(packageName);

                // Example: if the map holds 2000 for a package, an intent with end time 1500 is
                // ignored, while 2000 or later, or no entry at all, starts a check. Re-check
                // intents reuse the same extras, so their end time equals the stored one and
                // passes.
                if (prevEndTime == null || prevEndTime <= endTime) {
                    handler.post(() -> startLaunchDetection(this, extras, packageName, endTime));
                }
            } else if (action.equals("co.draretec.intent.ACTION_GCM_REGISTRATION")) {
                try {
                    GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
                    // A token is fetched only when Play Services reports SUCCESS; otherwise this
                    // action does nothing.
                    boolean isAvailable = instance.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

                    if (isAvailable) {
                        InstanceID instanceID = InstanceID.getInstance(this);
                        String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                                "GCM", null);

                        Logger.log("GCM Registration Token received", new Object[0]);

                        // Topics are subscribed on every registration, even when the token has not
                        // changed.
                        subscribeToTopics(token);

                        // A token equal to the last one recorded as sent skips the server, push
                        // helper and Intercom calls.
                        if (!token.equals(DraretecPreferences.getGcmTokenSentToServer())) {
                            // The request runs on the io scheduler and its result is handled on
                            // the main thread. An error clears the stored token, just as result
                            // codes 1 and 2 do in handleTokenResponse.
                            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                                    .setGCMToken(DraretecPreferences.getCashButtonLoggedId(), token)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(DraretecIntentService::handleTokenResponse, throwable -> DraretecPreferences.setGcmTokenSentToServer(null));

                            PushTokenHelper.registerToken(token);
                            intercomClient.sendTokenToIntercom(getApplication(), token);
                            // The token is stored before the server replies. handleTokenResponse
                            // clears it on result 1 or 2, and a failed request clears it too, so
                            // the next registration sends it again.
                            DraretecPreferences.setGcmTokenSentToServer(token);
                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including an IOException from getToken or a topic
                    // subscription, clears the stored token so the next registration retries.
                    Logger.logException("Failed to complete token refresh", e);
                    DraretecPreferences.setGcmTokenSentToServer(null);
                }
            }
        }
    }

    public static void startLaunchDetection(DraretecIntentService context, Bundle extras, String packageName, long endTime) {

        Thread detectThread = context.new LaunchDetectThread(extras);

        // The end time is recorded before the check runs, so intents that arrive meanwhile with an
        // older end time are filtered out in onHandleIntent.
        DraretecIntentService.launchEndTimes.put(packageName, endTime);

        // run is called directly rather than start, so the check executes synchronously on the
        // Handler's thread and no new thread begins.
        detectThread.run();
    }

    /**
     * Performs one launch check. Package and end time are read back from the extras, so every
     * re-check intent carries the same values.
     */
    public final class LaunchDetectThread extends Thread {
        Bundle extras;
        String packageName;
        Long endTime;

        public LaunchDetectThread(Bundle extras) {
            this.extras = extras;
            this.packageName = extras.getString("LAUNCH_DETECT_PACKAGE_NAME");
            this.endTime = extras.getLong("LAUNCH_DETECT_END_TIME");
        }

        @Override
        public final void run() {
            boolean isSuccess;

            String[] currentApps = null;

            // The source of the running-app list is chosen by API level. Above N (24) it uses
            // usage stats, from 21 through 24 the process list, and at 20 or below running tasks;
            // for example API 24 uses fromProcesses.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                currentApps = RunningApps.fromUsageStats(DraretecIntentService.this);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                currentApps = RunningApps.fromProcesses();
            } else {
                currentApps = RunningApps.fromRunningTasks(appContext);
            }

            isSuccess = checkApplicationLaunch(packageName, currentApps);

            if (isSuccess) {
                Logger.log("App launch detected - package = " + packageName, new Object[0]);
                Bundle bundle = new Bundle();
                bundle.putString("PACKAGE", packageName);
                doTask(DraretecIntentService.this, bundle);

                // Removing the entry lets a new detection request for this package through
                // regardless of its end time.
                launchEndTimes.remove(packageName);
            } else {
                if (System.currentTimeMillis() < endTime) {
                    // Check again later until the detection window ends
                    handler.postDelayed(() -> {
                        Intent intent = new Intent(appContext, DraretecIntentService.class);
                        intent.setAction("co.draretec.intent.ACTION_CHECK_APPLICATION_LAUNCH");
                        intent.putExtras(extras);

                        appContext.startService(intent);
                    }, 5000L);
                } else {
                    Logger.log("Cannot detect app launch - package = " + packageName, new Object[0]);

                    launchEndTimes.remove(packageName);
                }
            }
        }
    }

    /**
     * Checks whether the target package is among the currently running apps.
     *
     * @param targetPackage Package whose launch is being detected.
     * @return true if the package is in the list.
     */
    private boolean checkApplicationLaunch(String targetPackage, String[] currentApps) {
        boolean result = false;

        // A null app list counts as not launched.
        if (currentApps != null) {
            for (String app : currentApps) {
                if (app.equals(targetPackage)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }


    private static void doTask(DraretecIntentService context, Bundle bundle) {
        String appPackage = bundle.getString("PACKAGE");
        if (appPackage == null) {
            // A missing package becomes an empty string so the lookups below get a non-null key.
            appPackage = "";
        }
        Logger.log("app installed: " + appPackage, new Object[0]);
        // An ad matched directly by package is tracked with action 7 and removed from AdManager3.
        // Otherwise the install tracker and then the referrer store are tried.
        Advertisement adApps = AdManager3.getInstance().getAdByPackage(appPackage);

        if (adApps != null) {
            AdTracker tracker = new AdTracker(adApps);
            tracker.action = 7;
            tracker.send();

            AdManager3.getInstance().removeAd(Integer.valueOf(adApps.getAdId()));
        } else {
            InstallTracker mobogenieTrackerHelper = InstallTracker.getInstance(context.appContext);
            int adId = mobogenieTrackerHelper.getAdId(appPackage);
            Advertisement adMobogenieTracker = null;
            // A negative id skips the ad lookup. The branch below also needs a non-zero id and a
            // found ad.
            if (adId >= 0) {
                adMobogenieTracker = AdManager3.getInstance().getAd(adId);
            }

            if (adId != 0 && adMobogenieTracker != null) {
                try {
                    // Only ads of type 25 are removed after install, but the install is recorded
                    // for every matched ad. Exceptions from either call are swallowed so the
                    // tracking below still runs.
                    if (adMobogenieTracker.getAdType() == 25) {
                        AdManager3.getInstance().removeAd(Integer.valueOf(adId));
                    }
                    AdManager3.getInstance().recordInstall(appPackage, 1, System.currentTimeMillis());
                } catch (Exception e) {
                }

                if (adMobogenieTracker != null) {
                    new AdTracker(adMobogenieTracker).setAdAction(adId, 7).send();
                } else {
                    new AdTracker().setAdAction(adId, 7).send();
                }

                // Dropping the install-tracker entry keeps this package from being credited again.
                mobogenieTrackerHelper.remove(appPackage);
            } else {
                String referrer = AdManager3.getInstance().getReferrer(appPackage);
                // A referrer that is null or "0" is left alone. Otherwise it is removed and the
                // referrer store saved, with failures only logged.
                if (referrer != null && !referrer.equals("0")) {
                    try {
                        AdManager3.getInstance().removeReferrer(appPackage);

                        AdManager3.getInstance().saveReferrers();
                    } catch (Exception e) {
                        Logger.logError("error=%s", e.getMessage());
                    }
                }
            }
        }
    }

    private void subscribeToTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    /**
     * Result 0 only logs success, while 1 or 2 clear the stored token so the next registration
     * sends it again. Any other code is ignored.
     */
    public static void handleTokenResponse(ResponseBase response) {
        final int result = response.getResultCode();
        Logger.log("result = %s", result);

        switch (result) {
            case 0:
                Logger.log("token retrieved and sent to server!", new Object[0]);
                break;
            case 1:
            case 2:
                DraretecPreferences.setGcmTokenSentToServer(null);
                Logger.log("An error occurred while sending the fetched token to the server.", new Object[0]);
                break;
            default:
                break;
        }
    }

    public static void doNothing() {}
}
