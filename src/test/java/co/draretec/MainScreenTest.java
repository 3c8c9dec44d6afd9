package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowViewGroup;

import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.MainActivity;
import co.draretec.model.HistoryEntry;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.ui.activity.InviteFriendActivity;
import co.draretec.ui.activity.LotteryActivity;
import co.draretec.ui.activity.MyWalletActivity;
import co.draretec.ui.activity.SettingActivity;
import co.draretec.ui.fragment.EarnMoreFragment;
import co.draretec.ui.fragment.HistoryDetailFragment;
import co.draretec.ui.fragment.HistoryFragment;
import co.draretec.ui.fragment.HomeFragment;
import co.draretec.ui.fragment.ReactRedeemFragment;
import stubserver.DraretecServer;
import unnamed.AuthManager;
import unnamed.DraretecPreferences;
import unnamed.NetworkState;
import unnamed.ShareUtils;
import unnamed.Version;
import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainScreenTest.RealTabHost.class, MainScreenTest.RealTabSpec.class})
public class MainScreenTest {
    /** Robolectric's own TabHost shadow keeps tab indicators out of the TabWidget; these let the real TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
    }

    @Before
    public void reset() {
        MainApplication.enabled = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
            idle();
        }
        fail("timed out");
    }

    static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
    }

    /** Signs a new user up on the server and stores the login as LoginActivity does; returns the nickname. */
    static String login() throws Exception {
        // a device always has one (Robolectric's has none), and the app sends it with its requests
        Settings.Secure.putString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String email = "u" + System.nanoTime() + "@example.com";
        post("users", "user[email]", email, "user[password]", "secret1", "user[password_confirmation]", "secret1");
        PersonalProfile profile = PersonalProfile.parseJSON(post("user_login", "nickname", email, "password", "secret1"));
        PersonalProfile.savePersonalProfile(profile);
        DraretecPreferences.setAuthType(PersonalProfile.AuthType.Email.ordinal());
        AuthManager.requestAccessToken(MainApplication.getAppContext(), profile.getNickname(), "secret1", null, null);
        waitFor(AuthManager::hasStoredToken);
        return email;
    }

    /** Logs in, then starts from the launcher, which routes to the main screen. */
    static MainActivity main() throws Exception {
        login();
        Activity activity = StartTest.start();
        assertTrue(activity instanceof MainActivity);
        idle();
        return (MainActivity) activity;
    }

    /** The next activity the given one started with an explicit component (others, like permission requests, are skipped). */
    static Intent started(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    /** The showing dialog of the activity that holds the view. */
    static Dialog dialogWith(Activity owner, int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && c != owner) c = ((ContextWrapper) c).getBaseContext();
            if (c == owner && d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    @Test
    public void tabsSwitchOnTapAndIntentAndSettingsOpen() throws Exception {
        MainActivity main = main();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        TextView title = main.findViewById(R.id.appbar_text);
        assertEquals(3, tabs.getTabCount());
        assertTrue(main.tabManager.getCurrentFragment() instanceof HomeFragment);
        tabs.getChildTabViewAt(1).performClick();
        idle();
        assertTrue(main.tabManager.getCurrentFragment() instanceof EarnMoreFragment);
        assertEquals(main.getString(R.string.main_tab_name_earn_more), title.getText().toString());
        assertEquals(View.VISIBLE, tabs.getChildTabViewAt(1).findViewById(R.id.tab_selection_indicator).getVisibility());
        assertEquals(View.INVISIBLE, tabs.getChildTabViewAt(0).findViewById(R.id.tab_selection_indicator).getVisibility());
        tabs.getChildTabViewAt(2).performClick();
        idle();
        assertTrue(main.tabManager.getCurrentFragment() instanceof ReactRedeemFragment);
        assertEquals(main.getString(R.string.main_tab_name_redeem), title.getText().toString());
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("firstTab", MainActivity.Tab.HOME));
        idle();
        assertTrue(main.tabManager.getCurrentFragment() instanceof HomeFragment);

        main.findViewById(R.id.appbar_setting_button).performClick();
        assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void newerRequiredVersionBlocksWithUpdateDialog() throws Exception {
        server.forceUpdateVersion = "99.0";
        try {
            MainActivity main = main();
            waitFor(() -> MainApplication.enabled && dialogWith(main, R.id.btn_positive) != null);
            Dialog dialog = dialogWith(main, R.id.btn_positive);
            assertEquals(main.getString(R.string.main_force_update, ShareUtils.getAppVersion().toString(), "99.0"),
                    ((TextView) dialog.findViewById(R.id.lbl_message)).getText().toString());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_negative).getVisibility());

            dialog.findViewById(R.id.btn_positive).performClick();
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals("http://app.example/install", install.getData().toString());
            assertTrue(main.isFinishing());
        } finally {
            server.forceUpdateVersion = "1.0";
        }
    }

    /** The installed version is older than the forced one only when it compares lower, segment by segment. */
    @Test
    public void versionComparison() {
        assertTrue(Version.parse("1.0").compareVersions(Version.parse("1.0.1")) < 0);
        assertTrue(Version.parse("1.9").compareVersions(Version.parse("1.10")) < 0);
        assertTrue(Version.parse("2.0").compareVersions(Version.parse("1.10.3")) > 0);
        assertEquals(0, Version.parse("1.0").compareVersions(Version.parse("1.0")));
    }

    @Test
    public void deepLinksRouteToTabsLotteryAndWallet() throws Exception {
        login();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("draretec://open?uri=earn_more/lottery"))
                .setPackage(MainApplication.getAppContext().getPackageName());
        ResolveInfo target = MainApplication.getAppContext().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(main.tabManager.getCurrentFragment() instanceof EarnMoreFragment);
        Intent[] lottery = new Intent[1];
        waitFor(() -> (lottery[0] = started(main)) != null);
        assertEquals(LotteryActivity.class.getName(), lottery[0].getComponent().getClassName());
        assertEquals(server.bettingAmounts, lottery[0].getSerializableExtra("bet_amounts"));

        MainActivity wallet = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("draretec://open?uri=my_wallet"))).create().get();
        assertEquals(MyWalletActivity.class.getName(), started(wallet).getComponent().getClassName());
    }

    @Test
    public void homeShowsBalanceAndPaysTheDailyReward() throws Exception {
        MainActivity main = main();
        HomeFragment home = (HomeFragment) main.tabManager.getCurrentFragment();
        TextView balance = main.findViewById(R.id.home_current_point_balance);
        // a new user on day 0 is asked to check in
        waitFor(() -> dialogWith(main, R.id.daily_reward_earn_button) != null);
        assertEquals(" -", balance.getText().toString());
        assertEquals("-", ((TextView) main.findViewById(R.id.home_current_value)).getText().toString());
        Dialog request = dialogWith(main, R.id.daily_reward_earn_button);
        assertEquals(" 10", ((TextView) request.findViewById(R.id.today_reward)).getText().toString());

        request.findViewById(R.id.daily_reward_earn_button).performClick();
        assertEquals(View.INVISIBLE, home.dailyRewardButton.getVisibility());
        waitFor(() -> dialogWith(main, R.id.daily_reward_result) != null);
        assertEquals(" 10", ((TextView) dialogWith(main, R.id.daily_reward_result).findViewById(R.id.points_earned)).getText().toString());
        // closing the result reloads the account: the server's balance and value show
        dialogWith(main, R.id.daily_reward_result).findViewById(R.id.daily_reward_result_close_button).performClick();
        waitFor(() -> " 10".equals(balance.getText().toString()));
        waitFor(() -> "$0.01".equals(((TextView) main.findViewById(R.id.home_current_value_currency_symbol)).getText().toString()
                + ((TextView) main.findViewById(R.id.home_current_value)).getText() + ((TextView) main.findViewById(R.id.home_current_value_decimal)).getText()));

        // with the projected value configured, its row opens the value-info dialog (a later entry left empty is skipped)
        server.configs.put("PROJECTED_VALUE_TYPE", "[{\"value\":\"1\"}]");
        server.configs.put("RATING_APP_SHOW_TERM", "");
        try {
            home.onNavigateBack();
            View projected = main.findViewById(R.id.home_projected_value_layout);
            waitFor(() -> projected.getVisibility() == View.VISIBLE);
            projected.performClick();
            dialogWith(main, R.id.projected_value_info_close_button).findViewById(R.id.projected_value_info_close_button).performClick();
            assertNull(dialogWith(main, R.id.projected_value_info_close_button));
        } finally {
            server.configs.put("PROJECTED_VALUE_TYPE", "2");
            server.configs.put("RATING_APP_SHOW_TERM", "3");
        }

        main.findViewById(R.id.home_reward_box_btn).performClick();
        assertEquals(MyWalletActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.home_invite_friend_btn).performClick();
        assertEquals(InviteFriendActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /** A user whose reward for today is paid is not asked again; the button shows the stamp board. */
    @Test
    public void dailyRewardIsOfferedOnlyWhileTodaysIsUnpaid() throws Exception {
        login();
        server.find(DraretecPreferences.getCashButtonLoggedId()).attendance.add(0);
        MainActivity main = (MainActivity) StartTest.start();
        HomeFragment home = (HomeFragment) main.tabManager.getCurrentFragment();
        waitFor(() -> home.dailyRewardButton.getVisibility() == View.VISIBLE);
        idle();
        assertNull(dialogWith(main, R.id.daily_reward_earn_button));
        home.dailyRewardButton.performClick();
        Dialog board = dialogWith(main, R.id.daily_reward_result);
        assertEquals(" 10", ((TextView) board.findViewById(R.id.points_earned)).getText().toString());
    }

    /** Opens the point history from the home tab, as the user does. */
    static DefaultActivity openHistory(MainActivity main) throws Exception {
        main.findViewById(R.id.home_point_history_btn).performClick();
        Intent open = started(main);
        assertEquals(HistoryFragment.class, open.getSerializableExtra("kRawTypeClass"));
        return Robolectric.buildActivity(DefaultActivity.class, open).setup().visible().get();
    }

    @Test
    public void pointHistoryShowsSectionsDescriptionsAndDetail() throws Exception {
        MainActivity main = main();
        DraretecServer.User user = server.find(DraretecPreferences.getCashButtonLoggedId());
        user.credit("Daily Check-in", "Day 0", 10, null);
        user.credit("Offerwall Points", "Survey", 50, null);
        user.credit("Daily Check-in", "Day 1", 20, null);
        DefaultActivity history = openHistory(main);
        ListView list = history.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        waitFor(() -> " 80".equals(((TextView) history.findViewById(R.id.text_total_point_balance)).getText().toString()));

        View checkIn = list.getAdapter().getView(1, null, list);
        assertEquals("Daily Check-in Points", ((TextView) checkIn.findViewById(R.id.textLabel)).getText().toString());
        assertEquals("30", ((TextView) checkIn.findViewById(R.id.priceLabel)).getText().toString());
        checkIn.findViewById(R.id.point_history_type_layout).performClick();
        assertEquals(history.getString(R.string.point_history_desc_daily_checkin_points),
                ((TextView) dialogWith(history, R.id.dialog_body).findViewById(R.id.dialog_body)).getText().toString());

        View offerwall = list.getAdapter().getView(2, null, list);
        offerwall.findViewById(R.id.point_history_type_layout).performClick();
        dialogWith(history, R.id.dialog_link).findViewById(R.id.dialog_link).performClick();
        assertEquals("https://support.example/hc/en-us/sections/obrorio-issue", started(history).getData().toString());

        checkIn.performClick();
        Intent detail = started(history);
        assertEquals(HistoryDetailFragment.class, detail.getSerializableExtra("kRawTypeClass"));
        DefaultActivity detailScreen = Robolectric.buildActivity(DefaultActivity.class, detail).setup().visible().get();
        ListView days = detailScreen.findViewById(R.id.listView);
        assertEquals("Daily Check-in Points", ((TextView) detailScreen.findViewById(R.id.text_point_history_detail_name)).getText().toString());
        assertEquals(4, days.getAdapter().getCount());
        assertTrue(((TextView) days.getAdapter().getView(1, null, days).findViewById(R.id.textLabel)).getText().toString().startsWith("Day "));
    }

    /** A section the app can't read (here one without a title) is left out; the sections after it still show. */
    @Test
    public void pointHistorySkipsAnUnreadableSection() throws Exception {
        MainActivity main = main();
        DraretecServer.User user = server.find(DraretecPreferences.getCashButtonLoggedId());
        user.credit("Daily Check-in", "Day 0", 10, null);
        user.credit(null, "Unknown", 5, null);
        user.credit("Offerwall Points", "Survey", 50, null);
        DefaultActivity history = openHistory(main);
        ListView list = history.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Daily Check-in Points", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textLabel)).getText().toString());
        assertEquals("Offerwall Points", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.textLabel)).getText().toString());
    }

    /** Server sections become list rows in order; a section's lines are sorted newest first, undated last. */
    @Test
    public void historyGrouping() throws Exception {
        HistoryEntry entry = HistoryEntry.parse(new JSONObject("{\"title\":\"Game Points\",\"reward\":35,\"child\":["
                + "{\"title\":\"a\",\"reward\":5,\"date\":\"2026-12-01T10:00:00+0000\",\"child\":[{\"title\":\"x\",\"reward\":5}]},"
                + "{\"title\":\"b\",\"reward\":10},"
                + "{\"title\":\"c\",\"reward\":20,\"date\":\"2026-12-03T10:00:00+0000\",\"code\":null}]}"));
        assertEquals(35, entry.reward);
        assertEquals("c", entry.getChild(0).title);
        assertNull(entry.getChild(0).code);
        assertEquals("a", entry.getChild(1).title);
        assertTrue(entry.getChild(1).isExtendable());
        assertEquals("b", entry.getChild(2).title);
        assertNull(HistoryEntry.parse(new JSONObject("{\"reward\":1}")));
    }

    @Test
    public void historyScreenAsksForAdIdConsentAndSendsIt() throws Exception {
        MainActivity main = main();
        DraretecServer.User user = server.find(DraretecPreferences.getCashButtonLoggedId());
        DraretecPreferences.setChangedAdid(true);
        DefaultActivity history = openHistory(main);
        assertEquals(history.getString(R.string.home_btn_point_history), ((TextView) history.getActionBar().getCustomView()
                .findViewById(R.id.action_bar_title)).getText().toString());
        user.fields.clear();
        dialogWith(history, R.id.btn_okay).findViewById(R.id.btn_okay).performClick();
        assertFalse(DraretecPreferences.isChangedAdid());
        waitFor(() -> "9774d56d682e549c".equals(user.fields.get("android_id")));
    }

    @Test
    public void offlineBannerOpensOnConnectivityChange() throws Exception {
        MainActivity main = main();
        View banner = main.findViewById(R.id.view_notification);
        assertEquals(0, banner.getLayoutParams().height);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(NetworkState.NETWORK_NONE, DraretecPreferences.getNetworkStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(main.getResources().getDimensionPixelSize(R.dimen.view_notification_height), banner.getLayoutParams().height);
    }

    /** Logs in a user past 8 days with 12,000 points and starts the app, which asks for a rating. */
    static MainActivity mainWithRatingPrompt() throws Exception {
        login();
        DraretecServer.User user = server.find(DraretecPreferences.getCashButtonLoggedId());
        user.point = 12000;
        user.createdAt = System.currentTimeMillis() - 9 * 24 * 3600 * 1000L;
        MainActivity main = (MainActivity) StartTest.start();
        waitFor(() -> dialogWith(main, R.id.img_dialog_top) != null);
        return main;
    }

    /** A user past 8 days with 10,000 points is asked for a rating; "no" leads to feedback mail with the country. */
    @Test
    public void ratingPromptLeadsToFeedbackWithCountry() throws Exception {
        MainActivity main = mainWithRatingPrompt();
        dialogWith(main, R.id.img_dialog_top).findViewById(R.id.btn_negative).performClick();
        dialogWith(main, R.id.btn_positive).findViewById(R.id.btn_positive).performClick();
        Intent[] mail = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SENDTO.equals(next.getAction())) mail[0] = next;
            }
            return mail[0] != null;
        });
        String body = mail[0].getData().getQuery();
        assertTrue(body.contains("Country: ") && !body.contains("Country: Unknown"));
    }

    /** "Yes" leads to the store prompt; on a device without a store app its button just closes it. */
    @Test
    public void ratingPromptYesWithoutAStoreAppClosesTheRateDialog() throws Exception {
        MainActivity main = mainWithRatingPrompt();
        dialogWith(main, R.id.img_dialog_top).findViewById(R.id.btn_positive).performClick();
        Dialog rate = dialogWith(main, R.id.img_dialog_top);
        assertEquals("Would you rate us?", ((TextView) rate.findViewById(R.id.lbl_title)).getText().toString());
        shadowOf(main.getApplication()).checkActivities(true);
        rate.findViewById(R.id.btn_positive).performClick();
        assertFalse(rate.isShowing());
        assertTrue(DraretecPreferences.isReviewClicked());
    }
}
