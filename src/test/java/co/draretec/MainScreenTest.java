package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.SettingActivity;
import co.draretec.ui.fragment.EarnMoreFragment;
import co.draretec.ui.fragment.HomeFragment;
import co.draretec.ui.fragment.ReactRedeemFragment;
import stubserver.DraretecServer;
import unnamed.AuthManager;
import unnamed.DraretecPreferences;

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
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path)
                .post(form.build()).build()).execute().body().string();
    }

    /** Signs a new user up on the server and stores the login as LoginActivity does; returns the nickname. */
    static String login() throws Exception {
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

    static Dialog dialogWith(int viewId) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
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
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
