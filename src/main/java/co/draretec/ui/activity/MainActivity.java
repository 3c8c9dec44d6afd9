/*
 * Hosts the app's three-tab main screen and routes launch links, ad results and server checks into
 * it. onCreate inflates the layout, builds the tabs through setupTabs, then handles deep-link and
 * notification extras, records carrier and visit data, and starts the ad and offer SDKs. The
 * lifecycle callbacks keep the React Native instance, the ad manager and the EventBus registration
 * in step with the activity. Tab changes flow from tabManager's listener into selectTab, which
 * sets the title, the elevation and the indicator views kept in tabIndicators. A version fetch
 * runs at start when a token is stored, or later on an EventBus flag, and either forces an update
 * dialog or refreshes ad data.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.LotteryBettingAmount;
import co.draretec.model.PersonalProfile;
import co.draretec.model.UserAccount;
import co.draretec.model.VersionInfo;
import co.draretec.network.DraretecService;
import co.draretec.ui.fragment.EarnMoreFragment;
import co.draretec.ui.fragment.HomeFragment;
import co.draretec.ui.fragment.ReactRedeemFragment;
import co.draretec.util.ViewUtils;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.inmobi.sdk.InMobiSdk;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kr.co.quanoren.mb.barista.app.BNTabBarFragmentActivity;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.AdCallback;
import unnamed.AdItem;
import unnamed.AdManager;
import unnamed.AdManager3;
import unnamed.AdSdkInitializer;
import unnamed.AdIdManager;
import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.BrowserLauncher;
import unnamed.ContentDialog;
import unnamed.DailyRewardHelper;
import unnamed.DeviceIdHelper;
import unnamed.DisplayUtils;
import unnamed.ErrorDialogHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FeatureFlags;
import unnamed.FlagHolder;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import unnamed.FyberUserInitializer;
import unnamed.GrpcAdClient;
import unnamed.ImageCache;
import com.bumptech.glide.Glide;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.NetworkState;
import unnamed.OfferwallResult;
import unnamed.PermissionHelper;
import unnamed.HeightAnimation;
import unnamed.ShareUtils;
import unnamed.Version;

/**
 * Implements DefaultHardwareBackBtnHandler so the React Native instance can hand back presses it
 * does not consume to invokeDefaultOnBackPressed.
 */
public class MainActivity extends BNTabBarFragmentActivity implements
        DefaultHardwareBackBtnHandler {
    static final String logTag = Logger6.tagFor(MainActivity.class);
    /**
     * Daily-reward helper created in onCreate. setRollBooks fills its list and point totals,
     * refreshRollBook shows its request, and onPause dismisses its dialog.
     */
    public DailyRewardHelper rollBookHelper;
    /**
     * Elevation in dp for the tab bar on the home and earn-more tabs; the redeem tab uses 0
     * instead.
     */
    private final int defaultTabElevation = 10;
    /**
     * One selection indicator per Tab value, indexed by ordinal and filled by setupTabs, so
     * showTabIndicator needs setupTabs to have run to completion.
     */
    private View[] tabIndicators = new View[Tab.values().length];
    /**
     * Handler bound to this activity; in this class it only posts the delayed deep-link tab
     * switches.
     */
    private ErrorDialogHandler mainHandler;

    /**
     * Root view of the window, looked up once in onCreate; setupTabs, selectTab and
     * setTabElevation find their views through it.
     */
    private View decorView;
    private Resources resources;
    private Button settingButton;
    /**
     * Consent dialog shown by onResume when the ad id changed; onPause dismisses it and clears
     * this reference.
     */
    private Dialog progressDialog;
    /**
     * Bar whose height shows or hides the network notice: onResume sizes it directly and
     * refreshNetworkState animates it.
     */
    private View notificationView;
    private MainApplication app;

    /**
     * Reached when the React side does not handle back; it calls the parent's onBackPressed rather
     * than this class's override, which simply finishes.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Taken from the application's React Native host in onCreate; onResume, onPause and onDestroy
     * forward to it only when it is non-null.
     */
    private ReactInstanceManager reactInstanceManager;

    /**
     * Detects a double press of R to reload JS; it is created in onCreate, so the assertion in
     * onKeyUp holds only after onCreate ran.
     */
    private DoubleTapReloadRecognizer doubleTapRecognizer;

    /**
     * In developer-support mode, the menu key opens the React dev menu and a double R reloads the
     * JS bundle, and both consume the event. Otherwise, or when no React instance exists yet, the
     * key goes to the parent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        ReactNativeHost host = ((MainApplication) getApplication()).getReactNativeHost();
        if (host.hasInstance() && host.getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                host.getReactInstanceManager().showDevOptionsDialog();
                return true;
            }
            boolean didDoubleTapR = Assertions.assertNotNull(doubleTapRecognizer)
                    .didDoubleTapR(keyCode, getCurrentFocus());
            if (didDoubleTapR) {
                host.getReactInstanceManager().getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called when the activity is starting. This is where most initialization
     * should go: calling setContentView(int) to inflate the activity's UI.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the tab views already exist when the
        // parent's onCreate runs.
        setContentView(R.layout.activity_tabbar);
        this.app = (MainApplication) getApplication();
        // Registers with the application; onDestroy removes it again.
        this.app.addActivity(this);

        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.view_under_status_bar).setVisibility(View.VISIBLE);
        }
        ViewUtils.setupStatusBar(this);
        resources = getResources();
        this.mainHandler = new ErrorDialogHandler(MainActivity.this);

        // A failure while building the tabs finishes the activity, but onCreate still carries on
        // with the steps below.
        try {
            decorView = getWindow().getDecorView().getRootView();
            this.setupTabs();
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());

            finish();
        }

        // Created after the tabs and before initData; setRollBooks, refreshRollBook and onPause
        // rely on it being set.
        this.rollBookHelper = new DailyRewardHelper(this);
        this.initData();

        // Handle deep link
        Intent intent = this.getIntent();
        // Deep link: the uri query parameter picks a destination by prefix. Tab switches are
        // posted 200 ms later, and only the my_wallet prefix builds an intent for another screen.
        // E.g. uri=earn_more/lottery matches the earn_more prefix, so the offer-wall tab is
        // selected after 200 ms, and the exact match then also posts the lottery fetch.
        Uri data = intent.getData();
        if (data != null) {
            String uri = data.getQueryParameter("uri");
            if (uri != null) {
                Intent redirectIntent = null;
                if (uri.startsWith("home")) {
                    this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The tab key is the ordinal as a string, the same key selectTab
                            // parses back, so HOME becomes "0".
                            int tag = MainActivity.Tab.HOME.ordinal();
                            String key = Integer.toString(tag);
                            tabManager.selectTab(key);
                            showTabIndicator(tag);

                        }
                    }, 200);
                } else if (uri.startsWith("earn_more")) {
                    this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int tag = Tab.OFFER_WALL.ordinal();
                            String key = Integer.toString(tag);
                            tabManager.selectTab(key);
                            showTabIndicator(tag);
                        }
                    }, 200);

                    // The exact path earn_more/lottery also fetches the betting amounts with the
                    // stored token after the same delay; onBettingAmounts then opens the lottery
                    // screen.
                    if (uri.equals("earn_more/lottery")) {
                        // Empty list that the response fills; if the server returns no amounts, it
                        // is passed on empty.
                        final ArrayList<Integer> bettingAmounts = new ArrayList<>();
                        this.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The request runs on the IO scheduler and its result is delivered
                                // on the main thread, where starting an activity is allowed.
                                ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                                        .getLotteryBettingAmounts()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(amount -> onBettingAmounts(bettingAmounts, amount),
                                                MainActivity.this::onLotteryError);
                            }
                        }, 200);
                    }
                } else if (uri.startsWith("redeem")) {
                    this.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int tag = Tab.REDEEM.ordinal();
                            String key = Integer.toString(tag);
                            tabManager.selectTab(key);
                            showTabIndicator(tag);
                        }
                    }, 200);
                } else if (uri.startsWith("my_wallet")) {
                    // The wallet is a separate activity, so it is started directly instead of
                    // being selected as a tab.
                    redirectIntent = new Intent(this.app, MyWalletActivity.class);
                }

                if (redirectIntent != null) {
                    // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the opened screen if the task is
                    // later reset from the launcher.
                    redirectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    this.startActivity(redirectIntent);
                } else {
                    Logger6.logVerbose("redirect link has something wrong");
                }
            }
        }

        // Handle deep link for external service.
        // e.g) Android notification
        String marketUri = getIntent().getStringExtra("market_uri");
        if (marketUri != null) {
            Intent redirectIntent = null;
            Uri uri = Uri.parse(marketUri);
            String scheme = uri.getScheme();
            if (scheme.equals("market")) {
                if (marketUri != null) {
                    redirectIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
                }
            } else if (scheme.equals("draretec")) {
                String host = uri.getHost();

                if (host.equals("launch")) {
                    String uriPath = uri.getQueryParameter("id");

                    if (uriPath.equals("my_wallet")) {
                        String tabId = MyWalletActivity.WalletTab.COUPON.name();
                        redirectIntent = new Intent(getApplicationContext(), MyWalletActivity.class);
                        redirectIntent.putExtra("first_tab", tabId);
                    } else if (uriPath.equals("notification-gcm")) {
                        sendBroadcast(new Intent("co.draretec.intent.ACTION_DISMISS_GCM_NOTIFICATION"));
                    } else if (uriPath.equals("notification-click")) {
                        sendBroadcast(new Intent("co.draretec.intent.ACTION_DISMISS_CLICK_COMPLETION_NOTIFICATION"));
                    }
                }
            }

            if (redirectIntent != null) {
                redirectIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                this.startActivity(redirectIntent);
            } else {
                Logger6.logVerbose("redirect link has something wrong");
            }
        }

        AdIdManager.updateAdId2();

        AdjustHelper.trackEvent("ADJUST_EVENT_TOKEN");

        boolean runOnRootedDevice = DraretecPreferences.isRunOnRootedDevice();

        // Carrier tracking: a non-empty operator name that differs from the stored one, or that is
        // the first one seen, is saved and flags a change. E.g. stored "" with current "CarrierA"
        // sets isCarrierChanged and stores CarrierA; the same name on the next launch leaves it
        // false.
        boolean isCarrierChanged = false;
        String preCarrier = DraretecPreferences.getCarrier();
        TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telManager.getNetworkOperatorName();

        if (carrier != null && !carrier.equals("")) {
            if (preCarrier.equals("") || !preCarrier.equals(carrier)) {
                isCarrierChanged = true;
                DraretecPreferences.setCarrier(carrier);
            }
            // preCarrier ends as the current name when one is known, otherwise the stored one, and
            // it is sent with the placement request below.
            preCarrier = carrier;
        }

        // Only a rooted device or a carrier change sends the profile email, a "rooted" marker (or
        // empty) and the carrier to the ad service; the reply and any error are dropped.
        if (runOnRootedDevice || isCarrierChanged) {
            PersonalProfile profile = PersonalProfile.getPersonalProfile();
            if (profile != null) {
                String email = profile.getEmail();
                if (email != null) {
                    GrpcAdClient.create(this)
                            .requestPlacement(email, runOnRootedDevice ? "rooted" : "", preCarrier)
                            .subscribe(MainActivity::onLoginSuccess, MainActivity::onLoginError);
                }
            }
        }

        // Starts the offer SDK with a fixed country code and the logged-in id.
        FyberUserInitializer.startFyber(this, "US",
                DraretecPreferences.getCashButtonLoggedId());

        // InMobi
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        // Each onCreate adds one to the stored visit count.
        int appVisitCount = DraretecPreferences.getAppVisitCount();
        DraretecPreferences.setAppVisitCount(++appVisitCount);

        MainApplication application = (MainApplication) getApplication();

        // Kept for the lifecycle forwarding in onResume, onPause and onDestroy.
        reactInstanceManager = application.getReactNativeHost().getReactInstanceManager();

        doubleTapRecognizer = new DoubleTapReloadRecognizer();

        String appUserId = DraretecPreferences.getCashButtonLoggedId();

        // Initialize ad network sdk
        AdManager.getInstance().setUserId(appUserId);
        // The ad manager receives the user id before the mediation SDK is initialised and before
        // the video listener is registered.
        AdSdkInitializer.init(this, getString(R.string.ironsource_app_id), null);

        this.registerVideoAdListener();

        // Tapjoy initialize
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // SDK logging follows the app's debug flag.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", FeatureFlags.debugMode);
        Tapjoy.connect(this, getString(R.string.tapjoy_sdk_key), connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Logger6.logInfo("Tapjoy connection succeeded");
                        // The user id joins the advertising id, the logged-in id and the device id
                        // with colons, e.g. "a:b:c".
                        Tapjoy.setUserID(DraretecPreferences.getAdid() + ":" + DraretecPreferences.getCashButtonLoggedId() + ":" + DeviceIdHelper.getDeviceId(MainActivity.this));
                    }

                    @Override
                    public void onConnectFailure() {
                        Logger6.logVerbose("Tapjoy connection failed");
                    }
                });

        // Permission requests go out last; the answers arrive in onRequestPermissionsResult.
        PermissionHelper.requestRequiredPermissions(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach the helper after the parent has seen them.
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Registers a listener with the ad manager that shows a toast on failure. On dismissal it
     * either launches the scratch game described by the stored game JSON or, when none is stored,
     * counts one completed offer-wall video. onActivityResult repeats this step for request code
     * 520.
     */
    public final void registerVideoAdListener() {
        AdCallback mediatorVideoListener = new AdCallback() {
            @Override
            public void onAdFailed(OfferwallResult error) {
                Toast.makeText(MainActivity.this, getString(R.string.earn_more_external_offerwall_video_game_something_wrong), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdVisibilityChanged(boolean visible) {

            }

            @Override
            public void onAdClicked(AdItem item) {

            }

            @Override
            public void onAdRewarded(AdItem item) {

            }

            @Override
            public void onAdDismissed() {
                Intent intent = new Intent(MainActivity.this, ScratchGameActivity.class);
                // Expected JSON keys are id and win_point as ints and scratch_image and
                // background_color as strings; a missing or mistyped key lands in the catch, and
                // no game is started.
                if (!TextUtils.isEmpty(DraretecPreferences.getGameInfo())) {
                    try {
                        JSONObject object = new JSONObject(DraretecPreferences.getGameInfo());
                        int id = object.getInt("id");
                        int winPoint = object.getInt("win_point");
                        String scratchImage = object.getString("scratch_image");
                        String backgroundColor = object.getString("background_color");

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", id);
                        bundle.putInt("win_point", winPoint);
                        bundle.putString("scratch_image", scratchImage);
                        bundle.putString("background_color", backgroundColor);

                        intent.putExtras(bundle);

                        startActivity(intent);
                    } catch (Exception e) {
                        Logger6.logVerbose("error=%s", e.getMessage());
                    }
                } else {
                    Logger6.logInfo("The video ad was dismissed because the user completed it");

                    int offerwallVideoViewCount = DraretecPreferences.getOfferwallVideoViewCount();
                    ++offerwallVideoViewCount;
                    DraretecPreferences.setOfferwallVideoViewCount(offerwallVideoViewCount);
                }

                // Cleared after every dismissal, including a failed parse, so a later dismissal is
                // not taken for the same game.
                DraretecPreferences.setGameInfo("");
            }

            @Override
            public void onAdClosed() {

            }
        };
        AdManager.getInstance().registerListener(mediatorVideoListener);
    }

    /**
     * When this running activity receives a new intent, the tab named in its extras is selected.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        this.selectTabFromIntent(intent);
    }

    /**
     * A serialized Tab under firstTab selects that tab and its indicator. Without it, only the
     * home indicator is shown and the current tab is left as it is. E.g. firstTab=REDEEM gives key
     * "2".
     */
    private void selectTabFromIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        if (extras != null && extras.containsKey("firstTab")) {
            Tab tab = (Tab) extras.getSerializable("firstTab");
            int tabIndex = tab.ordinal();
            String key = Integer.toString(tabIndex);
            this.tabManager.selectTab(key);
            this.showTabIndicator(tabIndex);
            Logger6.logInfo("selected tab = " + key);
        } else {
            this.showTabIndicator(Tab.HOME.ordinal());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop means onOAuthLoadedEvent is delivered only
        // while the activity is started.
        EventBus.getDefault().register(MainActivity.this);
    }

    @Override
    public void onResume() {
        // Re-enables the tabs that onPause disabled.
        this.tabHost.getTabWidget().setEnabled(true);

        // The notice bar is sized without animation: full height when hasNetworkChanged is false,
        // zero otherwise. This runs before super.onResume, so setupTabs must already have set
        // notificationView.
        boolean hasNetworkChanged = NetworkState.hasNetworkChanged(this);
        int notificationHeight = getResources().getDimensionPixelSize(R.dimen.view_notification_height);
        ViewGroup.LayoutParams layoutParams = this.notificationView.getLayoutParams();

        if (!hasNetworkChanged) {
            layoutParams.height = notificationHeight;
            notificationView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = 0;
            notificationView.setLayoutParams(layoutParams);
        }

        super.onResume();

        // Paired with detach in onPause.
        AdManager.getInstance().attach(this);

        // The React instance is told that this activity is both its host and its back-button
        // handler.
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }

        // When the ad id has changed, a consent dialog is shown unless the activity is finishing;
        // any error here is only logged.
        try {
            if (DraretecPreferences.isChangedAdid()) {
                progressDialog = AdIdManager.showConsentDialog(this);

                if (!this.isFinishing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        AdManager.getInstance().detach(this);

        // Disabling the tab widget blocks tab presses while paused.
        this.tabHost.getTabWidget().setEnabled(false);
        if (reactInstanceManager != null) {
            // An AssertionError from the React instance during pause is ignored so the rest of the
            // pause cleanup still runs.
            try {
                reactInstanceManager.onHostPause(this);
            } catch (AssertionError e) {
                // swallow
            }
        }

        try {
            // Dialogs are dismissed before the window goes to the background; the consent dialog
            // reference is dropped so onResume builds a new one.
            if (this.progressDialog != null) {
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }

                this.progressDialog = null;
            }

            if (this.rollBookHelper != null) {
                DailyRewardHelper helper = this.rollBookHelper;
                if (helper.dialog.isShowing()) {
                    helper.dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }

    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, matching the registration in onStart.
        EventBus.getDefault().unregister(MainActivity.this);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Frees Glide's memory cache from the main thread, where clearMemory has to run.
        Glide.get((Context) this).clearMemory();

        super.onDestroy();

        if (reactInstanceManager != null) {
            reactInstanceManager.onHostDestroy();
        }
        // Matches addActivity in onCreate.
        this.app.removeActivity(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets up the tabs for the main activity.
     */
    @Override
    public final void setupTabs() {
        // Builds one tab per Tab value. The switch maps ordinals 0, 1 and 2 to the home, earn-more
        // and redeem fragments with their icons; each item is tagged with its Tab, and its
        // indicator is stored at the same index. Adding a Tab value needs a matching case here and
        // in selectTab.
        try {
            TabWidget tabWidget = (TabWidget) decorView.findViewById(android.R.id.tabs);
            tabWidget.setBackgroundColor(resources.getColor(R.color.draretec_ocean));
            // Brought to the front so the tab bar draws above the sibling views in the layout.
            tabWidget.bringToFront();

            TextView titleText = (TextView) decorView.findViewById(R.id.appbar_text);
            titleText.setTypeface(FontManager.getTertiaryBoldItalic());
            titleText.setText(resources.getString(R.string.main_tab_name_home));

            for (int i = 0; i < Tab.values().length; i++) {
                Class tabClass = null;
                int imageId = 0;

                switch (i) {
                    case 0:
                        tabClass = HomeFragment.class;
                        imageId = R.drawable.tabitem_home;
                        break;
                    case 1:
                        tabClass = EarnMoreFragment.class;
                        imageId = R.drawable.tabitem_earnmore;
                        break;
                    case 2:
                        tabClass = ReactRedeemFragment.class;
                        imageId = R.drawable.tabitem_redeem;
                        break;
                }

                FrameLayout tabItem = (FrameLayout) getLayoutInflater().inflate(
                        R.layout.view_tabitem_root_activity, null);
                tabItem.setTag(Tab.fromIndex(i));

                ImageView tabImage = (ImageView) tabItem.findViewById(R.id.tab_image);
                tabImage.setImageResource(imageId);

                View indicator = tabItem.findViewById(R.id.tab_selection_indicator);
                this.tabIndicators[i] = indicator;

                if (tabClass != null) {
                    this.tabManager.addTab(tabItem, tabClass);
                }
            }

            // Every tab change reported by tabManager goes through selectTab to update the title,
            // the elevation and the indicator.
            this.tabManager.listener = tabId -> MainActivity.this.selectTab(tabId);

            // Applies the launch intent's firstTab extra once every indicator exists.
            this.selectTabFromIntent(getIntent());
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());

            finish();
        }

        // These lookups sit outside the try, so they run even when tab setup failed.
        this.notificationView = decorView.findViewById(R.id.view_notification);

        this.settingButton = (Button) decorView.findViewById(R.id.appbar_setting_button);
        settingButton.setOnClickListener(this::openSettings);
    }

    /**
     * Parses the tab key back to an index. The redeem tab drops the bar's elevation to 0, while
     * the others use defaultTabElevation. E.g. key "1" sets the earn-more title and 10 dp. A
     * non-numeric key throws NumberFormatException.
     */
    private void selectTab(String tabId) {
        String title = null;
        TextView titleText = (TextView) decorView.findViewById(R.id.appbar_text);
        titleText.setTypeface(FontManager.getTertiaryBoldItalic());

        int tabIndex = Integer.valueOf(tabId);
        switch (tabIndex) {
            case 0:
                title = resources.getString(R.string.main_tab_name_home);
                setTabElevation(defaultTabElevation);
                break;
            case 1:
                title = resources.getString(R.string.main_tab_name_earn_more);
                setTabElevation(defaultTabElevation);
                break;
            case 2:
                title = resources.getString(R.string.main_tab_name_redeem);
                setTabElevation(0);
                break;
        }

        this.showTabIndicator(tabIndex);
        titleText.setText(title);
    }

    private void openSettings(View v) {
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        MainActivity.this.startActivity(intent);
    }

    /**
     * The value is in dp and is converted to pixels; below Lollipop nothing happens.
     */
    private void setTabElevation(int elevation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TabWidget tabWidget = (TabWidget) decorView.findViewById(android.R.id.tabs);
            tabWidget.setElevation(DisplayUtils.dpToPixels(elevation));
        }

    }

    /**
     * Shows the selection indicator of the tab at the specified index.
     *
     * @param tabIndex the index of the selected tab.
     */
    private void showTabIndicator(int tabIndex) {
        // Hide all indicators
        for (int i = 0; i < this.tabIndicators.length; i++) {
            View indicator = this.tabIndicators[i];
            indicator.setVisibility(View.INVISIBLE);
        }

        // Show the indicator for the tab that is now selected
        View indicator = this.tabIndicators[tabIndex];
        // tabIndex must be below Tab.values().length, or the array access throws.
        indicator.setVisibility(View.VISIBLE);
    }

    /**
     * Purges old cached image files, then checks the server version only if a token is already
     * stored; otherwise the check waits for onOAuthLoadedEvent.
     */
    @Override
    public final void initData() {
        try {
            ImageCache.purgeOldFiles();
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }

        if (AuthManager.hasStoredToken()) {
            fetchVersion();
        }
    }

    /**
     * EventBus delivers this on the main thread while the activity is registered; an enabled flag
     * triggers the version check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAuthLoadedEvent(FlagHolder flagHolder) {
        if (flagHolder.enabled) {
            fetchVersion();
        }
    }

    /**
     * Requests version info without authentication on the IO scheduler and hands it to
     * checkVersion on the main thread; errors go to onVersionError.
     */
    private void fetchVersion() {
        ApiClient2.createUnauthenticatedService(DraretecService.class)
                .getVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkVersion, MainActivity::onVersionError);
    }

    /**
     * Compares the running app version with the server's force-update version. If the app is
     * older, it sets MainApplication.enabled, syncs ads, logs an analytics event and, unless
     * finishing, shows a one-button dialog. Otherwise it clears the flag and refreshes ads with
     * the server's meta and ad-list timestamps. E.g. app 1.2.0 against force 1.3.0 compares below
     * zero and forces the update.
     */
    private void checkVersion(VersionInfo ver) {
        String metaUpdatedAt = ver.getMetaLastUpdatedTime();
        String adListUpdatedAt = ver.getAdListLastUpdatedTime();
        String forceVersion = ver.getForceUpdateVersion();

        Logger6.logInfo("get version - %s, %s, %s", adListUpdatedAt, metaUpdatedAt, forceVersion);
        Version v2 = ShareUtils.getAppVersion();
        Version v1 = Version.parse(forceVersion);
        Logger6.logInfo("client version - @server = %s, @client =%s", v1, v2);

        if (v2.compareVersions(v1) < 0) {
            MainApplication.enabled = true;

            AdManager3.getInstance().syncAds(null);
            // _forceVersion holds the client version and _appVersion the server's required
            // version, and both are used in that order in the analytics pairs and the message.
            String _forceVersion = v2.toString();
            String _appVersion = v1.toString();

            AnalyticsHelper.logEvent("Forced Update",
                    new Pair<String, Object>("Forced update current version", _forceVersion),
                    new Pair<String, Object>("Forced update recommended version",
                            _appVersion));

            // Need show dialog
            if (!this.isFinishing()) {
                BaseDialog2 dialog = new BaseDialog2(MainActivity.this);

                // Only the positive button remains, and it leads to openInstallPage.
                dialog.hideNegativeButton();
                dialog.setTitle(R.string.all_error_title);
                dialog.setBottomMargin(12);
                String message = getString(R.string.main_force_update,
                        _forceVersion, _appVersion);
                dialog.setMessageText(message);
                dialog.setPositiveListener(_v -> this.openInstallPage(dialog, _v));
                dialog.show();
            }
        } else {
            MainApplication.enabled = false;
            // sync
            AdManager3.refreshWith(metaUpdatedAt, adListUpdatedAt);
        }
    }

    /**
     * The network check runs on the calling thread, and only the animation is posted to the UI
     * thread.
     */
    @Override
    public final void refreshNetworkState() {
        boolean hasNetworkChanged = NetworkState.hasNetworkChanged(this);
        runOnUiThread(() -> this.animateNotificationBar(hasNetworkChanged));
    }

    /**
     * Animates the bar open from 0 to its dimension height when hasNetworkChanged is false, and
     * closed otherwise. It starts only from a fully closed or fully open state, so repeat calls in
     * the same state start no animation. Toggling GONE then VISIBLE leaves the view visible before
     * the height animation.
     */
    private void animateNotificationBar(boolean hasNetworkChanged) {
        int notificationHeight = getResources().getDimensionPixelSize(R.dimen.view_notification_height);

        notificationView.setVisibility(View.GONE);
        notificationView.setVisibility(View.VISIBLE);

        if (!hasNetworkChanged) {
            if (notificationView.getHeight() == 0) {
                // Height animation
                HeightAnimation animation = new HeightAnimation(notificationView, 0, notificationHeight);
                notificationView.startAnimation(animation);
            }
        } else {
            if (notificationView.getHeight() == notificationHeight) {
                HeightAnimation animation = new HeightAnimation(notificationView, notificationHeight, 0);
                notificationView.startAnimation(animation);
            }
        }
    }

    /**
     * Back closes the activity outright instead of using the parent's default.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Request code 520 with RESULT_OK carries a video engagement status. CLOSE_FINISHED does the
     * same scratch-game or view-count step as the ad listener's onAdDismissed, while aborts and
     * errors only log. Both 520 (after OK) and 530 then return to the offer-wall tab and clear its
     * pending intent; 520 also clears the fragment's handler callbacks and the stored game info.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        Logger6.logInfo("requestCode=%d, resultCode=%d", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 520 && resultCode == Activity.RESULT_OK) {
            String engagementStatus = intent.getStringExtra("ENGAGEMENT_STATUS");
            switch (engagementStatus) {
                case "CLOSE_FINISHED": // event when end card is still visible after play through
                    if (!TextUtils.isEmpty(DraretecPreferences.getGameInfo())) {
                        try {
                            JSONObject object = new JSONObject(DraretecPreferences.getGameInfo());
                            int id = object.getInt("id");
                            int winPoint = object.getInt("win_point");
                            String scratchImage = object.getString("scratch_image");
                            String backgroundColor = object.getString("background_color");

                            Intent scratchGameIntent = new Intent(MainActivity.this, ScratchGameActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", id);
                            bundle.putInt("win_point", winPoint);
                            bundle.putString("scratch_image", scratchImage);
                            bundle.putString("background_color", backgroundColor);

                            scratchGameIntent.putExtras(bundle);

                            startActivity(scratchGameIntent);
                        } catch (Exception e) {
                            Logger6.logVerbose("error=%s", e.getMessage());
                        }

                    } else {
                        Logger6.logInfo("The video ad was dismissed because the user completed it");

                        int offerwallVideoViewCount = DraretecPreferences.getOfferwallVideoViewCount();
                        ++offerwallVideoViewCount;
                        DraretecPreferences.setOfferwallVideoViewCount(offerwallVideoViewCount);
                    }

                    break;


                case "CLOSE_ABORTED": // event when ad is closed before end of video.
                    Logger6.logInfo("The video ad was dismissed because the user explicitly closed it");
                    break;

                case "ERROR": // event when there is an error during ad display or interaction
                    Logger6.logInfo("The video ad was dismissed error during playing");

                    break;

                default:
                    // Do nothing
            }

            // Fetching the fragment also switches to the offer-wall tab, so the user lands there
            // after the video.
            EarnMoreFragment offerwallFragment = this.getOfferWallFragment();
            if (offerwallFragment != null) {
                offerwallFragment.onNavigateBack();
                offerwallFragment.pendingIntent = null;
                if (offerwallFragment.handler != null) {
                    offerwallFragment.handler.removeCallbacksAndMessages(null);
                }
            }

            DraretecPreferences.setGameInfo("");
        } else if (requestCode == 530) {
            EarnMoreFragment offerwallFragment = this.getOfferWallFragment();
            if (offerwallFragment != null) {
                offerwallFragment.onNavigateBack();
                offerwallFragment.pendingIntent = null;
            }
        }
    }

    /**
     * Selects the offer-wall tab as a side effect, then looks the fragment up by its tab key "1";
     * the result is null when no fragment is attached under that tag.
     */
    private EarnMoreFragment getOfferWallFragment() {
        int tabIndex = Tab.OFFER_WALL.ordinal();
        String key = Integer.toString(tabIndex);
        this.tabManager.selectTab(key);
        this.showTabIndicator(tabIndex);

        FragmentManager fm = getSupportFragmentManager();
        EarnMoreFragment offerwallFragment = (EarnMoreFragment) fm.findFragmentByTag(key);

        return offerwallFragment;
    }

    /**
     * Dismisses the force-update dialog, opens the install page in a web view with no history, and
     * finishes this activity so it is not left behind the page.
     */
    private void openInstallPage(BaseDialog2 dialog, View v) {
        dialog.dismiss();

        Context context = getApplicationContext();
        Intent intent = BrowserLauncher.buildWebViewIntent(context,
                "http://app.example/install");

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        startActivity(intent);
        finish();
    }

    /**
     * Shows an untitled info dialog whose close button dismisses it; nothing is shown if the
     * activity is finishing. The window feature is requested before setContentView, as the dialog
     * API requires.
     */
    public final void showProjectedValueInfo() {
        ContentDialog infoDialog = new ContentDialog(this);
        infoDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.view_projected_value_info);

        ViewGroup contentLayout = (ViewGroup) infoDialog.findViewById(R.id.projected_value_layout);
        View closeButton = contentLayout.findViewById(R.id.projected_value_info_close_button);
        closeButton.setOnClickListener(v -> MainActivity.dismissInfoDialog(infoDialog, v));

        if (!this.isFinishing()) {
            infoDialog.show();
        }
    }

    private static void dismissInfoDialog(ContentDialog infoDialog, View v) {
        infoDialog.dismiss();
    }

    /**
     * Order matters: the ordinals are the tab keys "0", "1" and "2" and the indices into
     * tabIndicators and into the switches in setupTabs and selectTab.
     */
    public enum Tab {
        HOME,
        OFFER_WALL,
        REDEEM;

        /**
         * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        public static Tab fromIndex(int index) {
            return Tab.values()[index];
        }
    }

    /**
     * Asks the daily-reward helper to show its request with two callbacks: one refreshes the home
     * fragment if it is the current tab, the other hides the home daily-reward button.
     */
    public final void refreshRollBook() {
        Runnable refreshPopUpView = () -> refreshHome();
        Runnable refreshCalendarBtn = () -> hideHomeImageButton();

        this.rollBookHelper.showRequest(refreshPopUpView::run, refreshCalendarBtn::run);
    }

    private void refreshHome() {
        Fragment mainFragment = tabManager.getCurrentFragment();
        if (mainFragment instanceof HomeFragment) {
            ((HomeFragment) mainFragment).onNavigateBack();
        }
    }

    /**
     * The fragment is found by its tab key "0" rather than as the current fragment, so the button
     * is hidden even when home is not showing, as long as that fragment exists.
     */
    private void hideHomeImageButton() {
        int homeTabIndex = Tab.HOME.ordinal();
        String key = Integer.toString(homeTabIndex);
        FragmentManager manage = getSupportFragmentManager();
        HomeFragment home = (HomeFragment) manage.findFragmentByTag(key);
        if (home != null && home.dailyRewardButton != null) {
            home.dailyRewardButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stores the list on the helper and recomputes two sums: maxPoints over every entry, and
     * totalPoints over entries whose user id is not the text "null" in any case. E.g. rewards 10,
     * 20 and 30 with user ids "null", "u1" and "NULL" give maxPoints 60 and totalPoints 20. Then
     * the helper's day statuses are refreshed.
     */
    public final void setRollBooks(ArrayList<UserAccount.RollBook> rollBooks) {
        DailyRewardHelper helper = this.rollBookHelper;
        helper.rollBook = rollBooks;
        helper.maxPoints = 0;
        helper.totalPoints = 0;
        // total of all rewards, and of those that belong to a user
        for (int i = 0; i < helper.rollBook.size(); i++) {
            int reward = helper.rollBook.get(i).getReward();
            helper.maxPoints += reward;
            if (!helper.rollBook.get(i).getUserId().equalsIgnoreCase("null")) {
                helper.totalPoints += reward;
            }
        }
        helper.refreshDayStatuses();
    }

    /**
     * On success, a non-empty amounts list replaces the contents of dest, and the lottery activity
     * starts with dest under bet_amounts even when dest is empty. On failure, only the server
     * message is logged.
     */
    private void onBettingAmounts(ArrayList<Integer> dest, LotteryBettingAmount originalAmount) {
        String msg;
        if (originalAmount.isSuccess()) {
            List<Integer> amounts = originalAmount.getAmounts();
            if (amounts != null && amounts.size() != 0) {
                dest.clear();
                for (int i = 0; i < amounts.size(); i++) {
                    dest.add(amounts.get(i));
                }
            }

            Intent lotteryWebIntent = new Intent(this.app, LotteryActivity.class);
            lotteryWebIntent.putExtra("bet_amounts", dest);
            lotteryWebIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(lotteryWebIntent);
        } else {
            msg = originalAmount.getMsg();
            Logger6.logVerbose("fail to get betting amounts: " + msg);
        }
    }

    /**
     * Placement replies and errors are consumed without action.
     */
    private static void onLoginSuccess(Void notation) {
    }

    private static void onLoginError(Throwable e) {
    }

    private void onLotteryError(Throwable e) {

    }

    /**
     * Version-check errors are dropped, so no update decision is made until the next trigger.
     */
    private static void onVersionError(Throwable e) {

    }
}
