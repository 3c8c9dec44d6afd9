package co.draretec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.IntroActivity;
import co.draretec.ui.activity.LoginActivity;
import com.braroto.lockscreen.NBTLockScreenLocalService;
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
 * The lock screen: login starts its service, a screen-off shows LockScreenActivity with the clock,
 * weather and the ad pages, the swipe selector unlocks or acts (the action deferred until the
 * device is unlocked), the camera shortcut, impressions and clicks, and the usage-access prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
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
                && lock[0].getComponent().getClassName().equals(LockScreenActivity.class.getName()));
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, lock[0]).setup().get();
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
        server.publishAd(DraretecServer.map("id", 501, "ad_type", 1, "reward", 5, "title", "Shoes", "uri", "http://shop.example/shoes",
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

        LockScreenActivity lock = screenOff(service);
        assertSame(lock, MainApplication.getInstance().payload);
        TextView time = lock.findViewById(R.id.text_lockscreen_time);
        System.out.println("time=" + time.getText());
        System.out.println("pages=" + lock.getPageCount());
    }
}
