package co.draretec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.provider.Settings;

import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.news.MyObjectBox;
import co.draretec.ui.activity.IntroActivity;

import com.facebook.FacebookSdk;
import com.facebook.CallbackManager;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdManager3;
import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.AppContext2;
import unnamed.CrashReporter;
import unnamed.DisplayInfo;
import unnamed.DisplayUtils;
import unnamed.DraretecPreferences;
import unnamed.DraretecReactPackage;
import unnamed.FacebookLoginHelper;
import unnamed.FeatureFlags;
import unnamed.FontManager;
import unnamed.LockScreenManager;
import unnamed.LockScreenServiceHandler;
import unnamed.LockScreenStopListener;
import unnamed.ScreenEventHandler;
import unnamed.SessionTracker;
import unnamed.ShareUtils;

/**
 * The application: process-wide singleton, stack of open activities, start-up wiring of the
 * preferences, fonts, analytics, ads and lock screen, the news store and the React Native host.
 */
public class MainApplication extends Application implements ReactApplication {
    private static MainApplication instance;

    /** Facebook login/share results forwarded from the React Native screens. */
    private static final CallbackManager activityResultHandler = CallbackManager.Factory.create();

    /** Set while the installed version is older than the server's forced-update version. */
    public static boolean enabled;

    /** Next time (millis) the lock screen service wakes for its daily work. */
    public static long nextWakeTime;

    /** Open activities, oldest first. */
    public List<Activity> activities = new ArrayList<>();

    /** The lock screen currently shown (a LockScreenActivity), or null. */
    public Object payload;

    /** Action to start once the user unlocks the device (USER_PRESENT). */
    public Intent pendingIntent;

    public BoxStore boxStore;

    private MainHelper mainHelper;

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return FeatureFlags.debugMode;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new DraretecReactPackage());
        }
    };

    /**
     * Google Play services support and the installed version name, read once at start-up.
     */
    public static final class MainHelper {
        public Boolean supportGooglePlayService;
        public String appVersion;

        MainHelper(Context context) {
            try {
                supportGooglePlayService = GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
            } catch (RuntimeException e) {
                // e.g. the manifest lacks the com.google.android.gms.version meta-data
                supportGooglePlayService = false;
            }
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "";
            }
        }
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance != null ? instance.getApplicationContext() : null;
    }

    public static CallbackManager getActivityResultHandler() {
        return activityResultHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Facebook's own init provider does this where the library's manifest is merged.
        FacebookSdk.sdkInitialize(this);

        DraretecPreferences.init(this);
        AppContext2.setContext(this);
        ShareUtils.setContext(this);
        DisplayUtils.setAppContext(this);
        setupFonts();

        CrashReporter.initCrashlytics(this);
        CrashReporter.setUserInfo();
        AdjustHelper.init(this);
        AnalyticsHelper.FireBasehelper(this);
        registerActivityLifecycleCallbacks(new SessionTracker());

        AdManager3.init(this);
        boxStore = MyObjectBox.builder().androidContext(this).build();
        mainHelper = new MainHelper(this);
        // CONNECTIVITY_CHANGE reaches only receivers registered at run time (API 24 on)
        registerReceiver(new co.draretec.service.NetworkReceiver(),
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        setupLockScreen();
    }

    private void setupFonts() {
        Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/Avenir/Avenir-Medium.ttf");
        Typeface heavy = Typeface.createFromAsset(getAssets(), "fonts/Avenir/Avenir-Heavy.ttf");
        Typeface mediumItalic = Typeface.create(medium, Typeface.ITALIC);
        Typeface heavyItalic = Typeface.create(heavy, Typeface.BOLD_ITALIC);

        FontManager.setMainRegular(medium);
        FontManager.setMainBold(heavy);
        FontManager.setMainItalic(mediumItalic);
        FontManager.setMainBoldItalic(heavyItalic);
        FontManager.setSecondaryRegular(medium);
        FontManager.setSecondaryBold(heavy);
        FontManager.setSecondaryItalic(mediumItalic);
        FontManager.setTertiaryRegular(medium);
        FontManager.setTertiaryBold(heavy);
        FontManager.setTertiaryItalic(mediumItalic);
        FontManager.setTertiaryBoldItalic(heavyItalic);
        FontManager.setSpecialFont(Typeface.createFromAsset(getAssets(), "fonts/MontserratTTF/Montserrat-SemiBold.ttf"));
    }

    private void setupLockScreen() {
        LockScreenManager.setContext(this);
        LockScreenManager.applyDebugFlags(FeatureFlags.debugMode);
        LockScreenManager.setActivityClass(LockScreenActivity.class);
        LockScreenManager.setReceiverClass(LockScreenActivity.class);
        LockScreenManager.addBackgroundLayout();
        LockScreenManager.addSelectorLayout();
        LockScreenManager.registerReceiverListener(new ScreenEventHandler(this));
        LockScreenManager.registerServiceListener(new LockScreenServiceHandler(this));
        LockScreenManager.registerLocalServiceListener(new LockScreenStopListener());
        // notification channel of the lock screen service (Android O and later)
        LockScreenManager.setOwnerAction(getPackageName() + ".lockscreen");
        LockScreenManager.setOwnerTag(getString(R.string.renew_foreground_title));

        ArrayList<String> whitelist = new ArrayList<>();
        whitelist.add(Intent.ACTION_TIME_TICK);
        whitelist.add("co.draretec.intent.ACTION_DISMISS_GCM_NOTIFICATION");
        whitelist.add("co.draretec.intent.ACTION_DISMISS_CLICK_COMPLETION_NOTIFICATION");
        whitelist.add("co.draretec.intent.ACTION_LOTTERY_HEART_REFILL");
        LockScreenManager.setPackageWhitelist(whitelist);

        LockScreenManager.setLockEnabled(DraretecPreferences.isLockScreenEnabled());
        if (DraretecPreferences.isLockScreenEnabled()) {
            LockScreenManager.startLockScreen2();
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    public MainHelper getMainHelper() {
        return mainHelper;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public DisplayInfo getDisplayInfo() {
        return new DisplayInfo(this);
    }

    public DisplayInfo getScreenSize() {
        return getDisplayInfo();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Stores the user's new point balance.
     */
    public void updateBalance(int balance) {
        DraretecPreferences.setCurrentPoint(balance);
    }

    /**
     * Clears the stored user, signs out of Facebook, closes every screen and opens the intro.
     */
    public void logout(Activity activity) {
        DraretecPreferences.clearAll();
        FacebookLoginHelper.logOut2();
        finishAllActivities();
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Replaces the lock screen on show with a fresh one, so that it shows the new day's content.
     */
    public static void refreshLockScreen() {
        MainApplication application = getInstance();
        if (application != null && application.payload instanceof Activity) {
            ((Activity) application.payload).finish();
        }
        LockScreenManager.launchLockScreen(true);
    }
}
