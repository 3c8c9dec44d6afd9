package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.Advertisement;
import co.draretec.model.PersonalProfile;
import android.support.v4.view.ViewPager;
import unnamed.LockScreenAdManager;
import co.draretec.ui.activity.IntroActivity;
import co.draretec.ui.activity.LoginActivity;
import co.draretec.ui.activity.MainActivity;
import unnamed.AdSlotManager;
import com.braroto.lockscreen.NBTLockScreenLocalService;
import com.braroto.lockscreen.NBTLockScreenReceiver;
import com.braroto.lockscreen.NBTLockScreenService;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.DraretecServer;
import unnamed.AdManager3;
import unnamed.AuthManager;
import unnamed.DraretecPreferences;
import unnamed.LockScreenManager;

/**
 * The lock screen: login starts its service, a screen-off shows LockScreenActivity with the clock
 * and the ad pages and the weather (the device's location fix and address delivered by test shadows), the swipe selector unlocks or acts (the action deferred until the
 * device is unlocked), the camera shortcut, impressions and clicks, and the usage-access prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    static DraretecServer server;
    static org.robolectric.android.controller.ActivityController<LockScreenActivity> lockController;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
    }

    /**
     * A fresh process for each test: the ad engine's singleton (a sync left running stays marked
     * busy) and the receiver's last screen-off time (screen-offs within 3 s are dropped) start anew.
     */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field instance = AdManager3.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        noRecentScreenOff();
    }

    static void noRecentScreenOff() throws Exception {
        java.lang.reflect.Field screenOff = NBTLockScreenReceiver.class.getDeclaredField("screenOffTimeStamp");
        screenOff.setAccessible(true);
        screenOff.set(null, -1L);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fail("timed out");
    }

    static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return r.body().string();
        }
    }

    /** A device with an id and a user signed up on the server. */
    static void signUp(String email) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        post("users", "user[email]", email, "user[password]", "secret1", "user[password_confirmation]", "secret1");
    }

    static Intent nextService(Class<?> cls) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** Runs the started lock-screen service, then turns the screen off and builds the lock screen it launches. */
    static LockScreenActivity screenOff(Intent start) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NBTLockScreenService service = Robolectric.buildService(NBTLockScreenService.class, start).create().startCommand(0, 1).get();
        assertNotNull("foreground notification", shadowOf(service).getLastForegroundNotification());
        // Android hands the bound service's binder to the connection; Robolectric needs it named.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NBTLockScreenLocalService.class),
                Robolectric.buildService(NBTLockScreenLocalService.class).create().get().onBind(null));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent off = nextService(NBTLockScreenService.class);
        assertEquals(Intent.ACTION_SCREEN_OFF, off.getAction());
        Robolectric.buildService(NBTLockScreenService.class, off).startCommand(0, 2);
        Intent[] lock = new Intent[1];
        waitFor(() -> (lock[0] = shadowOf(app).getNextStartedActivity()) != null
                && lock[0].getComponent() != null && lock[0].getComponent().getClassName().equals(LockScreenActivity.class.getName()));
        lockController = Robolectric.buildActivity(LockScreenActivity.class, lock[0]).setup();
        LockScreenActivity activity = lockController.get();
        waitFor(() -> activity.getPageCount() > 0);
        return activity;
    }

    /** A user logged in earlier (as the login screen stores it) whose app turns the lock screen on. */
    static LockScreenActivity returningUser(String email) throws Exception {
        signUp(email);
        PersonalProfile.savePersonalProfile(PersonalProfile.parseJSON(post("user_login", "nickname", email, "password", "secret1")));
        AuthManager.requestAccessToken(RuntimeEnvironment.getApplication(), email, "secret1", null, null);
        waitFor(AuthManager::hasStoredToken);
        AdManager3.getInstance().reset();
        waitFor(() -> DraretecPreferences.getInstance().getString("ad_list", null) != null);
        LockScreenManager.turnOn();
        return screenOff(nextService(NBTLockScreenService.class));
    }

    @Test
    public void loginStartsLockScreenServiceAndScreenOffShowsLockScreen() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 501, "ad_type", 1, "reward", 5, "title", "Shoes", "uri", "http://shop.example/shoes",
                "image_path", server.baseUrl() + "img/shoes.png"));
        signUp("lock1@example.com");
        IntroActivity intro = (IntroActivity) StartTest.start();
        intro.findViewById(R.id.btn_log_in).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.log_in_input_email)).setText("lock1@example.com");
        ((EditText) login.findViewById(R.id.log_in_input_password)).setText("secret1");
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        shadowOf(intro).receiveResult(next, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent service = nextService(NBTLockScreenService.class);
        assertTrue(service.getBooleanExtra("isForeground", false));

        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        LockScreenActivity lock = screenOff(service);
        assertTrue(shadowOf(sensors).getListeners().stream().anyMatch(l -> l instanceof NBTLockScreenService)); // for a voicemail call held to the ear
        assertSame(lock, MainApplication.getInstance().payload);
        assertEquals(1, lock.getPageCount());
        Calendar now = Calendar.getInstance();
        TextView time = lock.findViewById(R.id.text_lockscreen_time);
        assertEquals(String.format("%d:%02d", now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR), now.get(Calendar.MINUTE)), time.getText().toString());
        assertEquals(new SimpleDateFormat("MMMM d", Locale.ENGLISH).format(now.getTime()),
                ((TextView) lock.findViewById(R.id.text_lockscreen_date)).getText().toString());

        // each minute's tick reaches the service, whose handler has DraretecReceiver redraw the clock
        time.setText("");
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(NBTLockScreenService.class, nextService(NBTLockScreenService.class)).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(time.getText().toString().matches("\\d+:\\d\\d"));
    }

    @Test
    public void swipeToActionOpensTheAdOnceTheDeviceIsUnlocked() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 502, "ad_type", 1, "reward", 7, "title", "Bag", "uri", "http://shop.example/bag",
                "image_path", server.baseUrl() + "img/bag.png"));
        LockScreenActivity lock = returningUser("lock2@example.com");
        Advertisement ad = LockScreenAdManager.getInstance().currentAd;
        swipeToAction(lock);
        assertTrue(lock.isFinishing());
        Intent pending = MainApplication.getInstance().pendingIntent;
        assertEquals(ad.getUri(), pending.getData().toString());
        DraretecServer.User user = server.find("lock2@example.com");
        waitFor(() -> user.point == 7); // the ad's reward, shown on the action side

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainApplication.getInstance().pendingIntent);
        assertEquals(ad.getUri(), shadowOf(app).getNextStartedActivity().getData().toString());
    }

    @Test
    public void swipeToUnlockCompletesTheAdAndTheSidesFollowTheSwipeDirection() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 503, "ad_type", 1, "reward", 3, "reward_view", 2, "title", "Hat", "uri", "http://shop.example/hat",
                "image_path", server.baseUrl() + "img/hat.png"));
        LockScreenActivity lock = returningUser("lock3@example.com");
        ViewPager selector = lock.findViewById(R.id.selector_viewpager);
        // direction 2 swaps the sides: the left page unlocks
        DraretecPreferences.setSwipeDirection(2);
        selector.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertNull(MainApplication.getInstance().pendingIntent);
        DraretecServer.User user = server.find("lock3@example.com");
        waitFor(() -> user.point == 2); // the view reward, shown on the unlock side
        // the same ad's action the same day pays its reward as well
        noRecentScreenOff();
        LockScreenActivity again = screenOff(new Intent(RuntimeEnvironment.getApplication(), NBTLockScreenService.class).putExtra("isForeground", true));
        ((ViewPager) again.findViewById(R.id.selector_viewpager)).setCurrentItem(2); // direction 2: the right page acts
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> user.point == 5);
    }

    @Test
    public void anAdTheServerAnswersFilteredAfterALoginIsKeptInTheFilterTable() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 504, "ad_type", 1, "reward_view", 2, "image_path", server.baseUrl() + "img/i.png"));
        LockScreenActivity lock = returningUser("lock13@example.com"); // its login reset the ad tables
        server.find("lock13@example.com").paidAds.put("504/4", System.currentTimeMillis()); // unlocked earlier today
        ((ViewPager) lock.findViewById(R.id.selector_viewpager)).setCurrentItem(2); // unlock: the server answers filtered daily
        shadowOf(Looper.getMainLooper()).idle();
        android.database.sqlite.SQLiteDatabase db = new unnamed.AdFilterDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        waitFor(() -> android.database.DatabaseUtils.queryNumEntries(db, "AdFilterList", "ad_id = 504") == 1);
    }

    /** Lays out the next lock screen's pages by slot type (the server's meta matrix row). */
    static void slots(Integer... types) {
        server.metaMatrix = DraretecServer.map("from_slot_index", 0, "to_slot_index", 0, "start_slot_index", 0,
                "meta_matrix", java.util.Collections.singletonList(java.util.Arrays.asList(types)));
        server.metaUpdatedAt = System.currentTimeMillis();
    }

    /** The campaigns the server publishes now (replacing earlier ones). */
    @SafeVarargs
    static void ads(java.util.Map<String, Object>... ads) {
        synchronized (server) {
            server.ads.clear();
        }
        for (java.util.Map<String, Object> ad : ads) server.publishAd(ad);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // for the screenshot
    public void newsPageShowsTheHeadlinesKeptInTheStore() throws Exception {
        slots(22);
        ads(DraretecServer.map("id", 520, "ad_type", 43, "title", "News"));
        server.news.put(Locale.getDefault().getCountry().toLowerCase(Locale.ROOT), java.util.Arrays.asList(
                DraretecServer.map("source", DraretecServer.map("id", "wire", "name", "Wire"), "title", "Rain expected",
                        "url", "http://news.example/rain", "urlToImage", "http://news.example/rain.jpg", "publishedAt", "2026-12-16T03:00:00Z"),
                DraretecServer.map("source", DraretecServer.map("id", "wire", "name", "Wire"), "title", "Markets up",
                        "url", "http://news.example/markets", "urlToImage", "http://news.example/m.jpg", "publishedAt", "2026-12-16T04:00:00Z")));
        LockScreenActivity lock = returningUser("lock4@example.com");
        assertEquals(1, lock.getPageCount());
        waitFor(() -> lock.articleBox.count() == 2);
        assertEquals("Markets up", lock.queryArticles().get(0).getTitle());
        android.support.v7.widget.RecyclerView list = lock.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // the titles read on the lock screen's dark background
        TextView title = list.getChildAt(0).findViewById(R.id.news_title);
        assertTrue(android.graphics.Color.luminance(title.getCurrentTextColor()) > 0.5f);
        StartTest.screenshot(lock, "news.png");
    }

    static void swipeToAction(LockScreenActivity lock) {
        // swipe direction 1 (the server's setting): the left page is the action
        ((ViewPager) lock.findViewById(R.id.selector_viewpager)).setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adsMakeImageGifVideoCouponAndDefaultSlides() throws Exception {
        slots(0, 0, 0, 19, 6);
        String img = server.baseUrl() + "img/";
        ads(DraretecServer.map("id", 530, "ad_type", 1, "image_path", img + "a.gif"),
                DraretecServer.map("id", 531, "ad_type", 1, "image_path", img + "b.mp4"),
                DraretecServer.map("id", 532, "ad_type", 1, "image_path", img + "c.png"),
                DraretecServer.map("id", 533, "ad_type", 3, "image_path", img + "d.png"),
                DraretecServer.map("id", 534, "ad_type", 28, "ad_type_option", "{\"placement_id\":\"p1\"}"));
        LockScreenActivity lock = returningUser("lock5@example.com");
        assertEquals(5, lock.getPageCount());
        int videos = 0, images = 0;
        for (int i = 0; i < 5; i++) {
            android.view.ViewGroup page = (android.view.ViewGroup) lock.getPageConfig(i).view;
            if (page.getChildAt(0) instanceof android.widget.VideoView) videos++;
            if (page.getChildAt(0) instanceof android.widget.ImageView) images++;
        }
        assertEquals(1, videos);
        assertEquals(4, images);
    }

    @Test
    public void couponAdSavesTheCouponOpensTheWalletAndLeavesTheRotation() throws Exception {
        slots(19);
        ads(DraretecServer.map("id", 540, "ad_type", 3, "title", "10% off", "uri", "http://shop.example/coupon",
                "image_path", server.baseUrl() + "img/coupon.png"));
        LockScreenActivity lock = returningUser("lock6@example.com");
        assertEquals(540, LockScreenAdManager.getInstance().currentAd.getAdId());
        swipeToAction(lock);
        DraretecServer.User user = server.find("lock6@example.com");
        Intent[] wallet = new Intent[1];
        waitFor(() -> (wallet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && wallet[0].hasExtra("market_uri"));
        assertEquals(MainActivity.class.getName(), wallet[0].getComponent().getClassName());
        assertEquals(1, user.coupons.size());
        assertFalse(AdSlotManager.getInstance().getCurrentAds2().contains(AdManager3.getInstance().getAd(540)));
        // the wallet (the one Home opens) lists the saved coupon on its coupon tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class, wallet[0]).setup().get();
        co.draretec.ui.activity.MyWalletActivity shown = WalletTest.open(WalletTest.startedForResult(main,
                co.draretec.ui.activity.MyWalletActivity.class).intent, co.draretec.ui.activity.MyWalletActivity.class);
        waitFor(() -> WalletTest.list(WalletTest.page(shown, co.draretec.ui.activity.MyWalletActivity.WalletTab.COUPON)).getAdapter().getCount() == 1);
    }

    @Test
    public void theCouponAdActedOnLeavesTheRotationEvenIfTheNextAdShowsBeforeTheReply() throws Exception {
        slots(19, 19);
        ads(DraretecServer.map("id", 541, "ad_type", 3, "title", "10% off", "uri", "http://shop.example/c1",
                        "image_path", server.baseUrl() + "img/c1.png"),
                DraretecServer.map("id", 542, "ad_type", 3, "title", "2 for 1", "uri", "http://shop.example/c2",
                        "image_path", server.baseUrl() + "img/c2.png"));
        LockScreenActivity lock = returningUser("lock15@example.com");
        int acted = LockScreenAdManager.getInstance().currentAd.getAdId();
        // swipe to act, then page on to the other coupon before the reply is handled
        ((ViewPager) lock.findViewById(R.id.selector_viewpager)).setCurrentItem(0);
        ((com.braroto.lockscreen.ui.doubleviewpager.DoubleViewPager) lock.findViewById(R.id.pager)).setCurrentItem(1);
        int shown = LockScreenAdManager.getInstance().currentAd.getAdId();
        assertNotEquals(acted, shown);
        Intent[] wallet = new Intent[1];
        waitFor(() -> (wallet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && wallet[0].hasExtra("market_uri"));
        java.util.List<Advertisement> rotation = AdSlotManager.getInstance().getCurrentAds2();
        assertFalse(rotation.contains(AdManager3.getInstance().getAd(acted)));
        assertTrue(rotation.contains(AdManager3.getInstance().getAd(shown)));
    }

    @Test
    public void infoAdOpensItsLinkWithAViewIntentWhenNoBrowserIsInstalled() throws Exception {
        slots(3);
        ads(DraretecServer.map("id", 545, "ad_type", 22, "title", "Opening hours", "uri", "http://shop.example/hours",
                "image_path", server.baseUrl() + "img/info.png"));
        LockScreenActivity lock = returningUser("lock14@example.com");
        assertEquals(545, LockScreenAdManager.getInstance().currentAd.getAdId());
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        swipeToAction(lock); // no custom-tabs app or browser on the device
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/hours", view.getData().toString());
    }

    @Test
    public void cameraOpensOnlyAfterDraggingPastSixtyPercentOfTheWidth() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 550, "ad_type", 1, "image_path", server.baseUrl() + "img/e.png"));
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), camera);
        LockScreenActivity lock = returningUser("lock7@example.com");
        int width = MainApplication.getInstance().getScreenSize().width;
        while (shadowOf(lock).getNextStartedActivityForResult() != null) { } // the permission request

        dragOnFirstPage(lock, width * 0.5f);
        assertNull(shadowOf(lock).getNextStartedActivityForResult());
        dragOnFirstPage(lock, width * 0.65f);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(lock).getNextStartedActivityForResult().intent.getAction());
    }

    /** A rightward drag of the given length on the first ad page, as the pager reports it. */
    static void dragOnFirstPage(LockScreenActivity lock, float distance) {
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 300, 0));
        lock.onScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5 + distance, 300, 0));
        lock.onPageScrolled(0, 0f, 0);
        lock.onScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }

    @Test
    public void cpaActionAsksForUsageAccessFirst() throws Exception {
        slots(1);
        ads(DraretecServer.map("id", 560, "ad_type", 8, "title", "Try the game", "uri", "http://game.example/",
                "image_path", server.baseUrl() + "img/game.png"));
        LockScreenActivity lock = returningUser("lock8@example.com");
        assertEquals(560, LockScreenAdManager.getInstance().currentAd.getAdId());
        // usage access not granted yet (a new device's default)
        android.app.AppOpsManager appOps = lock.getSystemService(android.app.AppOpsManager.class);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                lock.getPackageName(), android.app.AppOpsManager.MODE_DEFAULT);
        swipeToAction(lock);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.earn_more_dialog_title_permission_required),
                shadowOf(dialog).getTitle().toString());
        // Cancel puts the selector back; the next swipe asks again
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        swipeToAction(lock);
        dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(lock.getString(R.string.earn_more_dialog_title_permission_required), shadowOf(dialog).getTitle().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertFalse(lock.isFinishing());
        // back from the settings still without access
        shadowOf(lock).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.earn_more_dialog_title_permission_not_granted), shadowOf(dialog).getTitle().toString());
        // the user swipes the selector back to the centre and acts again: asked again
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ((ViewPager) lock.findViewById(R.id.selector_viewpager)).setCurrentItem(1);
        swipeToAction(lock);
        dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(lock.getString(R.string.earn_more_dialog_title_permission_required), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void leavingTheLockScreenWithHomeReportsTheSilentExitCampaign() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 570, "ad_type", 1, "image_path", server.baseUrl() + "img/f.png"),
                DraretecServer.map("id", 571, "ad_type", 9999, "title", "Silent exit"));
        LockScreenActivity lock = returningUser("lock9@example.com");
        lockController.userLeaving();
        assertTrue(lock.isFinishing());
        DraretecServer.User user = server.find("lock9@example.com");
        waitFor(() -> user.paidAds.containsKey("571/9999"));
    }

    @Test
    public void aScreenOffBeforeUnlockDropsTheDeferredAction() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 580, "ad_type", 1, "uri", "http://shop.example/cap", "image_path", server.baseUrl() + "img/g.png"));
        LockScreenActivity lock = returningUser("lock10@example.com");
        swipeToAction(lock);
        assertNotNull(MainApplication.getInstance().pendingIntent);
        noRecentScreenOff(); // some time later
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MainApplication.getInstance().pendingIntent);
    }

    @Test
    public void aShortDragTowardsTheActionActsOnlyPastTheDragThreshold() throws Exception {
        slots(0);
        ads(DraretecServer.map("id", 590, "ad_type", 1, "uri", "http://shop.example/belt", "image_path", server.baseUrl() + "img/h.png"));
        LockScreenActivity lock = returningUser("lock11@example.com");
        DraretecPreferences.setDragThreshold(40); // DRAG_THRESHOLD_TO_MAKE_A_CLICK, in dp
        ViewPager selector = lock.findViewById(R.id.selector_viewpager);
        float threshold = 40 * lock.getResources().getDisplayMetrics().density;

        dragSelector(selector, threshold * 0.5f);
        assertEquals(1, selector.getCurrentItem());
        assertNull(MainApplication.getInstance().pendingIntent);

        dragSelector(selector, threshold * 1.5f);
        assertEquals(1, selector.getCurrentItem());
        assertNotNull(MainApplication.getInstance().pendingIntent);
    }

    /** Drags the selector right by the given pixels and lets go: it springs back to the centre. */
    static void dragSelector(ViewPager selector, float pixels) {
        selector.beginFakeDrag();
        for (int i = 1; i <= 4; i++) {
            selector.fakeDragBy(pixels / 4);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        selector.endFakeDrag();
        for (int i = 0; i < 3; i++) { // the frames of the spring back
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            selector.computeScroll();
        }
    }

    /** Play services on the device: its last fix (a test stands in for the Play services app). */
    @org.robolectric.annotation.Implements(com.google.android.gms.location.FusedLocationProviderClient.class)
    public static class DeviceLocation {
        static android.location.Location fix;

        @org.robolectric.annotation.Implementation
        public com.google.android.gms.tasks.Task<android.location.Location> getLastLocation() {
            return com.google.android.gms.tasks.Tasks.forResult(fix);
        }
    }

    /** The device's geocoder: the address of the fix. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class DeviceGeocoder {
        static java.util.List<android.location.Address> addresses;

        @org.robolectric.annotation.Implementation
        protected java.util.List<android.location.Address> getFromLocation(double lat, double lng, int max) {
            return addresses;
        }
    }

    /**
     * Retrofit as on the device: it detects Android by the Dalvik VM and then delivers enqueued
     * calls' callbacks on the main thread; on this host JVM it would call them on OkHttp's thread.
     */
    @org.robolectric.annotation.Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class AndroidRetrofit {
        @org.robolectric.annotation.Implementation
        protected java.util.concurrent.Executor defaultCallbackExecutor() {
            return new android.os.Handler(Looper.getMainLooper())::post;
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {DeviceLocation.class, DeviceGeocoder.class, AndroidRetrofit.class})
    public void lockScreenShowsTheWeatherAtTheDevicesPlaceInTheUnitChosenInSettings() throws Exception {
        server.weather.put("Austin, Texas", new int[] {32, 72});
        DeviceLocation.fix = new android.location.Location("fused");
        DeviceLocation.fix.setLatitude(30.27);
        DeviceLocation.fix.setLongitude(-97.74);
        android.location.Address place = new android.location.Address(Locale.US);
        place.setLocality("Austin");
        place.setAdminArea("Texas");
        DeviceGeocoder.addresses = java.util.Collections.singletonList(place);
        slots(0);
        ads(DraretecServer.map("id", 600, "ad_type", 1, "image_path", server.baseUrl() + "img/w.png"));
        LockScreenActivity lock = returningUser("lock12@example.com");
        TextView weather = lock.findViewById(R.id.text_lockscreen_weather_text);
        waitFor(() -> "72°F".equals(weather.getText().toString()));

        // Celsius chosen in Settings; then a tap on the weather fetches it again, in °C
        co.draretec.ui.activity.SettingActivity settings = Robolectric.buildActivity(co.draretec.ui.activity.SettingActivity.class).setup().visible().get();
        ((android.widget.RadioButton) SettingsTest.row(settings.findViewById(R.id.listView), R.string.setting_temperature_unit)
                .findViewById(R.id.radio_celsius)).performClick();
        lock.findViewById(R.id.text_lockscreen_weather).performClick();
        waitFor(() -> "22°C".equals(weather.getText().toString()));
    }
}
