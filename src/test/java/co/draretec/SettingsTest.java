package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.CustomWebViewActivity;
import co.draretec.ui.activity.DefaultActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.NewTutorialActivity;
import co.draretec.ui.activity.ProxyActivity;
import co.draretec.ui.activity.SettingActivity;
import co.draretec.ui.activity.SharedWebViewActivity;
import co.draretec.ui.activity.StoreDetailWebViewActivity;
import com.braroto.lockscreen.NBTLockScreenService;
import com.facebook.AccessToken;
import stubserver.DraretecServer;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.CreatePasswordDialog;
import unnamed.DraretecPreferences;
import unnamed.LoadingDialog;

/**
 * Settings, each job from the app's start with a stored login: launcher → main screen →
 * settings button → the row, against the server replacement. The web views and the unlock proxy,
 * which nothing in the app starts but an intent, are started with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
    }

    /** A user signed up on the server and logged in on the device as the login screen leaves it. */
    static String loggedIn(String password) throws Exception {
        // the deployment's master key, with which the start screen asks for the user's token
        server.masterKey = RuntimeEnvironment.getApplication().getString(R.string.auth_master_key);
        DraretecPreferences.clearAll();
        String email = "u" + System.nanoTime() + "@mail.example";
        String json = post("users", "user[email]=" + enc(email) + "&user[password]=" + enc(password)
                + "&user[password_confirmation]=" + enc(password) + "&user[auth_type]=1&user[sex]=1&user[age]=03%2F07%2F1990");
        PersonalProfile.savePersonalProfile(PersonalProfile.parseJSON(json));
        DraretecPreferences.setAuthType(PersonalProfile.AuthType.Email.ordinal());
        return email;
    }

    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** Idles the main looper until cond holds (background calls run on real threads). */
    static void await(BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().visible().get();
    }

    /** App start with a stored login → main screen → the settings button. */
    static SettingActivity openSettings() throws Exception {
        Activity main = StartTest.start();
        assertTrue(main instanceof MainActivity);
        await(AuthManager::hasStoredToken);
        main.findViewById(R.id.appbar_setting_button).performClick();
        return follow(main, SettingActivity.class);
    }

    /** The row whose title reads text, as the list's adapter builds it (with its click handling). */
    static View row(ListView list, int textRes) {
        String text = list.getContext().getString(textRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            TextView t = v == null ? null : v.findViewById(R.id.lbl_text);
            if (t != null && text.contentEquals(t.getText())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    static BaseDialog2 latestDialog() {
        return (BaseDialog2) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.lbl_message)).getText().toString();
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsTogglesAndTemperatureUnitAreKept() throws Exception {
        loggedIn("secret1");
        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.listView);
        View lockRow = row(list, R.string.setting_cashslide_enable);
        SwitchCompat lockSwitch = lockRow.findViewById(R.id.switch_item);
        assertTrue(lockSwitch.isChecked());
        // the switch draws its thumb and track (it takes room on screen)
        lockSwitch.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(lockSwitch.getMeasuredWidth() > 0);
        lockRow.performClick();
        row(list, R.string.setting_alarm_notify_enable).performClick();
        assertFalse(lockSwitch.isChecked());
        assertFalse(DraretecPreferences.isLockScreenEnabled());
        Intent service = null;
        for (Intent i; (i = shadowOf(settings.getApplication()).getNextStartedService()) != null; ) {
            if (NBTLockScreenService.class.getName().equals(i.getComponent().getClassName())) service = i;
        }
        assertFalse(service.getBooleanExtra("isForeground", true));
        assertFalse(DraretecPreferences.isNotificationEnabled());
        View unitRow = row(list, R.string.setting_temperature_unit);
        ((RadioButton) unitRow.findViewById(R.id.radio_celsius)).performClick();
        assertEquals(1, DraretecPreferences.getTemperatureUnit());
        // tapping the row itself neither logs out nor changes the unit
        ShadowDialog.reset();
        unitRow.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(DraretecPreferences.getCashButtonLoggedId());
        assertEquals(1, DraretecPreferences.getTemperatureUnit());

        // a new settings screen shows the kept states
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        ListView list2 = again.findViewById(R.id.listView);
        assertFalse(((SwitchCompat) row(list2, R.string.setting_alarm_notify_enable).findViewById(R.id.switch_item)).isChecked());
        assertTrue(((RadioButton) row(list2, R.string.setting_temperature_unit).findViewById(R.id.radio_celsius)).isChecked());
    }

    @Test
    public void helpRowsOpenTheirPagesAndTheVersionIsShown() throws Exception {
        loggedIn("secret1");
        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.listView);
        // help rows open the in-app browser; the last header (before the logout row, its end and the list footer) shows the version
        row(list, R.string.setting_faq).performClick();
        Intent faq = shadowOf(settings).getNextStartedActivity();
        assertEquals(SharedWebViewActivity.class.getName(), faq.getComponent().getClassName());
        row(list, R.string.setting_tutorial).performClick();
        Intent tutorial = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(tutorial.getBooleanExtra("co.draretec.ui.phone.from_in_app", false));
        row(list, R.string.setting_rate_draretec).performClick();
        assertEquals("market://details?id=co.draretec", shadowOf(settings.getApplication()).getNextStartedActivity().getDataString());
        // on a device without a store app the tap opens nothing and the screen stays
        shadowOf(settings.getApplication()).checkActivities(true);
        row(list, R.string.setting_rate_draretec).performClick();
        assertFalse(settings.isFinishing());
        TextView version = list.getAdapter().getView(list.getAdapter().getCount() - 4, null, list).findViewById(R.id.lbl_text);
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("Version "));
    }

    /** Main → settings → my account → the account row at position (0 info, 1 PayPal, 2 password). */
    static DefaultActivity openAccountRow(int position) throws Exception {
        SettingActivity settings = openSettings();
        row(settings.findViewById(R.id.listView), R.string.setting_account).performClick();
        DefaultActivity account = follow(settings, DefaultActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        if (position < 0) return account;
        ListView list = account.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        DefaultActivity screen = follow(account, DefaultActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static DraretecServer.User user(String email) {
        for (DraretecServer.User u : server.users.values()) if (email.equals(u.email)) return u;
        return null;
    }

    @Test
    public void myAccountDeletesTheAccountOnlyWithItsPassword() throws Exception {
        String email = loggedIn("secret1");
        DefaultActivity account = openAccountRow(-1);
        ListView list = account.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());

        account.findViewById(R.id.btn_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        ((EditText) delete.findViewById(R.id.txt_password)).setText("wrong1");
        click(delete, R.id.btn_positive);
        await(() -> ShadowDialog.getLatestDialog() != delete && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        assertEquals(account.getString(R.string.all_error_unknown), message(latestDialog()));
        assertNotNull(user(email));

        account.findViewById(R.id.btn_delete).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.txt_password)).setText("secret1");
        click(again, R.id.btn_positive);
        await(() -> user(email) == null && account.isFinishing());
    }

    @Test
    public void personalInfoSendsTheNewEmailAfterThePassword() throws Exception {
        String email = loggedIn("secret1");
        DefaultActivity info = openAccountRow(0);
        assertEquals(email, ((EditText) info.findViewById(R.id.txt_email)).getText().toString());
        String next = "n" + email;
        type(info, R.id.txt_email, next);
        info.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.txt_password)).setText("secret1");
        click(confirm, R.id.btn_positive);
        await(info::isFinishing);
        assertEquals(next, user(next).email);
        assertEquals(next, PersonalProfile.getPersonalProfile().getEmail());
    }

    @Test
    public void personalInfoShowsTheStoredProfileUnchangedAndSurvivesRecreation() throws Exception {
        String email = loggedIn("secret1");
        DefaultActivity info = openAccountRow(0);
        // the stored "03/07/1990" shown as "3 / 7 / 1990" is no change: nothing to submit yet
        assertEquals("3 / 7 / 1990", ((EditText) info.findViewById(R.id.txt_birthday)).getText().toString());
        assertFalse(info.findViewById(R.id.btn_submit).isEnabled());
        type(info, R.id.txt_email, "n" + email);
        assertTrue(info.findViewById(R.id.btn_submit).isEnabled());

        // the screen rotated: its retained form is shown in the new activity
        ActivityController<DefaultActivity> screen = Robolectric.buildActivity(DefaultActivity.class, info.getIntent()).setup().visible();
        screen.recreate();
        assertEquals(email, ((EditText) screen.get().findViewById(R.id.txt_email)).getText().toString());
    }

    @Test
    public void personalInfoRefusesEmptyOrMalformedFieldsAndShowsServerErrors() throws Exception {
        loggedIn("secret1");
        DefaultActivity info = openAccountRow(0);
        type(info, R.id.txt_email, "");
        info.findViewById(R.id.btn_submit).performClick();
        assertEquals(info.getString(R.string.all_error_input_empty_username), message(latestDialog()));
        type(info, R.id.txt_email, "not-an-email");
        info.findViewById(R.id.btn_submit).performClick();
        assertEquals(info.getString(R.string.all_error_input_empty_incorrect_username), message(latestDialog()));

        // a wrong password: the server's own error text
        type(info, R.id.txt_email, "x" + System.nanoTime() + "@mail.example");
        info.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.txt_password)).setText("wrong1");
        click(confirm, R.id.btn_positive);
        await(() -> ShadowDialog.getLatestDialog() != confirm);
        assertEquals("Password is invalid", message(latestDialog()));
        assertFalse(info.isFinishing());
    }

    @Test
    public void linkPaypalStoresTheAccountAfterThePassword() throws Exception {
        String email = loggedIn("secret1");
        DefaultActivity link = openAccountRow(1);
        type(link, R.id.txt_paypal_account_id, "not an email");
        link.findViewById(R.id.btn_connect).performClick();
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());

        type(link, R.id.txt_paypal_account_id, "pay@mail.example");
        link.findViewById(R.id.btn_connect).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.txt_password)).setText("secret1");
        click(confirm, R.id.btn_positive);
        await(link::isFinishing);
        assertEquals("pay@mail.example", user(email).paypalId);
    }

    @Test
    public void changePasswordNeedsTheCurrentOneAndForgotSendsAReset() throws Exception {
        String email = loggedIn("secret1");
        DefaultActivity change = openAccountRow(2);
        type(change, R.id.txt_current_password, "wrong1");
        type(change, R.id.txt_new_password, "newpass1");
        type(change, R.id.txt_confirm_new_password, "newpass2");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals(change.getString(R.string.all_error_invalid_password2), message(latestDialog()));
        type(change, R.id.txt_new_password, "new1");
        type(change, R.id.txt_confirm_new_password, "new1");
        change.findViewById(R.id.btn_submit).performClick();
        assertEquals(change.getString(R.string.all_error_too_short_password), message(latestDialog()));

        type(change, R.id.txt_new_password, "newpass1");
        type(change, R.id.txt_confirm_new_password, "newpass1");
        Dialog before = ShadowDialog.getLatestDialog();
        change.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(change.getString(R.string.setting_account_change_password_failed), message(latestDialog()));
        assertEquals("secret1", user(email).password);

        type(change, R.id.txt_current_password, "secret1");
        change.findViewById(R.id.btn_submit).performClick();
        await(change::isFinishing);
        assertEquals("newpass1", user(email).password);

        // "forgot password" on a new screen: the server mails a temporary one
        DefaultActivity again = Robolectric.buildActivity(DefaultActivity.class, change.getIntent()).setup().visible().get();
        int mails = server.mailbox.size();
        again.findViewById(R.id.lbl_link).performClick();
        click(latestDialog(), R.id.btn_positive);
        await(() -> server.mailbox.size() > mails);
        assertEquals(email, server.mailbox.get(server.mailbox.size() - 1).to);
        assertNotEquals("newpass1", user(email).password);

    }

    static WebView webViewOf(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        View v = content.getChildAt(0);
        return v instanceof WebView ? (WebView) v : (WebView) ((ViewGroup) v).getChildAt(0);
    }

    @Test
    public void sharedWebViewFromSettingsOpensMarketLinksAndClosesByMode() throws Exception {
        loggedIn("secret1");
        SettingActivity settings = openSettings();
        row(settings.findViewById(R.id.listView), R.string.setting_company_info).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        SharedWebViewActivity web = Robolectric.buildActivity(SharedWebViewActivity.class, page).setup().visible().get();
        WebView view = webViewOf(web);
        assertEquals(page.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertNotNull(shadowOf(view).getJavascriptInterface("SharedWebView"));

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=co.draretec"));
        Intent market = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=co.draretec", market.getDataString());
        String local = server.baseUrl() + "faq";
        assertTrue(client.shouldOverrideUrlLoading(view, local));
        assertEquals(local, shadowOf(view).getLastLoadedUrl());
        client.onPageFinished(view, local);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:Android = SharedWebView"));
        List<Boolean> located = new ArrayList<>(); // a page asks for the location: the user is asked first
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(local, (origin, allow, retain) -> located.add(allow));
        assertTrue(located.isEmpty());
        assertEquals(web.getString(R.string.web_location_prompt, local), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lbl_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(Collections.singletonList(false), located);
        web.onBackPressed();
        assertTrue(web.isFinishing());

        // "compatibility" mode asks before closing
        Intent compat = new Intent(page).putExtra("closeMode", "compatibility");
        SharedWebViewActivity asking = Robolectric.buildActivity(SharedWebViewActivity.class, compat).setup().visible().get();
        asking.onBackPressed();
        assertFalse(asking.isFinishing());
        assertEquals(asking.getString(R.string.earn_more_msg_close), message(latestDialog()));
        click(latestDialog(), R.id.btn_positive);
        assertTrue(asking.isFinishing());
    }

    @Test
    public void adLandingAndStoreDetailWebViewsLoadAndAskBeforeLeaving() throws Exception {
        String landing = server.baseUrl() + "landing?browser_type=webview";
        CustomWebViewActivity ad = Robolectric.buildActivity(CustomWebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class).setData(Uri.parse(landing))).setup().visible().get();
        WebView view = webViewOf(ad);
        assertEquals(landing, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x"));
        assertEquals("market://details?id=x", shadowOf(ad).getNextStartedActivity().getDataString());
        ad.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());

        StoreDetailWebViewActivity store = Robolectric.buildActivity(StoreDetailWebViewActivity.class).setup().visible().get();
        WebView detail = store.findViewById(R.id.mainWebView);
        assertNotNull(shadowOf(detail).getJavascriptInterface("StoreDetailWebView"));
        assertEquals("about:blank", shadowOf(detail).getLastLoadedUrl());
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void unlockProxyStartsItsIntentOnlyOnceTheKeyguardIsGone() throws Exception {
        Intent target = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        KeyguardManager keyguard = RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProxyActivity.class).putExtra("params_intent", target.toUri(0))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(proxy).getNextStartedActivity());
        assertFalse(proxy.isFinishing());
        shadowOf(keyguard).setinRestrictedInputMode(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(SettingActivity.class.getName(), shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void facebookUserWithoutPasswordGetsTheCreatePasswordDialogWithItsChecks() throws Exception {
        server.masterKey = RuntimeEnvironment.getApplication().getString(R.string.auth_master_key);
        DraretecPreferences.clearAll();
        String fbId = "fb" + System.nanoTime();
        String json = post("users", "user[email]=" + fbId + "%40mail.example&user[auth_type]=2&user[fb_uid]=" + fbId
                + "&user[nickname]=" + fbId + "&user[sex]=2&user[age]=01%2F02%2F1985");
        PersonalProfile.savePersonalProfile(PersonalProfile.parseJSON(json));
        // as the Facebook SDK leaves it after its login
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "000000000000000", fbId, null, null, null, null, null, null));
        assertFalse(DraretecPreferences.hasPassword());

        DefaultActivity account = openAccountRow(-1);
        ListView list = account.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CreatePasswordDialog);
        String[][] cases = {{"abc", "abc", account.getString(R.string.all_error_too_short_password)},
                {"abcdef", "abcdeg", account.getString(R.string.all_error_invalid_password2)},
                // the pass key can't be sealed here (the app's key is not in the source): refused
                {"abcdef", "abcdef", account.getString(R.string.setting_account_change_password_failed)}};
        for (String[] c : cases) {
            Dialog create = ShadowDialog.getLatestDialog();
            ((EditText) create.findViewById(R.id.txt_password)).setText(c[0]);
            ((EditText) create.findViewById(R.id.txt_confirm_password)).setText(c[1]);
            click(create, R.id.btn_positive);
            await(() -> ShadowDialog.getLatestDialog() != create && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
            assertEquals(c[2], message(latestDialog()));
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        }
        assertNull(server.find(fbId).password);
        AccessToken.setCurrentAccessToken(null);
    }
}
