package co.draretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.GoogleApiAvailability;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import co.draretec.service.DraretecGcmReceiver;
import co.draretec.service.DraretecIIDListenerService;
import co.draretec.service.DraretecIntentService;
import co.draretec.service.DraretecReceiver;
import co.draretec.ui.activity.IntroActivity;
import stubserver.DraretecServer;
import stubserver.TrackingServer;
import unnamed.AdFilterDbHelper;
import unnamed.AdManager3;
import unnamed.DefaultFlag;
import unnamed.DraretecPreferences;
import unnamed.LockScreenManager;

/**
 * Push, background services, receivers, analytics and the tracking client, each reached by the
 * intent Android would deliver (a push broadcast, a service start, a system broadcast).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServicesTest.PlayServices.class)
public class ServicesTest {

    /** The device has Google Play services (Robolectric's has none). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    static DraretecServer server;
    Application app;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** A signed-in user, as login leaves the app. */
    static DraretecServer.User login(String nick) {
        DraretecServer.User u = server.find(nick);
        if (u == null) {
            u = new DraretecServer.User();
            u.id = 7000 + server.users.size();
            u.nickname = nick;
            server.users.put(nick, u);
        }
        DraretecPreferences.setCashButtonLoggedId(nick);
        DraretecPreferences.getInstance().putString("access_type", "Bearer");
        DraretecPreferences.getInstance().putString("access_token", server.issueToken(nick));
        return u;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The next service start the app itself asked for (libraries' own requests skipped), or null. */
    Intent nextAppService() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info != null && app.getPackageName().equals(info.serviceInfo.packageName)) return intent;
        }
        return null;
    }

    /** Starts the next service the app asked for, as Android would (resolved from the manifest). */
    Service runNextService() throws Exception {
        Intent intent = nextAppService();
        for (int i = 0; i < 100 && intent == null; i++) {
            Thread.sleep(20);
            intent = nextAppService();
        }
        if (intent == null) return null;
        String cls = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
        return Robolectric.buildService(Class.forName(cls).asSubclass(Service.class), intent).create().startCommand(0, 1).get();
    }

    static Intent push(String key, String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", "123456");
        intent.putExtra(key, message);
        return intent;
    }

    @Test
    public void pushedRewardShowsNotificationAndUpdatesBalance() throws Exception {
        DraretecPreferences.setNotificationEnabled(true);
        Intent intent = push("message", "You earned 50 points");
        intent.putExtra("current_point", "1234");
        new DraretecGcmReceiver().onReceive(app, intent);

        assertTrue(runNextService() instanceof co.draretec.service.DraretecGcmListenerService);
        Service lockScreenService = runNextService();
        assertTrue(lockScreenService instanceof com.braroto.lockscreen.NBTLockScreenService);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.get("android.text")).contains("50")));
        waitFor(() -> DraretecPreferences.getCurrentPoint() == 1234);

        // an Intercom push goes to the Intercom client, not to the reward notification
        Intent intercom = push("message", "New reply 7 from support");
        intercom.putExtra("receiver", "intercom_sdk");
        intercom.putExtra("current_point", "99");
        new DraretecGcmReceiver().onReceive(app, intercom);
        runNextService();
        waitFor(() -> ShadowLog.getLogsForTag("IntercomPushClient").stream().anyMatch(l -> l.msg.contains("New reply 7")));
        assertEquals(1234, DraretecPreferences.getCurrentPoint());
    }

    /** A push with no current_point still shows its text; the balance stays as it was. */
    @Test
    public void pushWithoutPointsIsShownAndLeavesTheBalance() throws Exception {
        DraretecPreferences.setNotificationEnabled(true);
        DraretecPreferences.setCurrentPoint(700);
        new DraretecGcmReceiver().onReceive(app, push("message", "Your coupon is ready"));
        Service listener = runNextService();
        assertTrue(listener instanceof co.draretec.service.DraretecGcmListenerService);
        waitFor(() -> shadowOf(listener).isStoppedBySelf()); // its worker thread got through the message

        // the text goes to the reward notification, which shows the points earned so far
        assertTrue(runNextService() instanceof com.braroto.lockscreen.NBTLockScreenService);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.get("android.text")).startsWith("You earned")));
        assertEquals(700, DraretecPreferences.getCurrentPoint());
    }

    /** A referral push only fetches the inviter's stats for analytics: no notification, the balance stays. */
    @Test
    public void referralPushIsNotShownAndLeavesTheBalance() throws Exception {
        login("inviter");
        DraretecPreferences.setNotificationEnabled(true);
        DraretecPreferences.setCurrentPoint(700);
        Intent intent = push("message", "/RCMD/friend joined");
        intent.putExtra("current_point", "99");
        new DraretecGcmReceiver().onReceive(app, intent);
        Service listener = runNextService();
        waitFor(() -> shadowOf(listener).isStoppedBySelf());
        assertNull(nextAppService());
        assertEquals(700, DraretecPreferences.getCurrentPoint());
    }

    @Test
    public void adminPushCommandsTakeEffect() throws Exception {
        DraretecPreferences.setLockScreenEnabled(true);
        new DraretecGcmReceiver().onReceive(app, push("message", "@admin disable=lockscreen debug_level=3"));
        assertFalse(DraretecPreferences.isLockScreenEnabled());
        assertEquals(3, DraretecPreferences.getMixpanelDebug());
        assertNull("an admin command is not passed on", nextAppService());

        // a Mixpanel push carries the command as mp_message
        new DraretecGcmReceiver().onReceive(app, push("mp_message", "@admin enable=lockscreen"));
        assertTrue(DraretecPreferences.isLockScreenEnabled());
        new DraretecGcmReceiver().onReceive(app, push("message", "@admin disable=daily_reward"));
        assertEquals(0, DraretecPreferences.getDailyRewardStatus());

        AdManager3.getInstance().removeAd(902, 0);
        assertEquals(0, filterValue(902));
        new DraretecGcmReceiver().onReceive(app, push("message", "@admin reset=ad_filter"));
        assertEquals("the ad filter is cleared", -1, filterValue(902));

        // a Mixpanel push that is no command goes to Mixpanel's receiver, which shows it
        new DraretecGcmReceiver().onReceive(app, push("mp_message", "Come back for your daily points"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.get("android.text")).contains("daily points")));

        // not a command: the text is not read as one, and the push goes to the app's listener
        new DraretecGcmReceiver().onReceive(app, push("message", "admin disable=lockscreen"));
        assertTrue(DraretecPreferences.isLockScreenEnabled());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", nextAppService().getAction());

        // no arguments, a doubled space and a word without '=' are skipped; the other tokens still apply
        new DraretecGcmReceiver().onReceive(app, push("message", "@admin"));
        new DraretecGcmReceiver().onReceive(app, push("message", "@admin disable=lockscreen  now debug_level=5"));
        assertFalse(DraretecPreferences.isLockScreenEnabled());
        assertEquals(5, DraretecPreferences.getMixpanelDebug());
        assertNull(nextAppService());
    }

    @Test
    public void tokenRefreshUploadsTheToken() throws Exception {
        DraretecServer.User user = login("tokenuser");
        DraretecPreferences.setGcmTokenSentToServer(null);
        Intent intent = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        intent.setPackage(app.getPackageName());
        app.startService(intent);
        assertTrue(runNextService() instanceof DraretecIIDListenerService);

        waitFor(() -> user.fields.get("gcm_token") != null);
        waitFor(() -> user.fields.get("gcm_token").equals(DraretecPreferences.getGcmTokenSentToServer()));
    }

    @Test
    public void turnOnIntentEnablesAndStartsLockScreen() throws Exception {
        LockScreenManager.setLockEnabled(false);
        shadowOf(app).clearStartedServices();
        startIntentService(new Intent("co.draretec.service.turn_on"));
        boolean[] started = {false};
        waitFor(() -> {
            for (Intent i; !started[0] && (i = nextAppService()) != null; ) {
                started[0] = "com.braroto.lockscreen.NBTLockScreenService".equals(i.getComponent().getClassName());
            }
            return started[0];
        });
        assertTrue(LockScreenManager.isLockEnabled());
    }

    private void startIntentService(Intent intent) {
        intent.setClass(app, DraretecIntentService.class);
        Robolectric.buildService(DraretecIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void gcmRegistrationSendsTokenOnlyWhenItChanged() throws Exception {
        DraretecServer.User user = login("gcmuser");
        DraretecPreferences.setGcmTokenSentToServer(null);
        startIntentService(new Intent("co.draretec.intent.ACTION_GCM_REGISTRATION"));
        waitFor(() -> user.fields.get("gcm_token") != null);
        String token = user.fields.get("gcm_token");
        assertEquals(token, DraretecPreferences.getGcmTokenSentToServer());

        // the same token again: nothing is sent
        user.fields.remove("gcm_token");
        startIntentService(new Intent("co.draretec.intent.ACTION_GCM_REGISTRATION"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(user.fields.get("gcm_token"));

        // a refusal (result 1 or 2) clears the record, so the next registration sends it again
        DraretecIntentService.handleTokenResponse(new co.draretec.model.ResponseBase() {
            @Override
            public int getResultCode() {
                return 2;
            }
        });
        startIntentService(new Intent("co.draretec.intent.ACTION_GCM_REGISTRATION"));
        waitFor(() -> token.equals(user.fields.get("gcm_token")));

        // a failed upload (the server errs, after the app recorded the token) clears the record too
        @SuppressWarnings("unchecked")
        DraretecServer.Endpoint normal = ((Map<String, DraretecServer.Endpoint>) EarnMoreTest.field(server, "endpoints")).get("register_gcm_token");
        server.on("register_gcm_token", (s, p, t) -> {
            for (int i = 0; i < 100 && !token.equals(DraretecPreferences.getGcmTokenSentToServer()); i++) LockSupport.parkNanos(50_000_000L);
            throw new IllegalStateException("unavailable");
        });
        try {
            DraretecPreferences.setGcmTokenSentToServer("an older token");
            startIntentService(new Intent("co.draretec.intent.ACTION_GCM_REGISTRATION"));
            waitFor(() -> DraretecPreferences.getGcmTokenSentToServer() == null);
        } finally {
            server.on("register_gcm_token", normal);
        }
    }

    private Intent launchCheck(String pkg, long endTime) {
        Intent intent = new Intent("co.draretec.intent.ACTION_CHECK_APPLICATION_LAUNCH");
        intent.putExtra("LAUNCH_DETECT_PACKAGE_NAME", pkg);
        intent.putExtra("LAUNCH_DETECT_END_TIME", endTime);
        return intent;
    }

    private void appRuns(String pkg) {
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    /** Publishes an install ad and keeps the ad list and slot meta as an earlier sync stored them. */
    static void storeAds(int id, String pkg) {
        Map<String, Object> ad = new HashMap<>();
        ad.put("id", id);
        ad.put("ad_type", 2);
        ad.put("category", "8");
        ad.put("cpa_package_name", pkg);
        server.publishAd(ad);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        DraretecPreferences.getInstance().putString("ad_list", gson.toJson(server.ads));
        DraretecPreferences.getInstance().putString("meta_info", gson.toJson(server.metaMatrix));
        AdManager3.getInstance().restoreAndSync(true);
    }

    @Test
    public void launchedInstallAdIsCredited() throws Exception {
        DraretecServer.User user = login("installuser");
        storeAds(4711, "com.example.game");
        waitFor(() -> AdManager3.getInstance().getAdByPackage("com.example.game") != null);

        appRuns("com.example.game");
        startIntentService(launchCheck("com.example.game", System.currentTimeMillis() + 60000));
        waitFor(() -> user.events.stream().anyMatch(e -> "7".equals(e.get("ad_event")) && "4711".equals(e.get("ad_id"))));
        assertEquals("removed from the ads shown", 0, filterValue(4711));
    }

    @Test
    public void failedAdListRequestIsRetriedWithoutBlockingTheMainThread() throws Exception {
        login("retryuser");
        // a device always has an ANDROID_ID (Robolectric's has none); the ad-list request sends it
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AtomicInteger requests = new AtomicInteger();
        server.on("encrypt_publish", (srv, p, t) -> {
            if (requests.getAndIncrement() == 0) throw new IllegalStateException("server busy");
            return new ArrayList<>(srv.ads);
        });
        server.publishAd(DraretecServer.map("id", 4712, "ad_type", 2, "category", "8", "cpa_package_name", "com.example.retried"));

        // the reset loads the ad list anew; the first answer is a 500, the retry 10 s later succeeds
        new DraretecGcmReceiver().onReceive(app, push("message", "@admin reset=ad_filter"));
        long start = System.currentTimeMillis();
        for (int i = 0; i < 100 && AdManager3.getInstance().getAdByPackage("com.example.retried") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNotNull("the ad list is fetched again after the failure", AdManager3.getInstance().getAdByPackage("com.example.retried"));
        assertEquals(2, requests.get());
        assertTrue("the main thread did not sleep through the retry delay", System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void launchDetectionRetriesEveryFiveSecondsUntilItsWindowEnds() throws Exception {
        shadowOf(app).clearStartedServices();
        long end = System.currentTimeMillis() + 60000;
        startIntentService(launchCheck("com.example.notrunning", end));
        runHandedOnCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull("no retry before 5 s", nextAppService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent retry = nextAppService();
        assertNotNull(retry);
        assertEquals(end, retry.getLongExtra("LAUNCH_DETECT_END_TIME", 0));

        // a request ending before the recorded window is dropped; a window already over is not retried
        startIntentService(launchCheck("com.example.other", System.currentTimeMillis() - 1));
        runHandedOnCheck();
        startIntentService(launchCheck("com.example.notrunning", end - 1000));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = nextAppService();
        assertNull(next == null ? null : next.getExtras().toString(), next);
    }

    /** The service's worker hands the check to the main thread: waits for it and runs it. */
    private static void runHandedOnCheck() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class FlagCatcher {
        int count;

        @Subscribe
        public void on(DefaultFlag flag) {
            count++;
        }
    }

    @Test
    public void unlockFiresTheDeferredIntentOnce() {
        Intent deferred = new Intent(app, IntroActivity.class);
        MainApplication.getInstance().pendingIntent = deferred;
        new DraretecReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        assertNull(MainApplication.getInstance().pendingIntent);

        new DraretecReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ownBroadcastsActAsTheCodeSays() {
        new DraretecReceiver().onReceive(app, new Intent("co.draretec.intent.ACTION_SCREEN_OFF"));
        assertFalse(LockScreenManager.isScreenOn());
        new DraretecReceiver().onReceive(app, new Intent("co.draretec.intent.ACTION_SCREEN_ON"));
        assertTrue(LockScreenManager.isScreenOn());

        FlagCatcher catcher = new FlagCatcher();
        EventBus.getDefault().register(catcher);
        new DraretecReceiver().onReceive(app, new Intent("co.draretec.intent.ACTION_LOTTERY_HEART_UPDATE_VIEWS"));
        EventBus.getDefault().unregister(catcher);
        assertEquals(1, catcher.count);

        // a temporarily filtered ad counts down one step per reset and comes back at 1
        storeAds(901, "com.example.quiz");
        AdManager3.getInstance().removeAd(901, 3);
        new DraretecReceiver().onReceive(app, new Intent("co.draretec.intent.ACTION_RESET_TEMPORARY_FILTERED_ADS"));
        assertEquals(2, filterValue(901));
        new DraretecReceiver().onReceive(app, new Intent("co.draretec.intent.ACTION_RESET_TEMPORARY_FILTERED_ADS"));
        assertEquals(-1, filterValue(901));
    }

    /** The ad's row in the persisted ad filter: its temporary count, -1 when it has none. */
    private int filterValue(int adId) {
        try (android.database.Cursor c = new AdFilterDbHelper(app).getReadableDatabase()
                .rawQuery("select temporary from AdFilterList where ad_id = ?", new String[]{String.valueOf(adId)})) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } catch (android.database.sqlite.SQLiteException e) {
            return -1; // reset=ad_filter drops the table
        }
    }

    @Test
    public void startRecordsDailySessionAndReportsInstallOverGrpc() throws Exception {
        DraretecPreferences.setLastSessionEventTime(0);
        int before = TrackingServer.installs.size();
        Activity intro = StartTest.start();
        waitFor(() -> TrackingServer.installs.size() > before);
        assertTrue(TrackingServer.installs.get(before).toByteString().toStringUtf8().contains(android.os.Build.MODEL));

        Robolectric.buildActivity(co.draretec.ui.activity.NewTutorialActivity.class).create();
        long recorded = DraretecPreferences.getLastSessionEventTime();
        assertTrue(System.currentTimeMillis() - recorded < 60000);
        Robolectric.buildActivity(co.draretec.ui.activity.NewTutorialActivity.class).create();
        assertEquals("once a day", recorded, DraretecPreferences.getLastSessionEventTime());
    }
}
