package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import org.robolectric.shadows.ShadowDialog;
import unnamed.BaseDialog2;
import co.draretec.ui.activity.SharedWebViewActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.SettingActivity;
import stubserver.DraretecServer;
import unnamed.DraretecPreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
    }

    /** A user signed up on the server and logged in on the device as the login screen leaves it. */
    static String loggedIn(String password) throws Exception {
        server.masterKey = RuntimeEnvironment.getApplication().getString(R.string.auth_master_key);
        String email = "u" + System.nanoTime() + "@mail.example";
        String json = post("users", "user[email]=" + enc(email) + "&user[password]=" + enc(password)
                + "&user[password_confirmation]=" + enc(password) + "&user[auth_type]=1&user[sex]=1&user[age]=1990-01-01");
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
    public void settingsListTogglesAreKeptAndLogoutClearsLogin() throws Exception {
        loggedIn("secret1");
        SettingActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.listView);
        View lockRow = row(list, R.string.setting_cashslide_enable);
        assertTrue(((SwitchCompat) lockRow.findViewById(R.id.switch_item)).isChecked());
        lockRow.performClick();
        row(list, R.string.setting_alarm_notify_enable).performClick();
        assertFalse(((SwitchCompat) lockRow.findViewById(R.id.switch_item)).isChecked());
        assertFalse(DraretecPreferences.isLockScreenEnabled());
        assertFalse(DraretecPreferences.isNotificationEnabled());
        ((RadioButton) row(list, R.string.setting_temperature_unit).findViewById(R.id.radio_celsius)).performClick();
        assertEquals(1, DraretecPreferences.getTemperatureUnit());

        // a new settings screen shows the kept states
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        ListView list2 = again.findViewById(R.id.listView);
        assertFalse(((SwitchCompat) row(list2, R.string.setting_alarm_notify_enable).findViewById(R.id.switch_item)).isChecked());
        assertTrue(((RadioButton) row(list2, R.string.setting_temperature_unit).findViewById(R.id.radio_celsius)).isChecked());

        // help rows open the in-app browser; the last header (before the logout row, its end and the list footer) shows the version
        row(list2, R.string.setting_faq).performClick();
        Intent faq = shadowOf(again).getNextStartedActivity();
        assertEquals(SharedWebViewActivity.class.getName(), faq.getComponent().getClassName());
        TextView version = list2.getAdapter().getView(list2.getAdapter().getCount() - 4, null, list2).findViewById(R.id.lbl_text);
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("Version "));

        // logout: the dialog's confirm clears the stored login
        row(list2, R.string.setting_logout).performClick();
        click(latestDialog(), R.id.btn_positive);
        assertNull(DraretecPreferences.getCashButtonLoggedId());
    }
}
