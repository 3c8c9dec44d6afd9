/*
 * Listens to every activity's lifecycle to run device checks, daily analytics reporting, a config
 * request and background detection. Creating the main, lock screen or tutorial activity reads
 * DraretecPreferences to send a session event and user properties at most once per GMT day, and
 * refreshes current points every time. Resume and pause share the timer fields and the
 * reportLockScreen flag. Pausing schedules a task two seconds ahead, and a resume before then
 * cancels it, so the task runs only when no activity resumed in time, which is treated as going to
 * the background.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Pair;

import co.draretec.MainApplication;
import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.ui.activity.IntroActivity;
import co.draretec.ui.activity.LotteryActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.NewTutorialActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import com.bumptech.glide.Glide;

public final class SessionTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = Logger6.tagFor(SessionTracker.class);
    /**
     * Both fields hold the Timer and task from the most recent pause; resume cancels only these.
     */
    private Timer timer;
    private TimerTask timerTask;
    private final long delayMillis = 2000;
    /**
     * True at start and again after the background task fires. While it is true, the next resume
     * of a non-lock-screen activity reports the lock screen property; every resume then sets it
     * false.
     */
    boolean reportLockScreen = true;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        String className = activity.getComponentName().getClassName();

        if (className.equals(IntroActivity.class.getName())
                || className.equals(MainActivity.class.getName())) {
            RootDetector.detectAbnormalDevice();
        }

        if (className.equals(MainActivity.class.getName()) || className.equals(LockScreenActivity.class.getName()) || className.equals(NewTutorialActivity.class.getName())) {
            // Enters the block when DateUtils2 judges the last stored session time not to be on
            // the same GMT day. A time that was never set reads as 0. Storing the time at the end
            // keeps later creations that day from repeating the report.
            if (!DateUtils2.isSameDay(DraretecPreferences.getInstance().getLastSessionEventTime(),
                    TimeZone.getTimeZone("GMT"))) {

                int currentPoint = DraretecPreferences.getCurrentPoint();
                float projectedValue = DraretecPreferences.getProjectedValue();
                try {
                    // Rounds to one decimal by formatting and re-parsing, e.g. 12.345 becomes
                    // "12.3" and then 12.3. Locale.ENGLISH keeps a dot as the separator so
                    // Float.valueOf can parse the text. If parsing fails, the unrounded value is
                    // kept and logged.
                    projectedValue = Float.valueOf(String.format(Locale.ENGLISH, "%.1f", projectedValue));
                } catch (NumberFormatException e) {
                    CrashReporter.log(TAG, "NumberFormatException - projected value = " + projectedValue);
                }
                String earningTrend = DraretecPreferences.getEarningTrend();
                String emulator = DraretecPreferences.isRunOnEmulator() ? "Yes" : "No";
                String rooting = DraretecPreferences.isRunOnRootedDevice() ? "Yes" : "No";
                String lockScreen = DraretecPreferences.isLockScreenEnabled() ? "On" : "Off";
                String dailyReward = DailyRewardHelper.describeStatus(
                        DraretecPreferences.getDailyRewardStatus());
                String ratingTargetUser = DraretecPreferences.isRatingTargetUser() ? "Yes" : "No";
                String showRatingPopupUser = DraretecPreferences.isShowRatingPopupUser() ? "Yes" : "No";

                List<Pair<String, Object>> props = new ArrayList<>();
                props.add(new Pair<String, Object>("Current Points", currentPoint));
                props.add(new Pair<String, Object>("Projected Value", projectedValue));
                props.add(new Pair<String, Object>("Earning Trend", earningTrend));
                props.add(new Pair<String, Object>("Emulator", emulator));
                props.add(new Pair<String, Object>("Rooting", rooting));
                props.add(new Pair<String, Object>("Device Time (Epoch)", DateUtils2.nowSeconds()));
                props.add(new Pair<String, Object>("Device Time (Calendar)", DateUtils2.formatNow(TimeZone.getTimeZone("GMT"))));
                // Uses integer division, e.g. 12345 becomes 12.
                props.add(new Pair<String, Object>("Last Reset Time", DraretecPreferences.getLastMetaResetTime() / 1000L));
                props.add(new Pair<String, Object>("Daily Reward", dailyReward));
                props.add(new Pair<String, Object>("Rating Target User", ratingTargetUser));
                props.add(new Pair<String, Object>("Rating Popup Shown", showRatingPopupUser));

                // the session event gets an extra "Active" flag that is not stored as a user property
                @SuppressWarnings("unchecked") List<Pair<String, Object>> activeUserprops
                        = (List<Pair<String, Object>>) ((ArrayList<Pair<String, Object>>) props).clone();
                activeUserprops.add(new Pair<String, Object>("Active", "Yes"));
                AnalyticsHelper.logEvent("Session", activeUserprops.toArray(new Pair[activeUserprops.size()]));

                // Added after the event was logged, so this and the lock screen entry go only to
                // the user properties, not to the session event.
                props.add(new Pair<String, Object>("Last Session Event", DateUtils2.formatNow(TimeZone.getTimeZone("GMT"))));

                props.add(new Pair<String, Object>("Lockscreen on/off", lockScreen));

                AnalyticsHelper.setUserProperties(props.toArray(new Pair[props.size()]));

                // Stores the time that the daily check above compares against.
                DraretecPreferences.getInstance().setLastSessionEventTime(System.currentTimeMillis());
                LocalDatabase.getInstance(activity).logEvent("Mixpanel session event", DateUtils2.formatMillis(System.currentTimeMillis()));

            }
            {
                // Outside the daily check, so it runs on every creation of these three activities
                // and keeps current points up to date between daily reports.
                int currentPoint = DraretecPreferences.getCurrentPoint();
                AnalyticsHelper.setUserProperties(new Pair<String, Object>("Current Points", currentPoint));
            }
        }

        if (className.equals(IntroActivity.class.getName())) {
            // Creating the intro activity requests remote config with the local IP, device model
            // and carrier name. Both the result and any error are discarded.
            final String localIpAddress = DeviceIdHelper.getLocalIpAddress();
            final String deviceModel = DeviceIdHelper.getDeviceModel();

            Context applicationContext = activity;
            TelephonyManager telephonyManager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = telephonyManager.getNetworkOperatorName();

            GrpcAdClient.create(activity)
                    .requestConfig(localIpAddress, deviceModel, carrier)
                    .subscribe(v -> ignoreSuccess(v), e -> ignoreError(e));
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        AdjustHelper.onResume();

        String className = activity.getComponentName().getClassName();
        // Reports the lock screen setting only on the first non-lock-screen resume after startup
        // or after a background gap.
        if (!className.equals(LockScreenActivity.class.getName()) && reportLockScreen) {
            String lockScreen = DraretecPreferences.isLockScreenEnabled() ? "On" : "Off";
            AnalyticsHelper.setUserProperties(new Pair<String, Object>("Lockscreen on/off", lockScreen));
        }

        // cancel timer
        if (timerTask != null) timerTask.cancel();
        // Cancelling the pending task here marks this as a switch between activities rather than a
        // move to the background.
        if (timer != null) timer.cancel();

        // Cleared even when the resumed activity is the lock screen, so a lock screen resume uses
        // up the chance to report.
        reportLockScreen = false;

    }

    @Override
    public final void onActivityPaused(Activity activity) {
        AdjustHelper.onPause();

        // wait for delayMillis to determine that activity goes to background.
        // set a timer to complete this wait process.
        timer = new Timer();
        // Runs on the Timer's own thread, not the main thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                reportLockScreen = true;

                String className = activity.getComponentName().getClassName();
                // Cancels the lottery heart refill unless the activity that paused was the lock
                // screen.
                if (!className.equals(LockScreenActivity.class.getName())) {
                    LotteryActivity.cancelRefillLotteryHeart(MainApplication.getInstance());
                }
            }
        };
        timer.schedule(timerTask, delayMillis);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Clears Glide's memory cache for every destroyed activity except the lock screen, then
        // flushes analytics and asks for garbage collection and finalization.
        if (!(activity instanceof LockScreenActivity)) {
            Glide.get(activity).clearMemory();
        }

        AnalyticsHelper.flush();

        System.gc();
        System.runFinalization();
    }

    /**
     * Success and error handlers for the config request; both discard their argument.
     */
    private static void ignoreSuccess(Void s) {
        // do nothing
    }

    private static void ignoreError(Throwable e) {
        // do nothing
    }
}
