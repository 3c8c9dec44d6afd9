/*
 * Runs a full-screen lock screen that shows a pager of ad slides behind a three-page selector,
 * where a sideways swipe either unlocks or acts on the current ad. onResume starts loadAds on a
 * background thread; it builds the parallel pageItems and adViewList lists and posts an
 * EnabledFlag event. onAdListLoadedEvent handles that event on the main thread, starts third-party
 * loads and installs the pager adapter. From then on the base class's page callbacks drive
 * refreshPage, impression counting and the reward display. Touch positions captured in
 * dispatchTouchEvent feed a swipe-to-camera gesture on the first page, and performAction latches
 * actionType so that only one action runs at a time.
 */
package co.draretec.lockscreen;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.lockscreen.view.SelectorViewPager;
import co.draretec.model.Advertisement;
import co.draretec.model.news.Article;
import co.draretec.model.news.Article_;
import co.draretec.util.ViewUtils;

import com.apptracker.android.track.AppTracker;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.inmobi.sdk.InMobiSdk;
import com.braroto.lockscreen.NBTLockScreenActivity;
import com.braroto.lockscreen.PageChangeListener;
import com.braroto.lockscreen.ui.doubleviewpager.DoubleViewPager;
import com.braroto.lockscreen.ui.doubleviewpager.DoubleViewPagerAdapter;
import com.braroto.lockscreen.ui.doubleviewpager.HorizontalViewPager;
import com.braroto.lockscreen.ui.doubleviewpager.VerticalViewPager;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.DebugSettings;
import unnamed.Setting;
import unnamed.LockScreenManager;
import unnamed.SelectorItem;
import unnamed.TouchRegion;
import unnamed.SlideSelectorLayout;
import unnamed.AppDialogs;
import io.objectbox.Box;
import unnamed.Logger6;
import unnamed.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.AdRequestBuilder;
import unnamed.ApiClient;
import unnamed.CommonUtils;
import unnamed.AdCache2;
import unnamed.LockScreenAdManager;
import unnamed.AdSlotManager;
import unnamed.AdManager3;
import unnamed.FeatureFlags;
import unnamed.DraretecPreferences;
import unnamed.EnabledFlag;
import unnamed.AdjustHelper;
import unnamed.AdIdManager;
import unnamed.AnalyticsTracker;
import unnamed.PushTokenManager;
import unnamed.LocalDatabase;
import unnamed.ImageLoader5;
import unnamed.AnalyticsHelper;
import unnamed.LockScreenWeather;
import unnamed.BaseAdSlide;
import unnamed.ImageViewSlide;
import unnamed.FyberSlide;
import unnamed.AdSlot;
import unnamed.AdSlotFactory;
import unnamed.AdConfig2;
import unnamed.ThirdPartySlide;
import unnamed.ClickUploader;
import unnamed.NetworkState;
import unnamed.LocationOverlay;
import unnamed.FontManager;
import unnamed.OverlayController;
import unnamed.PermissionHelper;

public class LockScreenActivity extends NBTLockScreenActivity {

    /**
     * Log tag derived from this class, computed once and shared by every instance.
     */
    public static final String logTag = Logger6.tagFor(LockScreenActivity.class);

    private static boolean sInitialized = false;
    /**
     * Shared by every instance: counts the quick re-applications of the system UI flags in
     * scheduleUiRefresh and returns to 0 once a cycle ends.
     */
    private static int retryCount = 0;

    /**
     * Debug-tunable values in dp. getDragThreshold and getMoveThreshold read them, where -1
     * disables the feature and anything below -1 falls back to the stored preference.
     */
    public static Setting<Integer> dragThresholdDp = DebugSettings.intSetting("drag threshold (in dp) to make a click");
    public static Setting<Integer> moveThresholdDp = DebugSettings.intSetting("move threshold (in dp) to make a click");

    /**
     * Drives the two debug overlays from the main thread. The memory message redraws the memory
     * text and reschedules itself each second, while the location message redraws the ad and
     * weather text once and, if needed, asks for a location.
     */
    static final class DebugHandler extends Handler {
        private static final int MESSAGE_REFRESH_MEMORY_INFO = 10000;
        private static final int MESSAGE_REFRESH_LOCATION_INFO = 20000;

        /**
         * The memory and location overlays live in static fields, so a message that arrives after
         * onDestroy has nulled them does nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what != MESSAGE_REFRESH_MEMORY_INFO) {
                if (what == MESSAGE_REFRESH_LOCATION_INFO && infoMonitor != null) {
                    LocationOverlay overlay = infoMonitor;
                    // The overlay view is created lazily on the first message, and the second
                    // check covers the case where showOverlay could not create it.
                    if (overlay.view == null) {
                        overlay.showOverlay();
                    }
                    if (overlay.view != null) {
                        String text = new String().concat(overlay.describeAd() + "\n")
                                .concat(LocationOverlay.getWeatherInfo() + "\n");
                        // Once a location string is known, it is appended and no new lookup
                        // starts; otherwise a lookup starts, and its callback can fill
                        // locationText for the next refresh.
                        if (overlay.locationText != null) {
                            String fullText = text + overlay.locationText;
                            ((TextView) overlay.view).setText(fullText);
                            return;
                        }
                        ((TextView) overlay.view).setText(text);
                        LocationOverlay.LocationHandler callback = overlay.new LocationHandler((byte) 0);
                        LockScreenWeather.requestLocation(overlay.activityRef.get(), callback);
                    }
                }
            } else if (memoryMonitor != null) {
                OverlayController monitor = memoryMonitor;
                Runtime runtime = Runtime.getRuntime();
                long freeMemory = runtime.freeMemory();
                long totalMemory = runtime.totalMemory();
                long usedMemory = totalMemory - freeMemory;
                long maxMemory = runtime.maxMemory();
                // The memory TextView is built only once and attached to the activity's content
                // FrameLayout, below the status bar.
                if (monitor.view == null) {
                    WeakReference<Activity> activityRef = monitor.activityRef;
                    if (activityRef != null) {
                        TextView view = new TextView(activityRef.get().getApplicationContext());
                        view.setBackgroundColor(Color.BLACK);
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        view.setGravity(Gravity.CENTER);
                        view.setTextColor(Color.WHITE);
                        view.setPadding(8, 0, 8, 0);
                        view.setTextSize(9.0F);
                        monitor.view = view;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        params.bottomMargin = 50;
                        // The status bar height is looked up as a platform dimen resource; when no
                        // such resource exists, the identifier is 0 and the top margin falls back
                        // to 0.
                        int identifier = monitor.activityRef.get().getResources()
                                .getIdentifier("status_bar_height", "dimen", "android");
                        params.topMargin = identifier > 0
                                ? monitor.activityRef.get().getResources().getDimensionPixelSize(identifier)
                                : 0;
                        ((FrameLayout) monitor.activityRef.get().findViewById(android.R.id.content))
                                .addView(monitor.view, params);
                    }
                }
                // 1.048576E06 is the number of bytes in a MiB, so a freeMemory of 52428800 bytes
                // shows as free=50.00 MB.
                String text = String.format("free=%.02f MB, used=%.02f MB, total=%.02f MB, max=%.2f MB",
                        Float.valueOf(freeMemory / 1.048576E06F), Float.valueOf(usedMemory / 1.048576E06F),
                        Float.valueOf(totalMemory / 1.048576E06F), Float.valueOf(maxMemory / 1.048576E06F));
                ((TextView) monitor.view).setText(text);
                // Reposting from within the handler keeps the memory readout live once a second
                // until onDestroy calls removeCallbacksAndMessages(null).
                sendEmptyMessageDelayed(MESSAGE_REFRESH_MEMORY_INFO, 1000L);
                return;
            }
        }
    }

    private GestureDetectorCompat gestureDetector;
    /**
     * The x position at touch-down and touch-up, recorded in dispatchTouchEvent. The camera
     * gesture in onScrollStateChanged compares them with dragThreshold.
     */
    private float touchDownX, touchUpX;
    private DebugHandler handler;
    private View.OnSystemUiVisibilityChangeListener uiVisibilityListener;
    private Runnable uiRefreshRunnable;

    /**
     * Debug overlays are static, so they outlive a single activity instance. onStart creates them
     * only in debug mode, and onDestroy or releaseMonitors drops them.
     */
    private static OverlayController memoryMonitor;
    private static LocationOverlay infoMonitor;

    /**
     * Per-ad-id impression counts shared across instances. onAdListLoadedEvent creates or clears
     * it, and getImpressionCountsJson exports it.
     */
    private static SparseIntArray adShowCounts;

    /**
     * Guards onResume so the pager, selector and camera views are built only once per activity
     * instance.
     */
    private boolean viewsInitialized;
    /**
     * Set once the third-party slides have started loading and the ad pager adapter is installed.
     * refreshCurrentPage does nothing before that.
     */
    private boolean adsLoaded;

    /**
     * adViewList and pageItems are filled together in loadAds, so the slot and the config at the
     * same index describe the same page.
     */
    private ArrayList<AdSlot> adViewList;
    private ArrayList<AdConfig2> pageItems;

    /**
     * Page type overrides read by getPageType; a missing entry reads as 0 and so maps to the
     * default type 1.
     */
    private SparseIntArray contentTypes;

    private boolean silentExit; // flag to indicate if screen is exiting
    // silently

    boolean selectorDragged;
    SelectorViewPager selectorPager;
    RelativeLayout selectorLayout = null;
    public LockScreenWeather lockScreenView;

    private ImageView cameraIndicator;
    /**
     * Camera gesture state: the last scroll state and position reported by the main pager, plus
     * the touch x positions, decide in onScrollStateChanged whether to open the camera.
     */
    private int scrollState;
    private float scrollOffset;
    private int scrollOffsetPixels;
    private int scrollPosition;
    private float lastTouchX;
    /**
     * True when the current gesture should not open the camera. ACTION_DOWN resets it to false,
     * and it is set again when the pager leaves and comes back to the first page or when a scroll
     * ends.
     */
    private boolean cameraSwiped;
    /**
     * Horizontal swipe distance in pixels needed to open the camera, set in onResume to 60% of the
     * screen width.
     */
    private float dragThreshold;
    private float cameraIconWidth;
    private float cameraIconHeight;

    /**
     * Order matters here. Earlier lock screens are finished before this one registers with the
     * application, so finishAllActivities does not close it. The handler is created before
     * initGestureDetector, which passes it to the detector.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppEventsLogger.activateApp(getApplication());
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);

        // Close all old lock screen instances
        MainApplication application = (MainApplication) getApplication();
        application.finishAllActivities();
        application.addActivity(this);
        ((MainApplication) getApplication()).payload = this;

        // Update ad ID
        AdIdManager.updateAdId2();

        // Init ad SDK(s)
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        StartAppSDK.init(this, getString(R.string.startapp_app_id), false);
        StartAppAd.disableSplash();
        InMobiSdk.init(this, getString(R.string.inmobi_app_id));

        // Init UI refresh
        handler = new DebugHandler();
        // uiRefreshRunnable reapplies the immersive flags in short bursts, and the visibility
        // listener re-arms that burst whenever the system bars reappear.
        uiRefreshRunnable = () -> scheduleUiRefresh();
        uiVisibilityListener =
                this::onSystemUiVisibilityChanged;
        View rootView = this.getWindow().getDecorView();
        rootView.setOnSystemUiVisibilityChangeListener(uiVisibilityListener);

        LocalDatabase.getInstance(this).logEvent("lockscreen open", null);
        // The push token is sent again only when it differs from the one last recorded as sent, so
        // an unchanged token causes no upload.
        String token = FirebaseInstanceId.getInstance().getToken();
        String tokenSent = DraretecPreferences.getGcmTokenSentToServer();
        if (token != null && !token.equals(tokenSent)) {
            PushTokenManager.updatePushToken(getApplication(), token);
        }

        // Registering makes onAdListLoadedEvent receive the EnabledFlag that loadAds posts;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // init views
        viewsInitialized = false;

        initGestureDetector();

        // Leaving through Home counts as a silent exit by default. unlockAndFinish and
        // performAction clear the flag, so onUserLeaveHint records the silent-exit impression only
        // when the user left without acting.
        setSilentExit(true);

        // Init RevMob SDK
        String revmobAppId = getString(R.string.revmob_app_id);
        AdCache2 adCache = AdCache2.getInstance();
        // The cache state becomes READY only when the configured app id passes the object id
        // check. Otherwise the SDK setup is skipped and the cache stays in its previous state.
        if (revmobAppId != null && CommonUtils.isValidObjectId(revmobAppId)) {
            AdCache2.appContext = this;
            AdRequestBuilder.init(revmobAppId, adCache.placementId);
            ApiClient.initUserAgent(this);
            adCache.state = AdCache2.CacheState.READY;
        }

        // Init AppTracker SDK
        AppTracker.startSession(getApplicationContext(),
                getString(R.string.leadbolt_api_key));

        PermissionHelper.requestRequiredPermissions(this);

        // The article box must be set before queryArticles is called, which relies on it.
        articleBox = ((MainApplication) getApplication()).boxStore.boxFor(Article.class);
    }

    /**
     * Forwards the permission result to PermissionHelper, which issued the request from onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * On return to a stopped lock screen, the first slot is rebound to its config, pageItems index
     * 0, matching the adViewList index.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        if (adViewList != null && adViewList.size() > 0) {
            AdSlot adView = adViewList.get(0);
            if (adView != null) {
                adView.onSlotLoaded(0, pageItems.get(0));
            }
        }
    }

    /**
     * Debug overlays are created before super.onStart and are kept across instances through the
     * static fields. The memory message starts the once-per-second refresh loop.
     */
    @Override
    public void onStart() {
        if (FeatureFlags.debugMode) {
            if (memoryMonitor == null) {
                memoryMonitor = new OverlayController(this);
            }
            if (handler != null) {
                handler.sendEmptyMessage(DebugHandler.MESSAGE_REFRESH_MEMORY_INFO);
            }
            if (infoMonitor == null) {
                infoMonitor = new LocationOverlay(this);
            }
        }

        super.onStart();
    }

    /**
     * Ad loading runs on a new thread each time the screen resumes. The view setup below runs only
     * on the first resume of this instance, and the date and system UI refresh at the end run on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Prefetching ad content
        new Thread(this::loadAds).start();

        if (!viewsInitialized) {
            super.inflateLayouts(LockScreenManager.getBackgroundLayouts());

            // The ad pager is created only when startCount is 0. A stopCount of 0 selects a
            // horizontal pager and any other value a vertical one; both report to the same
            // PageChangeListener.
            if (LockScreenManager.startCount == 0) {
                int stopCount = LockScreenManager.stopCount;

                DoubleViewPager pager;
                pageChangeListener = new PageChangeListener(this);

                if (stopCount == 0) {
                    pager = new HorizontalViewPager(this);
                    pager.setOnPageChangeListener(pageChangeListener);
                } else {
                    pager = new VerticalViewPager(this);
                    pager.setOnPageChangeListener(pageChangeListener);
                }

                // The pager takes the id that getCurrentPageIndex, loadPageContent and showPage
                // use with findViewById, so those lookups fail if this id changes.
                pager.setId(com.braroto.lockscreen.R.id.pager);
                this.pager = pager;

                mainLayout.addView(this.pager);
            }

            // Status 2 adds the slide selector once, and a later resume with presenter already set
            // skips it.
            switch (LockScreenManager.getStatus()) {
                case 2:
                    SlideSelectorLayout.SlideSelectorConfig ssConfig = (SlideSelectorLayout.SlideSelectorConfig) LockScreenManager
                            .getSlideSelectorParams();
                    if (presenter == null) {
                        presenter = new SlideSelectorLayout(
                                getApplicationContext(), ssConfig);
                        presenter.setSlideSelectorListener(LockScreenManager
                                .getSlideSelectorListener());
                        mainLayout.addView(presenter);
                    }
                    break;
                default:
                    break;
            }

            super.inflateLayouts(LockScreenManager.getSelectorLayouts());

            // A new LockScreenWeather is created on the first pass; an existing one only restarts
            // its frame animation.
            if (lockScreenView == null) {
                lockScreenView = new LockScreenWeather(this);
            } else {
                lockScreenView.startFrameAnimation();
            }

            selectorPager = (SelectorViewPager) findViewById(R.id.selector_viewpager);
            // The selector has three pages. Page 1 holds the lock screen content, and pages 0 and
            // 2 are transparent placeholders, so a swipe to either side changes the selected page
            // and fires onPageSelected.
            selectorPager.setAdapter(new PagerAdapter() {
                // Only position 1 gets the real selector layout. Each time it is created, the
                // reward margins, date, weather and swipe arrow are refreshed.
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    if (position != 1) {
                        RelativeLayout layout = new RelativeLayout(
                                getApplicationContext());
                        layout.setBackgroundResource(R.color.transparent_background);
                        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                        container.addView(layout);
                        return layout;
                    }

                    if (selectorLayout != null) {
                        container.addView(selectorLayout);
                    }
                    if (lockScreenView != null) {
                        // Apply the reward text margins
                        LockScreenWeather weather = lockScreenView;
                        View weatherRoot = weather.rootView;
                        if (weatherRoot != null && weather.activity != null) {
                            LinearLayout rewardLeft = (LinearLayout) weatherRoot
                                    .findViewById(R.id.layout_lockscreen_reward_left);
                            LinearLayout rewardRight = (LinearLayout) weather.rootView
                                    .findViewById(R.id.layout_lockscreen_reward_right);
                            MainApplication.getInstance().getScreenSize();
                            int margin = weather.activity.getResources()
                                    .getDimensionPixelSize(R.dimen.lockscreen_text_reward_margin);
                            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) rewardLeft
                                    .getLayoutParams();
                            leftParams.setMargins(margin, leftParams.topMargin, leftParams.rightMargin,
                                    leftParams.bottomMargin);
                            rewardLeft.setLayoutParams(leftParams);
                            rewardLeft.requestLayout();
                            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rewardRight
                                    .getLayoutParams();
                            rightParams.setMargins(rightParams.leftMargin, rightParams.topMargin, margin,
                                    rightParams.bottomMargin);
                            rewardRight.setLayoutParams(rightParams);
                            rewardRight.requestLayout();
                        }
                        lockScreenView.refreshDateTime();
                        lockScreenView.showWeather();

                        // Weather is refreshed when the last update is older than one hour
                        long lastTimeStamp = DraretecPreferences.getWeatherLastUpdatedTime();
                        long currentTimeStamp = new Date().getTime();
                        // A stored time of -1 means the weather was never fetched. For example, a
                        // last update 40 minutes ago gives 2400000 ms, which is under 3600000, so
                        // no fetch starts.
                        boolean isTimePassed = lastTimeStamp == -1L
                                || currentTimeStamp - lastTimeStamp >= 3600000L;
                        // Check internet connectivity and refresh
                        // weather location
                        if (isTimePassed
                                && NetworkState
                                        .hasNetworkChanged(LockScreenActivity.this)) {
                            lockScreenView
                                    .fetchLocation();
                        }

                        // Start the swipe arrow animation
                        LockScreenWeather swipeWeather = lockScreenView;
                        View swipeRoot = swipeWeather.rootView;
                        if (swipeRoot != null) {
                            swipeWeather.swipeArrow = (ImageView) swipeRoot.findViewById(R.id.swipe_arrow);
                            swipeWeather.swipeArrow.setImageResource(R.drawable.swipe_arrows);
                            swipeWeather.swipeAnimation = (AnimationDrawable) swipeWeather.swipeArrow.getDrawable();
                        }
                    }
                    return selectorLayout;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                        Object object) {
                    container.removeView((View) object);
                }

                // A fixed count of three: placeholder, lock screen content, placeholder.
                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Pages are their own key objects, because instantiateItem returns the view it
                    // added.
                    return view == object;
                }
            });

            final SelectorViewPager pager = selectorPager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageScrolled(int position,
                        float positionOffset, int positionOffsetPixels) {

                    // Moves the time layout right and the weather layout left by the same offset
                    // as page 0 slides. The starting margins are captured once, with
                    // Integer.MIN_VALUE marking "not captured yet".
                    pager.setPositionScrolled(position);
                    if (position == 0) {
                        // Shift the time and weather layouts with the scroll
                        LockScreenWeather weather = lockScreenView;
                        int marginOffset = (int) ((1.0F - positionOffset) * positionOffsetPixels / positionOffset);
                        View weatherRoot = weather.rootView;
                        if (weatherRoot != null) {
                            LinearLayout timeLayout = (LinearLayout) weatherRoot
                                    .findViewById(R.id.text_lockscreen_time_and_date);
                            RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeLayout
                                    .getLayoutParams();
                            if (weather.initialTimeMargin == Integer.MIN_VALUE) {
                                weather.initialTimeMargin = timeParams.leftMargin;
                            }
                            timeParams.leftMargin = weather.initialTimeMargin + marginOffset;
                            timeLayout.setLayoutParams(timeParams);
                            LinearLayout weatherLayout = (LinearLayout) weather.rootView
                                    .findViewById(R.id.text_lockscreen_weather);
                            RelativeLayout.LayoutParams weatherParams = (RelativeLayout.LayoutParams) weatherLayout
                                    .getLayoutParams();
                            if (weather.initialWeatherMargin == Integer.MIN_VALUE) {
                                weather.initialWeatherMargin = weatherParams.rightMargin;
                            }
                            weatherParams.rightMargin = weather.initialWeatherMargin - marginOffset;
                            weatherLayout.setLayoutParams(weatherParams);
                        }
                    }

                    // Selector dragged to far away?
                    if (getDragThreshold() >= 0) {
                        int pageWidth = MainApplication.getInstance()
                                .getScreenSize().width;
                        float dragOffset = -1;
                        if (DraretecPreferences.getSwipeDirection() == 1
                                && position == 0) {
                            dragOffset = (1 - positionOffset) * pageWidth;
                        }
                        if (DraretecPreferences.getSwipeDirection() == 2
                                && position == 1) {
                            dragOffset = positionOffset * pageWidth;
                        }
                        if (dragOffset >= getDragThreshold()) {
                            selectorDragged = true;
                        }
                        Logger6.logInfo("position = " + position + ", offset = " + dragOffset
                                + ", selectorDragged = " + selectorDragged);
                    }

                    // notify lock screen selector to reset background
                    if (Float.compare(positionOffset, 0.0f) != 0) {
                        float mAlpha = positionOffset;
                        if (position == 0
                                && selectorPager.swipeIndicator.leftActive) {
                            mAlpha = 1 - positionOffset;
                            selectorPager.setLeftAlphas(1.0f, 0.1f);
                            selectorPager
                                    .setIndicatorState(1);
                            if (selectorPager.swipeIndicator.leftActive) {
                                selectorPager
                                        .setRightAlphas(1.0f, 0.1f);
                            }
                            findViewById(R.id.slider_viewpager_background)
                                    .setAlpha(
                                            mAlpha > 0.8f ? 0.8f
                                                    : mAlpha);
                        } else if (position == 1
                                && selectorPager.swipeIndicator.rightActive) {
                            selectorPager.setLeftAlphas(0.1f, 1.0f);
                            selectorPager
                                    .setIndicatorState(2);
                            if (selectorPager.swipeIndicator.leftActive) {
                                selectorPager.setRightAlphas(0.1f, 1.0f);
                            }
                            findViewById(R.id.slider_viewpager_background)
                                    .setAlpha(
                                            mAlpha > 0.8f ? 0.8f
                                                    : mAlpha);
                        } else {
                            findViewById(R.id.slider_viewpager_background)
                                    .setAlpha(0.0f);
                        }
                    } else {
                        // Back at rest on the middle page with neither side active, both button
                        // pairs return to full alpha and the swipe indicator hides.
                        if (position == 1) {
                            if (!selectorPager.swipeIndicator.leftActive
                                    && !selectorPager.swipeIndicator.rightActive) {
                                selectorPager.setLeftAlphas(1.0f, 1.0f);
                                selectorPager.setRightAlphas(1.0f, 1.0f);
                                selectorPager
                                        .setSwipeIndicatorVisibility(View.INVISIBLE);
                            }
                            findViewById(R.id.slider_viewpager_background)
                                    .setAlpha(0.0f);
                        }
                    }
                }

                // The previously selected selector page. Only a move from the middle page (1) to a
                // side page counts as a swipe.
                private int lastPosition;

                // The swipe direction preference swaps the meaning of the sides. With direction 1,
                // reaching page 0 performs the ad action and page 2 unlocks; with any other value,
                // page 0 unlocks and page 2 performs the action.
                @Override
                public void onPageSelected(int position) {
                    if ((lastPosition == 1 && position == 0)) {
                        // swipe to left (view content on the left)
                        if (DraretecPreferences.getSwipeDirection() != 1) {
                            unlockAndFinish();
                        } else {
                            triggerAction();
                        }
                    } else if ((lastPosition == 1 && position == 2)) {
                        // swipe to right (view content on the right)
                        if (DraretecPreferences.getSwipeDirection() == 1) {
                            unlockAndFinish();
                        } else {
                            triggerAction();
                        }
                    }
                    lastPosition = position;
                }

                // The flag is cleared whenever a new drag starts (state 1). If it was set during
                // that drag and the pager settles idle (state 0) still on the middle page, the
                // action fires even though no side page was selected.
                @Override
                public void onPageScrollStateChanged(int state) {
                    pager.setSelectorState(state);

                    if (getDragThreshold() >= 0) {
                        if (selectorDragged && state == 1) {
                            selectorDragged = false;
                        }
                        if (selectorDragged && state == 0 && lastPosition == 1) {
                            triggerAction();
                        }
                    }
                }
            });
            // Starts on the middle page so both sides can be reached by a swipe.
            selectorPager.setCurrentItem(1);

            // Initialize selector view button
            if (selectorLayout == null) {
                selectorLayout = (RelativeLayout) getLayoutInflater().inflate(
                        R.layout.activity_lock_screen_selector_main, null);
                selectorLayout
                        .setBackgroundResource(R.color.transparent_background);
                RelativeLayout mainLockScreenLayout = lockScreenView.lockScreenLayout;
                if (mainLockScreenLayout != null) {
                    selectorLayout.addView(mainLockScreenLayout);
                }
            }
            // lockScreenView.rootView is switched to the selector pager here, so later
            // findViewById calls through rootView search the whole selector.
            lockScreenView.rootView = selectorPager;
            selectorPager.setMainLayout(selectorLayout);

            // Initialize indicator text
            TextView textSwipeLeft = (TextView) selectorLayout
                    .findViewById(R.id.selector_indicator_text_swipe_left);
            textSwipeLeft.setTextColor(getResources().getColor(R.color.WHITE));
            textSwipeLeft
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            textSwipeLeft.setTypeface(FontManager.getSecondaryBold());

            TextView textSwipeRight = (TextView) selectorLayout
                    .findViewById(R.id.selector_indicator_text_swipe_right);
            textSwipeRight
                    .setTextColor(getResources().getColor(R.color.WHITE));
            textSwipeRight.setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            textSwipeRight.setTypeface(FontManager
                    .getSecondaryBold());

            // Initialize indicator button background
            ImageView btnBackLeft = (ImageView) selectorLayout
                    .findViewById(R.id.selector_left_button_background);
            btnBackLeft.setImageResource(R.drawable.img_popup_circle);
            ImageView btnBackRight = (ImageView) selectorLayout
                    .findViewById(R.id.selector_right_button_background);
            btnBackRight.setImageResource(R.drawable.img_popup_circle);

            cameraIndicator = (ImageView) lockScreenView.lockScreenLayout.findViewById(R.id.camera_start_indication);
            ImageLoader5.loadResource(this, R.drawable.img_camera, cameraIndicator);
            // For example, a 1080 px wide screen needs a 648 px swipe to open the camera. The base
            // icon size comes from dimens and is restored by resetCameraIcon.
            dragThreshold = MainApplication.getInstance().getScreenSize().width * 0.6F;
            cameraIconWidth = getResources().getDimension(R.dimen.width_image_camera_icon);
            cameraIconHeight = getResources().getDimension(R.dimen.height_image_camera_icon);

            resetCameraIcon();

            ImageView imageView_background = (ImageView) findViewById(R.id.image_lockscreen_background);
            // The background is decoded at most at 720x1280 and disk-cached as source, so the full
            // resource is not decoded on every resume.
            Glide.with(this)
                    .load(Integer.valueOf(R.drawable.bg_thirdparty))
                    .asBitmap()
                    .override(720, 1280)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView_background);

            // The selector button click works only when the move threshold is non-negative; with
            // -1 no click listener is installed.
            if (getMoveThreshold() >= 0) {
                selectorPager.setButtonClickListener(this::onSelectorButtonClick);
            }

            viewsInitialized = true;
        }

        // Runs on every resume, including after the first-time setup above. The delayed runnable
        // starts a burst of immersive-mode reapplications.
        lockScreenView.refreshDateTime();
        applySystemUi();
        if (handler != null) {
            handler.postDelayed(uiRefreshRunnable, 1000);
        }
    }

    /**
     * Stops the weather frame animation and drops its handler, so onResume's startFrameAnimation
     * begins from a fresh state. The cycle count resets as well.
     */
    @Override
    public void onPause() {
        if (lockScreenView != null) {
            if (lockScreenView.animHandler != null) {
                lockScreenView.animHandler.removeCallbacksAndMessages(null);
                lockScreenView.animHandler.removeCallbacksAndMessages(lockScreenView.frameRunnable);
                lockScreenView.animHandler = null;
            }
            LockScreenWeather.resetCycleCount();
        }
        super.onPause();
    }

    /**
     * In debug mode the overlays are removed from the window but stay referenced, so onStart can
     * reuse them.
     */
    @Override
    public void onStop() {
        Logger6.logInfo("onStop()");
        if (FeatureFlags.debugMode) {
            if (memoryMonitor != null) {
                memoryMonitor.dismissView();
            }
            if (infoMonitor != null) {
                infoMonitor.clearOverlay();
            }
        }
        super.onStop();
    }

    /*
     * Handle the press on home button: remove the overlay screen from the top
     * of activity stack
     */
    @Override
    protected void onUserLeaveHint() {
        // Whether or not the exit was silent, leaving through Home always ends the lock screen
        // with finish().
        Logger6.logInfo("onUserLeaveHint");
        // check if silently exit
        if (silentExit) {
            // A stored ad id of 0 or less means there is no silent-exit ad, so nothing is
            // recorded.
            int adId = DraretecPreferences.getAdIdSilentExit();
            if (adId > 0) {
                Advertisement ad = AdManager3.getInstance().getAd(adId);
                if (ad != null) {
                    LockScreenAdManager.getInstance().recordImpression(ad);
                    recordImpression(ad);
                    AnalyticsHelper.logLockScreenEvent("Silent");
                    ClickUploader uploader = new ClickUploader(ad);
                    uploader.uploadClick();
                }
            }
        }
        super.onUserLeaveHint();
        finish();
    }

    /**
     * Releases views held by the slots and breaks the LockScreenWeather links back to this
     * activity. Removing the handler's callbacks also stops the debug refresh loop and any pending
     * delayed finish or reset posted on it.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (adViewList != null) {
            for (int i = 0; i < adViewList.size(); i++) {
                AdSlot adView = adViewList.get(i);
                if (adView != null) {
                    adView.releaseViews();
                }
            }
            adViewList.clear();
            adViewList = null;

            // The shared slot drawable cache is cleared only when a slot list existed for this
            // instance.
            AdSlot.clearDrawableCache();
        }
        if (lockScreenView != null) {
            lockScreenView.activity = null;
            lockScreenView.lockScreenLayout = null;
            lockScreenView.swipeArrow = null;
            lockScreenView.swipeAnimation = null;
            lockScreenView.animHandler = null;
            lockScreenView.rootView = null;
            lockScreenView = null;
        }

        sInitialized = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        uiVisibilityListener = null;
        memoryMonitor = null;
        infoMonitor = null;
        MainApplication application = (MainApplication) getApplication();
        application.payload = null;
        super.onDestroy();
    }

    /**
     * Reapplies the immersive flags and reposts itself every 500 ms. Starting from retryCount 0,
     * it runs five times and then resets the count. The finishing check stops the loop once the
     * activity is closing.
     */
    private void scheduleUiRefresh() {
        if (isFinishing()) {
            return;
        }

        applySystemUi();
        if (retryCount++ < 4) {
            handler.postDelayed(uiRefreshRunnable, 500);
        } else {
            retryCount = 0;
        }
    }

    /**
     * A visibility value of 0 means the system bars came back, for example after a swipe from the
     * edge, so the flags are reapplied after one second.
     */
    private void onSystemUiVisibilityChanged(int visibility) {
        if (isFinishing()) {
            return;
        }

        Logger6.logInfo("onSystemUiVisibilityChange: [%s]", Integer.toBinaryString(visibility));

        if (visibility == 0) {
            Logger6.logInfo("onSystemUiVisibilityChange: from listener [%s]", Integer.toBinaryString(visibility));
            if (handler != null) {
                handler.postDelayed(uiRefreshRunnable, 1000);
            }
        }
    }

    /**
     * The first press of the Back key is consumed, so it cannot dismiss the lock screen; repeated
     * key events go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called on the main thread for each EnabledFlag that loadAds posts from its background
     * thread. The adapter setup runs only once, guarded by adsLoaded, while the rest runs on every
     * delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdListLoadedEvent(EnabledFlag message) {
        if (message.enabled) {
            if (!adsLoaded) {
                // Start loading third-party ads
                for (AdSlot slot : adViewList) {
                    if (slot instanceof ThirdPartySlide) {
                        ThirdPartySlide thirdPartySlide = (ThirdPartySlide) slot;
                        thirdPartySlide.loadContent();
                    }
                }
                // The adapter is built from the same stopCount that chose the pager orientation in
                // onResume, and it shares the same PageChangeListener.
                if (LockScreenManager.startCount == 0) {
                    int stopCount = LockScreenManager.stopCount;
                    ArrayList<PagerAdapter> adapters = new ArrayList<>();
                    addPagerAdapters(adapters, stopCount);
                    DoubleViewPagerAdapter adapter = new DoubleViewPagerAdapter(
                            getApplicationContext(), stopCount, adapters,
                            pageChangeListener);
                    pager.setAdapter(adapter);
                }

                adsLoaded = true;
            }

            updateContentType(getCurrentPageIndex());

            // Refresh page type after a delay
            if (handler != null) {
                // Page type and rewards are refreshed again after 500 ms, after the adapter has
                // had time to settle the current item.
                handler.postDelayed(() -> refreshPageType(), 500);
            }

            // Reset impression counts and record the current page
            if (adShowCounts != null) {
                adShowCounts.clear();
            } else {
                adShowCounts = new SparseIntArray();
            }
            if (pageItems.get(0).enabled) {
                recordCurrentImpression();
            }

            int slotIndex = AdSlotManager.getInstance().slotIndex;
            LocalDatabase.getInstance(this).logEvent("lockscreen slot index", String.valueOf(slotIndex));
            String slotRow = AdSlotManager.getInstance().formatSlotRow(slotIndex);
            if (slotRow != null) {
                // Commas in the slot row are replaced by spaces before the row is logged inside
                // braces.
                slotRow = slotRow.replace(',', ' ');
            }
            LocalDatabase.getInstance(this).logEvent("lockscreen slot ad list",
                    "{" + slotRow + "}");

            updateInfoMonitor();
        }
    }

    /**
     * Without a hardware menu key, the navigation bar is hidden too. Below KitKat, the
     * layout-fullscreen and low-profile flags are added, because the immersive flag has no effect
     * there.
     */
    private void applySystemUi() {
        int uiOptions;
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
        if (!hasMenuKey) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        int miniVersion = Build.VERSION_CODES.KITKAT;
        if (Build.VERSION.SDK_INT < miniVersion) {
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(uiOptions);
        // The soft keyboard is kept hidden on the lock screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Does nothing outside debug mode, where infoMonitor stays null. Otherwise it pushes the
     * current slot and ad details and then triggers a one-time redraw of the location overlay.
     */
    private void updateInfoMonitor() {
        if (infoMonitor == null) {
            return;
        }
        int slotIndex = AdSlotManager.getInstance().slotIndex;
        infoMonitor.setAdInfo(
                slotIndex,
                AdSlotManager.getInstance().formatSlotRow(slotIndex),
                LockScreenAdManager.getInstance().currentAd.getAdId(),
                LockScreenAdManager.getInstance().currentAd.getAdType()
        );
        handler.sendEmptyMessage(DebugHandler.MESSAGE_REFRESH_LOCATION_INFO);
    }

    private void refreshPageType() {
        updatePageType(getCurrentPageIndex());
    }

    enum Side {
        LEFT,
        RIGHT,
    }

    /**
     * Returns the drag threshold in pixels, or -1 when disabled. A setting below -1 defers to the
     * stored preference, and any negative value after that disables it. For example, a setting of
     * -2 with a preference of 24 returns dpToPixels(24).
     */
    static int getDragThreshold() {
        int dp = dragThresholdDp.get();
        if (dp < -1) {
            dp = DraretecPreferences.getDragThreshold();
        }
        if (dp < 0) {
            return -1;
        }
        return DisplayUtils.dpToPixels(dp);
    }

    /**
     * Follows the same rules as getDragThreshold, but for the move threshold, which decides in
     * onResume whether the selector button gets a click listener.
     */
    public static int getMoveThreshold() {
        int dp = moveThresholdDp.get();
        if (dp < -1) {
            dp = DraretecPreferences.getMoveThreshold();
        }
        if (dp < 0) {
            return -1;
        }
        return DisplayUtils.dpToPixels(dp);
    }

    /**
     * Reads placement_id from the ad's JSON type options. A missing options string, malformed JSON
     * or a missing key all give null.
     */
    private static String getPlacementId(Advertisement ad) {
        String options = ad.getAdTypeOption();
        if (options != null) {
            try {
                JSONObject jsonObject = new JSONObject(options);
                return jsonObject.getString("placement_id");
            } catch (JSONException e) {
                Logger6.logVerbose("JSON parse error : " + e.getMessage());
                return null;
            }
        } else
            return null;
    }

    /**
     * A case-sensitive suffix match, so "clip.mp4" is a video path and "clip.MP4" is not.
     */
    private boolean isVideoPath(String path) {
        for (String ext : videoExtensions) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
    private String[] videoExtensions = { ".webm", ".mp4", ".3gp", ".mkv" };

    /**
     * Returns null for a null ad or an ad without an image path; loadAds then treats the page as a
     * bitmap.
     */
    private static String getImagePath(Advertisement ad) {
        String imagePath = null;
        if (ad != null && ad.hasImagePath()) {
            imagePath = ad.getImagePath();
        }
        return imagePath;
    }

    /**
     * Registers the touch regions of the slot at this position with the ad pager, so taps in those
     * regions reach the slide.
     */
    private void loadPageContent(int position) {
        // Set lock screen page touch areas
        if (adViewList == null) {
            return;
        }
        AdSlot adView = adViewList.get(position);
        if (adView != null) {
            ArrayList<TouchRegion> touchAreas = adView.getTouchAreas();
            ((DoubleViewPager) this.findViewById(R.id.pager))
                    .setTouchEventAreas(position, touchAreas);
        }
    }

    /**
     * Turns on touch dispatch for the page only when its slot reports touch regions.
     */
    private void showPage(int position) {
        // Enable touch dispatch for the page
        if (adViewList == null) {
            return;
        }
        AdSlot adView = adViewList.get(position);
        if (adView != null) {
            ArrayList<TouchRegion> touchAreas = adView.getTouchAreas();
            if (touchAreas != null) {
                ((DoubleViewPager) this.findViewById(R.id.pager)).setDispatchTouchEnabled(position, true);
            }
        }
    }

    /**
     * Builds the view for an ad page. A fallback image page is used when there is no slot list, no
     * ad type, no slot, or when the builder returns null. Image slides skip the placement and
     * listener setup that other slots receive.
     */
    @Override
    public final SelectorItem getPageConfig(final int position) {
        SelectorItem contentView = null;
        final AdConfig2 item = pageItems.get(position);
        final AdConfig2.AdType2 type = item.type;
        final String pathName = item.placementId;
        Logger6.logInfo("pathName = %s", pathName);

        if (adViewList == null) {
            return createFallbackPage(position);
        }

        AdSlot adView = adViewList.get(position);
        if (type != null && adView != null) {
            if (adView instanceof ImageViewSlide) {
                contentView = adView.setSlotId(position).build();
            } else {
                contentView = adView.setPlacement2(pathName)
                        .setSlotId(position)
                        .setSlotListener(adViewListener)
                        .build();
            }
            if (contentView == null) {
                contentView = createFallbackPage(position);
            }
        } else {
            contentView = createFallbackPage(position);
        }

        return contentView;
    }

    /**
     * Each fallback page also sends a tracking event before the default image slide is built.
     */
    private SelectorItem createFallbackPage(final int position) {
        AdjustHelper.trackEvent("jbn7x1");
        SelectorItem backupImage = new ImageViewSlide.Builder(this)
                .setDefaultImage()
                .setSlotId(position)
                .build();
        return backupImage;
    }

    /**
     * Refreshes the newly shown page before updating currentPage, so code that runs during
     * refreshPage still sees the old index in currentPage.
     */
    @Override
    public final void onPageMovedBackward(final int position) {
        Logger6.logInfo("onUpdatedWithPrevContent");
        AdjustHelper.trackEvent("os7ak1");

        int previous = position + 1;
        if (previous < adViewList.size()) {
            AdSlot slot = adViewList.get(previous);
        }
        refreshPage(position);
        currentPage = position;
    }

    @Override
    public final void onPageMovedForward(final int position) {
        Logger6.logInfo("onUpdatedWithNextContent");
        AdjustHelper.trackEvent("jizl7t");

        int previous = position - 1;
        if (previous >= 0) {
            AdConfig2 config = pageItems.get(previous);
        }

        refreshPage(position);
        currentPage = position;
    }

    /**
     * Called when a slot finishes loading. The item is marked enabled, which makes it count for
     * impressions and rewards. The impression and UI updates run only when that slot is the page
     * on screen, so background loads do not count as views.
     */
    private AdSlot.SlotListener adViewListener = new AdSlot.SlotListener() {
        @Override
        public void onSlotChanged(final int slotIndex) {
            AdConfig2 newItem = pageItems.get(slotIndex);
            newItem.enabled = true;

            loadPageContent(slotIndex);

            if (slotIndex == getCurrentPageIndex()) {
                recordCurrentImpression();
                updateContentType(slotIndex);
                updatePageType(slotIndex);
                showPage(slotIndex);
            }
        }
    };

    /**
     * Handles the first page's swipe toward the camera. Past 50 px of offset the camera hint
     * hides. Coming back within 50 px after it was hidden sets cameraSwiped, so that gesture
     * cannot open the camera.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        this.scrollPosition = position;
        this.scrollOffset = positionOffset;
        this.scrollOffsetPixels = positionOffsetPixels;

        if (position == 0) {
            if (positionOffsetPixels > 0) {
                if (positionOffsetPixels > 50) {
                    cameraIndicator.setVisibility(View.INVISIBLE);
                } else {
                    if (cameraIndicator.getVisibility() == View.INVISIBLE) {
                        cameraSwiped = true;
                    }
                    cameraIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                // The icon grows with the finger's travel, up to 20% at dragThreshold. For
                // example, with a 648 px threshold and a distance of 324 px, the width becomes 1.1
                // times the base width.
                if (cameraIndicator.getVisibility() == View.VISIBLE) {
                    float distance = lastTouchX - touchDownX;
                    if (cameraSwiped) {
                        distance = 0;
                    }

                    LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) cameraIndicator.getLayoutParams());
                    param.width = (int) (cameraIconWidth + cameraIconWidth * distance / dragThreshold * 0.2f);
                    param.height = (int) (cameraIconHeight + distance * cameraIconHeight / dragThreshold * 0.2f);
                    cameraIndicator.setLayoutParams(param);
                }
            }
        } else {
            if (cameraIndicator.getVisibility() == View.VISIBLE) {
                cameraIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * On settling idle, the camera opens only if the pager was being dragged at rest on the first
     * page, cameraSwiped is false and the finger moved right by at least dragThreshold. Every idle
     * then resets the touch state and sets cameraSwiped until the next touch-down.
     */
    @Override
    public final void onScrollStateChanged(int scrollState) {
        switch (scrollState) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (scrollPosition == 0) {
                    cameraIndicator.setVisibility(View.VISIBLE);
                } else {
                    cameraIndicator.setVisibility(View.INVISIBLE);
                }

                boolean cancelTransition = true;
                if (scrollPosition == 0 && scrollOffsetPixels == 0 && this.scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (!cameraSwiped && Float.compare(this.touchDownX, this.touchUpX) <= 0 && Float.compare(this.touchUpX - this.touchDownX, dragThreshold) >= 0) {
                        cancelTransition = false;
                    } else {
                        resetCameraIcon();
                    }
                } else {
                    resetCameraIcon();
                }

                if (cancelTransition == false) {
                    // Open camera
                    Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                    List<ResolveInfo> cameraApps = getPackageManager().
                            queryIntentActivities(intent, 0);
                    // The camera intent is started only when some activity can handle it; request
                    // code 100 is matched in onActivityResult to play the return transition.
                    if (cameraApps != null && cameraApps.size() > 0) {
                        try {
                            startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException e) {
                            Logger6.logVerbose("cannot find any camera application");
                        }
                        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                    }
                }

                cameraSwiped = true;
                this.touchDownX = 0;
                this.touchUpX = 0;
                this.lastTouchX = 0;
                break;
            default:
                break;
        }
        this.scrollState = scrollState;
    }

    /**
     * Restores the camera icon to its base dimen size after any gesture that did not open the
     * camera.
     */
    private void resetCameraIcon() {
        LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) cameraIndicator.getLayoutParams());
        param.width = (int) (cameraIconWidth);
        param.height = (int) (cameraIconHeight);
        cameraIndicator.setLayoutParams(param);
    }

    /**
     * Request 100 is the return from the camera. Request 200 is the return from the usage access
     * settings, which releases the action latch; a dialog follows if access is still not granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        } else if (requestCode == 200) {
            actionType = 0;
            // Return from usage settings, check if usage is granted
            if (!hasUsageAccess() && !isFinishing()) {
                String title = getString(R.string.earn_more_dialog_title_permission_not_granted);
                String message = getString(R.string.earn_more_dialog_message_permission_not_granted);
                DialogInterface.OnClickListener onOk = LockScreenActivity::onDialogOk;
                new AppDialogs.AppDialogBuilder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("OK", onOk)
                        .create()
                        .show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The OK button only closes the dialog; no further work is done.
     */
    private static void onDialogOk(DialogInterface dialog, int id) {

    }

    /**
     * Records touch x positions for the camera gesture before normal dispatch. A move more than 10
     * px to the left sets touchDownX to a very large value, so the later touchDownX <= touchUpX
     * check fails and that gesture cannot open the camera.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchDownX = ev.getX();
            this.lastTouchX = ev.getX();
            this.cameraSwiped = false;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.touchUpX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (ev.getX() < lastTouchX - 10) {
                touchDownX = Long.MAX_VALUE;
            }
            this.lastTouchX = ev.getX();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * selectAd must run first, because updatePageType, the info monitor and
     * recordCurrentImpression all read the manager's current ad. The slot is detached before the
     * current page is rebound, and its touch areas are registered again.
     */
    private void refreshPage(final int position) {
        applySystemUi();

        LockScreenAdManager.getInstance().selectAd(position);

        updateContentType(position);
        updatePageType(position);

        updateInfoMonitor();

        AdSlot adView = adViewList.get(position);
        if (adView != null) {
            adView.onDetach();
        }

        if (pageItems.get(position).enabled) {
            recordCurrentImpression();
        }

        this.refreshCurrentPage();
        loadPageContent(position);
        showPage(position);
    }

    /**
     * Counts an impression for whatever ad the manager currently holds, so it relies on selectAd
     * having run for the visible page.
     */
    private static synchronized void recordCurrentImpression() {
        recordImpression(LockScreenAdManager.getInstance().currentAd);
    }

    /**
     * Does nothing until onAdListLoadedEvent has created the count map. SparseIntArray.get returns
     * 0 for an unseen id, so the tracking event fires only on the first impression of an ad of
     * type 31.
     */
    private static synchronized void recordImpression(Advertisement ad) {
        int adType = ad.getAdType();
        int adId = ad.getAdId();

        if (adShowCounts != null) {

            int count = adShowCounts.get(adId);
            if (count == 0 && adType != 30 && adType != 32 && adType != 33 && adType == 31) {
                AnalyticsTracker.trackAdEvent(ad, 1);
            }
            // append with a key that is already present replaces that key's count, so each ad id
            // keeps one running total.
            adShowCounts.append(adId, count + 1);
        }
    }

    /**
     * Rebinds the visible slot to its config; it does nothing until the ad adapter is installed.
     */
    public final void refreshCurrentPage() {

        if (!adsLoaded) {
            return;
        }

        int position = getCurrentPageIndex();
        if (adViewList != null) {
            AdSlot currentSlot = adViewList.get(position);
            if (currentSlot != null) {
                currentSlot.onSlotLoaded(position, pageItems.get(position));
            }
        }
    }

    /**
     * Keys and values are both written as strings, for example {"12":"3"}. Returns null when no
     * count map exists yet.
     */
    public static String getImpressionCountsJson() {
        JSONObject json = new JSONObject();
        if (adShowCounts != null) {
            for (int i = 0; i < adShowCounts.size(); i++) {
                int key = adShowCounts.keyAt(i);
                int value = adShowCounts.get(key);
                try {
                    json.put(String.valueOf(key), String.valueOf(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
        return null;
    }

    /**
     * The content type, set by the ad type mapping in loadAds, chooses the image on the selector's
     * left button.
     */
    private void updateContentType(int index) {
        int contentType = pageItems.get(index).contentType;
        Logger6.logInfo("contentType = " + contentType);
        selectorPager.setLeftButtonImage(contentType);
    }

    /**
     * Items that have not loaded yet are treated as NONE. Fyber pages take their reward from the
     * slide, and all other pages take it from the ad manager.
     */
    private void updatePageType(int index) {
        if (isFinishing()) {
            return;
        }

        AdConfig2 item = pageItems.get(index);
        AdConfig2.AdType2 pageType = item.enabled ? item.type : AdConfig2.AdType2.NONE;
        Logger6.logInfo("pageType = " + pageType);

        if (pageType == AdConfig2.AdType2.FYBER) {
            updateFyberPage(index);
        } else {
            updateRewardCounts(pageType);
        }
    }

    /**
     * For NONE, zero cost and zero reward are shown. Otherwise the manager's current action cost
     * and display reward are shown.
     */
    private void updateRewardCounts(AdConfig2.AdType2 pageType) {
        if (lockScreenView == null) {
            return;
        }
        int actionCost = 0;
        int displayReward = 0;
        if (pageType != AdConfig2.AdType2.NONE) {
            actionCost = LockScreenAdManager.getInstance()
                    .getCurrentActionCost();
            displayReward = LockScreenAdManager.getInstance()
                    .getDisplayReward();
            lockScreenView.showRewards(actionCost, displayReward);
        }
        lockScreenView.showRewards(actionCost, displayReward);
    }

    /**
     * Converts the reward that the Fyber slide reports for this page into an action cost through
     * the ad manager.
     */
    private void updateFyberPage(int index) {
        int reward = FyberSlide.getReward2(index);
        int actionCost = LockScreenAdManager.getInstance()
                .getActionCost(reward);
        int displayReward = LockScreenAdManager.getInstance()
                .getDisplayReward();
        lockScreenView.showRewards(actionCost, displayReward);
    }

    @Override
    public final int getPageCount() {
        return pageItems.size();
    }

    /**
     * Returns 1 unless contentTypes holds a non-zero override for the position.
     */
    @Override
    public final int getPageType(final int position) {
        int result = 1;
        int contentType = contentTypes.get(position);
        if (contentType != 0) {
            result = contentType;
        }
        return result;
    }

    /**
     * The action latch: 0 means idle, 1 is a selector action and 2 is a tap on a slot. handleAdTap
     * uses this value to choose its path.
     */
    private int actionType = 0;

    /**
     * Selector-triggered entry point, used by swipes and drag releases in the selector listener.
     */
    public final void triggerAction() {
        performAction(1);
    }

    /**
     * actionType latches the first action. Later calls return at once until it is set back to 0 by
     * resetActionAfterDelay, by returnToHome (the permission dialog's Cancel) or on return from the
     * usage access settings. Type 1 comes from the selector and type 2 from a tap on a slot.
     */
    public final void performAction(final int actionType) {
        Logger6.logInfo("doAction type = " + actionType);

        // A second action while one is running is dropped here, for example a tap that arrives
        // during the 4-second delayed finish.
        if (this.actionType != 0) {
            return;
        }

        this.actionType = actionType;

        // Acting on the ad means the exit is no longer silent, so onUserLeaveHint will not record
        // a silent impression.
        setSilentExit(false);

        Advertisement ad = LockScreenAdManager.getInstance().currentAd;

        // Handle for usage permissions
        if (isPermissionRequiredType(ad.getAdType())) {
            // Types that need usage access stop here until access is granted. The dialog's OK
            // opens the settings (request 200), and Cancel resets the latch and returns the
            // selector to the middle page.
            if (!hasUsageAccess()) {
                if (!isFinishing()) {
                    String title = getString(R.string.earn_more_dialog_title_permission_required);
                    String message = getString(R.string.earn_more_dialog_message_permission_required);
                    DialogInterface.OnClickListener onOkListener = this::openUsageAccessSettings;
                    DialogInterface.OnClickListener onCancelListener = this::returnToHome;
                    showPermissionDialog(title, message, onOkListener, onCancelListener);
                }
                return;
            }
        }

        // Log and track action
        AnalyticsHelper.logLockScreenEvent("Click");
        AdjustHelper.trackEvent("k8r3k1");

        // A page whose item is not enabled yet, meaning its slot has not loaded, finishes and
        // minimizes instead of acting on the ad.
        if (isCurrentPageUnloaded()) {
            LockScreenAdManager.getInstance().finishAndMinimize(this);
        } else {
            if (ad != null && ad.isThirdPartyAd()) {
                handleAdClick(ad);
            } else {
                LockScreenAdManager.getInstance().performAction(this);
            }
        }
    }

    /**
     * Request code 200 is what onActivityResult matches to re-check access and release the latch.
     */
    private void openUsageAccessSettings(DialogInterface dialog, int id) {
        final int requestCode = 200;
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, requestCode);
    }
    
    private void returnToHome(DialogInterface dialog, int id) {
        dismissPresenter();
        actionType = 0;
    }

    /**
     * Below Android N no type needs usage access. From N on, only the listed ad types do.
     */
    private static boolean isPermissionRequiredType(int adType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        boolean result = false;
        switch (adType) {
            case 6:
            case 8:
            case 12:
            case 14:
            case 15:
            case 18:
            case 20:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    private void showPermissionDialog(String title, String message, DialogInterface.OnClickListener onOkListener, DialogInterface.OnClickListener onCancelListener) {
        new AppDialogs.AppDialogBuilder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOkListener)
                .setNegativeButton("Cancel", onCancelListener)
                .create()
                .show();
    }

    /**
     * Clears the silent-exit flag and completes the current ad before finishing this and every
     * other tracked activity.
     */
    public final void unlockAndFinish() {
        setSilentExit(false);
        AnalyticsHelper.logLockScreenEvent("Unlock");
        AdjustHelper.trackEvent("flcotb");
        LockScreenAdManager.getInstance().completeAd();
        this.finish();
        MainApplication.getInstance().finishAllActivities();
    }

    /**
     * Finishes this activity and every tracked activity; any exception is logged and ignored.
     */
    private void finishAndClear() {
        try {
            this.finish();
            MainApplication.getInstance().finishAllActivities();
            return;
        } catch (Exception e) {
            Logger6.logVerbose("finishException=%s", new Object[]{e.getMessage()});
        }
    }

    /**
     * A transition of (0, 0) removes the close animation for every finish of this activity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Third-party ads of type 28 or 31 take the tap path, and all other third-party types launch
     * the ad and finish later.
     */
    private void handleAdClick(Advertisement ad) {
        if (ad == null) {
            return;
        }
        int adType = ad.getAdType();
        if (adType != 28 && adType != 31) {
            launchThirdPartyAd();
        } else {
            handleAdTap();
        }
    }

    /**
     * Reports the view, tells the visible slot it is shown and then ends the lock screen after
     * four seconds.
     */
    private void launchThirdPartyAd() {
        LockScreenAdManager.getInstance().reportViewAd();

        AdSlot currentSlot = adViewList.get(getCurrentPageIndex());
        if (currentSlot != null) {
            currentSlot.onSlotVisible(currentPage);
        }
        runOnUiThread(() -> scheduleFinish());
    }

    /**
     * The Handler is created inside runOnUiThread, so it uses the main looper. It is separate from
     * the debug handler, so onDestroy does not cancel this delayed finish.
     */
    private void scheduleFinish() {
        new Handler().postDelayed(() -> finishNow(), 4000);
    }

    private void finishNow() {
        finishAndClear();
    }

    /**
     * From the selector (type 1), the slide resumes and a hint toast shows, and the latch is
     * released after 500 ms. From a direct tap (type 2), the view is reported and the screen
     * finishes after four seconds.
     */
    private void handleAdTap() {
        if (actionType == 1) {
            BaseAdSlide adView = (BaseAdSlide) adViewList.get(getCurrentPageIndex());
            adView.onResume();
            Toast.makeText(this, R.string.lock_screen_tap,
                    Toast.LENGTH_SHORT).show();
            handler.postDelayed(() -> resetActionAfterDelay(), 500);
            return;
        }
        LockScreenAdManager.getInstance().reportViewAd();
        handler.postDelayed(() -> finishAfterTimeout(), 4000);
    }

    /**
     * Returns the selector to the middle page and releases the action latch so the next action can
     * run.
     */
    private void resetActionAfterDelay() {
        dismissPresenter();
        actionType = 0;
    }

    private void finishAfterTimeout() {
        finishAndClear();
    }

    /**
     * An item that is not enabled has not finished loading its slot, so performAction finishes and
     * minimizes instead of acting on it.
     */
    private boolean isCurrentPageUnloaded() {
        int position = getCurrentPageIndex();
        return !pageItems.get(position).enabled;
    }

    /**
     * Returns the selector to its middle page; it is used to undo a side swipe when no unlock
     * follows.
     */
    @Override
    public final void dismissPresenter() {
        selectorPager.setCurrentItem(1);
    }

    /**
     * Returns -1 when the ad pager view is not in the layout yet.
     */
    private int getCurrentPageIndex() {
        int currentPage = -1;
        DoubleViewPager pager = ((DoubleViewPager) findViewById(R.id.pager));
        if (pager != null) {
            currentPage = pager.getCurrentItem();
        }
        return currentPage;
    }

    /**
     * Below KitKat there is no app-ops check and access is assumed. Otherwise only MODE_ALLOWED
     * counts, so MODE_DEFAULT reads as not granted.
     */
    private boolean hasUsageAccess() {
        int miniVersion = android.os.Build.VERSION_CODES.KITKAT;
        if (Build.VERSION.SDK_INT < miniVersion) {
            // Less than KitKat, always return true
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Lets outside code remove and drop both debug overlays without an activity instance.
     */
    public static void releaseMonitors() {
        if (infoMonitor != null) {
            infoMonitor.clearOverlay();
            infoMonitor = null;
        }
        if (memoryMonitor != null) {
            memoryMonitor.dismissView();
            memoryMonitor = null;
        }
    }

    /**
     * Passing the handler makes gesture callbacks run on its looper. loadAds calls this again only
     * if the detector is still null.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetectorCompat(getApplicationContext(), createGestureListener(), handler);
    }

    /**
     * Only a single tap does anything. It pauses the visible slot and then performs a tap action
     * (type 2); the other callbacks return false or do nothing.
     */
    private GestureDetector.OnGestureListener createGestureListener() {
        return new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent motionEvent,
                    MotionEvent moveEvent, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent motionEvent,
                    MotionEvent moveEvent, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (adViewList != null) {
                    adViewList.get(getCurrentPageIndex()).onPause();
                }
                performAction(2);
                return true;
            }
        };
    }

    /**
     * The flag is logged each time it changes, so the exit path can be traced in the logs.
     */
    private void setSilentExit(boolean silentExit) {
        Logger6.logInfo("set silent exit = " + silentExit);
        this.silentExit = silentExit;
    }

    public Box<Article> articleBox;

    /**
     * Returns all stored articles, newest first by publishedAt.
     */
    public final List<Article> queryArticles() {
        Query<Article> query = articleBox
                .query()
                .order(Article_.publishedAt, QueryBuilder.DESCENDING).build();
        return query.find();
    }

    /**
     * Selector button click, installed in onResume only when the move threshold is not negative.
     */
    private void onSelectorButtonClick() {
        performAction(1);
    }

    /**
     * Synchronized, so overlapping resume threads cannot build the lists twice. Once pageItems
     * exists, a later call only posts EnabledFlag again, which makes onAdListLoadedEvent reset the
     * counts and refresh the current page.
     */
    private synchronized void loadAds() {
        if (pageItems != null) {
            EventBus.getDefault().post(new EnabledFlag());
            return;
        }

        adsLoaded = false;

        pageItems = new ArrayList<AdConfig2>();
        adViewList = new ArrayList<AdSlot>();
        contentTypes = new SparseIntArray();

        // Refresh ads
        AdManager3.refresh();
        LockScreenAdManager.getInstance().reload();

        // Collect ready ads
        List<Advertisement> readyAds = LockScreenAdManager.getInstance().ads;
        int adCount = readyAds.size();

        Logger6.logInfo("ad list size = %s", adCount);
        Logger6.logInfo("ad list = %s", Arrays.toString(readyAds.toArray()));

        AdSlotFactory factory = new AdSlotFactory(this);

        for (int i = 0; i < adCount; i++) {
            Advertisement ad = LockScreenAdManager.getInstance().getAdAt(i);
            AdSlot slot = null;
            AdConfig2 config = null;
            if (ad != null) {
                int type = ad.getAdType();
                int contentType = 0;
                // Maps the ad type to a content type for the selector button: 0 by default, or 1
                // to 5 for the grouped types listed below.
                switch (type) {
                    case 1:
                    case 19:
                    case 21:
                    case 25:
                        contentType = 0;
                        break;
                    case 6:
                    case 8:
                    case 12:
                    case 14:
                    case 20:
                    case 26:
                        contentType = 1;
                        break;
                    case 17:
                    case 18:
                        contentType = 2;
                        break;
                    case 15:
                        contentType = 3;
                        break;
                    case 22:
                        contentType = 4;
                        break;
                    case 3:
                        contentType = 5;
                        break;
                    default:
                        break;
                }

                // Third-party ads get a config typed through typeById and share the activity's
                // gesture detector, so a tap on them reaches performAction(2).
                if (ad.isThirdPartyAd()) {
                    config = new AdConfig2(i, AdConfig2.typeById.get(type));
                    slot = factory.createAdView(config);
                    if (gestureDetector == null) {
                        initGestureDetector();
                    }
                    slot.attachGestureDetector(gestureDetector, getPlacementId(ad));
                } else {
                    AdConfig2.AdType2 itemType;
                    String imagePath = getImagePath(ad);
                    // Other ads are typed by file name: .gif gives GIF, a video extension gives
                    // VIDEOVIEW, and any other path or no path gives BITMAP.
                    if (imagePath != null) {
                        if (imagePath.endsWith(".gif")) {
                            itemType = AdConfig2.AdType2.GIF;
                        } else if (isVideoPath(imagePath)) {
                            itemType = AdConfig2.AdType2.VIDEOVIEW;
                        } else {
                            itemType = AdConfig2.AdType2.BITMAP;
                        }
                    } else {
                        itemType = AdConfig2.AdType2.BITMAP;
                    }

                    switch (itemType) {
                        case BITMAP:
                            config = new AdConfig2(i, AdConfig2.AdType2.BITMAP, getImagePath(ad), contentType);
                            break;
                        case GIF:
                            config = new AdConfig2(i, AdConfig2.AdType2.GIF, getImagePath(ad), contentType);
                            break;
                        case VIDEOVIEW:
                            config = new AdConfig2(i, AdConfig2.AdType2.VIDEOVIEW, getImagePath(ad), contentType);
                            break;
                        default:
                            break;
                    }

                    slot = factory.createAdView(config);
                }
            }

            // Ads without a slot are skipped, so adViewList and pageItems stay the same length and
            // aligned, but a list position can differ from the index i stored in the config.
            if (slot != null) {
                slot.setAdvertisement(ad);
                if (adViewList != null) {
                    adViewList.add(slot);
                    if (config == null) {
                        config = new AdConfig2(i, null, null, 0);
                    }
                    pageItems.add(config);
                }
            }
        }
        // Posted from this background thread; the MAIN thread mode delivers it to
        // onAdListLoadedEvent on the UI thread.
        EventBus.getDefault().post(new EnabledFlag());
    }

}
