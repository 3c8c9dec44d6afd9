package co.draretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.braroto.lockscreen.NBTLockScreenService;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import co.draretec.lockscreen.LockScreenActivity;
import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.IntroActivity;
import co.draretec.ui.activity.LoginActivity;
import co.draretec.ui.activity.MainActivity;
import co.draretec.ui.activity.NewTutorialActivity;
import co.draretec.ui.activity.SettingActivity;
import co.draretec.ui.activity.SignUpActivity;
import co.draretec.ui.activity.WelcomeActivity;
import stubserver.DraretecServer;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.DraretecPreferences;

/**
 * Accounts, from the launcher against the server replacement: sign up, log in, reset password,
 * Facebook login, the tutorial, Welcome's routing with a stored login, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
        FakeGraph.install();
    }

    @AfterClass
    public static void graphOff() {
        FakeGraph.answerMe(null);
    }

    @Before
    public void freshDevice() {
        // a device has an Android id; Facebook's session lives as long as the process (here: one test)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AccessToken.setCurrentAccessToken(null);
        FakeGraph.answerMe(null);
    }

    // ---- jobs ----

    @Test
    public void signUpStoresTheAccountAndOpensTheTutorial() throws Exception {
        IntroActivity intro = (IntroActivity) StartTest.start();
        intro.findViewById(R.id.btn_sign_up).performClick();
        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, started.intent).setup().visible().get();
        type(signUp, R.id.sign_up_input_email, "new.user@example.com");
        type(signUp, R.id.sign_up_input_password, "secret77");
        click(signUp, R.id.signup_button);
        click(signUp, R.id.sign_up_radio_female);
        click(signUp, R.id.sign_up_input_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(signUp, R.id.signup_button);
        waitUntil("signed up", signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        DraretecServer.User u = server.find("new.user@example.com");
        assertEquals("secret77", u.password);
        assertEquals("03/07/1990", u.birthday);
        assertEquals(2, u.sex);
        waitUntil("token stored", AuthManager::hasStoredToken);
        assertEquals("new.user@example.com", server.tokens.get(AuthManager.getStoredToken().getAccessToken()));

        shadowOf(intro).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(NBTLockScreenService.class.getName(), shadowOf(intro).getNextStartedService().getComponent().getClassName());
        follow(intro, NewTutorialActivity.class);
    }

    @Test
    public void logInStoresTheTokenAndOpensTheMainScreen() throws Exception {
        seedUser("login.user@example.com", "pass1234");
        IntroActivity intro = (IntroActivity) StartTest.start();
        LoginActivity login = openLogin(intro);
        type(login, R.id.log_in_input_email, "login.user@example.com");
        type(login, R.id.log_in_input_password, "pass1234");
        click(login, R.id.login_button);
        waitUntil("logged in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("login.user@example.com", DraretecPreferences.getCashButtonLoggedId());
        assertEquals(PersonalProfile.AuthType.Email.ordinal(), DraretecPreferences.getAuthType());
        assertTrue(DraretecPreferences.isTutorialDone());
        waitUntil("token stored", AuthManager::hasStoredToken);

        shadowOf(intro).receiveResult(new Intent(intro, LoginActivity.class), Activity.RESULT_OK, null);
        assertNotNull(shadowOf(intro).getNextStartedService());
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetPasswordMailsATemporaryPassword() throws Exception {
        DraretecServer.User u = seedUser("forgot@example.com", "oldpass1");
        LoginActivity login = openLogin((IntroActivity) StartTest.start());
        click(login, R.id.log_in_text_reset_password);
        assertEquals(login.getString(R.string.log_in_button_label_reset), ((TextView) login.findViewById(R.id.login_button)).getText().toString());
        type(login, R.id.log_in_input_email, "forgot");
        click(login, R.id.login_button);
        assertEquals(login.getString(R.string.all_error_input_empty_incorrect_username), dialogMessage());

        type(login, R.id.log_in_input_email, "forgot@example.com");
        click(login, R.id.login_button);
        waitUntil("reset answered", () -> login.getString(R.string.setting_account_reset_password_check).equals(dialogMessage()));
        DraretecServer.Mail mail = server.mailbox.get(server.mailbox.size() - 1);
        assertEquals("forgot@example.com", mail.to);
        assertTrue(mail.body.contains(u.password));
        assertFalse("oldpass1".equals(u.password));
        // back on the login form
        assertEquals(login.getString(R.string.log_in_button_label_login), ((TextView) login.findViewById(R.id.login_button)).getText().toString());
    }

    /** A new Facebook user: the SDK hands back its login result, the app signs up through the extra-info step. */
    @Test
    public void facebookLoginOfANewUserSignsUpThroughTheExtraInfoStep() throws Exception {
        FakeGraph.answerMe("{\"id\":\"7001\",\"name\":\"Fay Book\",\"first_name\":\"Fay\",\"last_name\":\"Book\",\"email\":\"fay@example.com\","
                + "\"picture\":{\"data\":{\"url\":\"https://example.com/p.png\"}}}");
        IntroActivity intro = (IntroActivity) StartTest.start();
        click(intro, R.id.btn_facebook_cover);
        deliverFacebookLogin(intro, "7001");

        ShadowActivity.IntentForResult extra = null;
        for (int i = 0; i < 250 && extra == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            extra = shadowOf(intro).getNextStartedActivityForResult();
        }
        assertNotNull("the extra-info step opens", extra);
        assertTrue(extra.intent.toString(), extra.intent.getBooleanExtra("isFromFB", false));
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, extra.intent).setup().visible().get();
        assertEquals("fay@example.com", ((TextView) signUp.findViewById(R.id.sign_up_input_email)).getText().toString());
        type(signUp, R.id.sign_up_input_birthday, "Mar 7 1990");
        click(signUp, R.id.signup_button);
        waitUntil("signed up", signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        DraretecServer.User u = server.find("7001");
        assertEquals("7001", u.fbUid);
        assertEquals("fay@example.com", u.email);
        assertEquals(2, u.authType);
        waitUntil("token stored", AuthManager::hasStoredToken);
        assertEquals(PersonalProfile.AuthType.Facebook.ordinal(), DraretecPreferences.getAuthType());
        shadowOf(intro).receiveResult(extra.intent, Activity.RESULT_OK, null);
        follow(intro, NewTutorialActivity.class);
    }

    @Test
    public void tutorialRunsThroughItsPagesAndOpensTheLockScreen() throws Exception {
        IntroActivity intro = (IntroActivity) StartTest.start();
        click(intro, R.id.btn_sign_up);
        Intent signUp = shadowOf(intro).getNextStartedActivityForResult().intent;
        shadowOf(intro).receiveResult(signUp, Activity.RESULT_OK, null);
        NewTutorialActivity tutorial = Robolectric.buildActivity(NewTutorialActivity.class,
                shadowOf(intro).getNextStartedActivity()).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the user swipes each pager on to its next page
        ((ViewPager) tutorial.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tutorial.findViewById(R.id.view_pager_selector).isShown());
        ((ViewPager) tutorial.findViewById(R.id.view_pager_selector)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager success = tutorial.findViewById(R.id.view_pager_tutorial_success);
        assertTrue(success.isShown());
        assertEquals(1, success.getCurrentItem());
        success.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tutorial.isFinishing());
        waitUntil("the lock screen opens", () -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(LockScreenActivity.class.getName())) return true;
            }
            return false;
        });
    }

    @Test
    public void welcomeWithAStoredLoginGetsATokenAndOpensTheMainScreen() throws Exception {
        seedUser("stored@example.com", "stored12");
        storeLogin("stored@example.com", PersonalProfile.AuthType.Email);
        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.Tab.HOME, main.getSerializableExtra("firstTab"));
        waitUntil("token stored", AuthManager::hasStoredToken);
        assertEquals("stored@example.com", server.tokens.get(AuthManager.getStoredToken().getAccessToken()));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheStart() throws Exception {
        storeLogin("leaving@example.com", PersonalProfile.AuthType.Facebook);
        DraretecPreferences.getInstance().putString("access_type", "Bearer");
        DraretecPreferences.getInstance().putString("access_token", "t0k3n");
        AccessToken.setCurrentAccessToken(facebookToken("7002"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        Activity other = Robolectric.buildActivity(IntroActivity.class).setup().get();

        ListView list = settings.findViewById(R.id.listView);
        SettingsTest.row(list, R.string.setting_logout).performClick();
        BaseDialog2 confirm = (BaseDialog2) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.setting_desc_logout), confirm.messageView.getText().toString());
        confirm.findViewById(R.id.btn_positive).performClick();

        assertNull(DraretecPreferences.getCashButtonLoggedId());
        assertFalse(AuthManager.hasStoredToken());
        assertNull(AccessToken.getCurrentAccessToken());
        assertTrue(settings.isFinishing());
        assertTrue(other.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void signUpChecksItsFieldsAndShowsTheServersTakenEmail() throws Exception {
        seedUser("taken@example.com", "whatever1");
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().visible().get();
        String[][] cases = {
                {"", "secret77", "all_error_input_empty_username"},
                {"no-at-sign", "secret77", "all_error_input_empty_incorrect_username"},
                {"a@example.com", "12345", "all_error_too_short_password"},
        };
        for (String[] c : cases) {
            type(signUp, R.id.sign_up_input_email, c[0]);
            type(signUp, R.id.sign_up_input_password, c[1]);
            signUp.setSignUpButtonEnabled(true);
            click(signUp, R.id.signup_button);
            assertEquals(c[2], string(c[2]), dialogMessage());
        }
        type(signUp, R.id.sign_up_input_email, "taken@example.com");
        type(signUp, R.id.sign_up_input_password, "secret77");
        click(signUp, R.id.signup_button);
        signUp.setSignUpButtonEnabled(true);
        click(signUp, R.id.signup_button);
        assertEquals(string("all_error_input_empty_gender"), dialogMessage());
        click(signUp, R.id.sign_up_radio_male);
        type(signUp, R.id.sign_up_input_birthday, "Jan 1 1985");
        click(signUp, R.id.signup_button);
        waitUntil("server refused", () -> String.valueOf(dialogMessage()).endsWith("has already been taken"));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void logInChecksItsFieldsAndRefusesAWrongPassword() throws Exception {
        seedUser("known@example.com", "right123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        String[][] cases = {
                {"", "right123", "all_error_input_empty_username"},
                {"known", "right123", "all_error_input_empty_incorrect_username"},
                {"known@example.com", "", "all_error_input_empty_password"},
                {"known@example.com", "right", "all_error_too_short_password"},
        };
        for (String[] c : cases) {
            type(login, R.id.log_in_input_email, c[0]);
            type(login, R.id.log_in_input_password, c[1]);
            login.updateLoginButton(true);
            click(login, R.id.login_button);
            assertEquals(c[2], string(c[2]), dialogMessage());
        }
        type(login, R.id.log_in_input_password, "wrong123");
        click(login, R.id.login_button);
        waitUntil("server refused", () -> string("all_error_invalid_password").equals(dialogMessage()));
        assertFalse(login.isFinishing());
        assertNull(DraretecPreferences.getCashButtonLoggedId());
    }

    /** Welcome's routing: stored e-mail login → main; Facebook login → main only with a Facebook token; else intro. */
    @Test
    public void welcomeRoutesByTheStoredLogin() throws Exception {
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());

        storeLogin("fb@example.com", PersonalProfile.AuthType.Facebook);
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
        AccessToken.setCurrentAccessToken(facebookToken("7003"));
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        storeLogin("odd@example.com", PersonalProfile.AuthType.Anonymous);
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** The Login screen's Facebook button with a registered Facebook user signs in directly. */
    @Test
    public void facebookLoginOfARegisteredUserSignsIn() throws Exception {
        DraretecServer.User u = seedUser("7004", null);
        u.authType = 2;
        u.fbUid = "7004";
        u.email = "fb.known@example.com";
        FakeGraph.answerMe("{\"id\":\"7004\",\"name\":\"Known\",\"email\":\"fb.known@example.com\",\"picture\":{\"data\":{}}}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        click(login, R.id.btn_facebook_original);
        deliverFacebookLogin(login, "7004");
        waitUntil("signed in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("7004", DraretecPreferences.getCashButtonLoggedId());
        assertEquals(PersonalProfile.AuthType.Facebook.ordinal(), DraretecPreferences.getAuthType());
        waitUntil("token stored", AuthManager::hasStoredToken);
    }

    // ---- helpers ----

    static DraretecServer.User seedUser(String email, String password) {
        DraretecServer.User u = new DraretecServer.User();
        u.id = email.hashCode() & 0xffff;
        u.nickname = email;
        u.email = email;
        u.password = password;
        u.authType = 1;
        u.referralCode = "R" + u.id;
        server.users.put(email.toLowerCase(), u);
        return u;
    }

    /** A login as the app stores it after signing in. */
    static void storeLogin(String id, PersonalProfile.AuthType type) {
        DraretecPreferences.setCashButtonLoggedId(id);
        DraretecPreferences.setAuthType(type.ordinal());
    }

    /** Launches the app and answers the activity Welcome routes to. */
    static Intent launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(welcome).getNextStartedActivity();
    }

    static LoginActivity openLogin(IntroActivity intro) {
        click(intro, R.id.btn_log_in);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(intro).getNextStartedActivityForResult().intent)
                .setup().visible().get();
    }

    static AccessToken facebookToken(String userId) {
        return new AccessToken("fb-token-" + userId, RuntimeEnvironment.getApplication().getString(R.string.facebook_app_id), userId,
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, new Date(), null);
    }

    /**
     * Facebook's sign-in screen is not rebuilt: the SDK's own activity was started for a result;
     * answer it the way that activity does, with a token result for the SDK's request.
     */
    static void deliverFacebookLogin(Activity activity, String userId) throws Exception {
        ShadowActivity.IntentForResult fb = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("Facebook's login screen was started", fb);
        assertEquals("com.facebook.FacebookActivity", fb.intent.getComponent().getClassName());
        Parcelable request = fb.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method create = result.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, facebookToken(userId)));
        shadowOf(activity).receiveResult(fb.intent, Activity.RESULT_OK, data);
    }

    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(what + " (dialog: " + dialogMessage() + ")", ok);
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("started " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof BaseDialog2 && d.isShowing() ? ((BaseDialog2) d).messageView.getText().toString() : null;
    }

    static String string(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Facebook's Graph service is not rebuilt either: while a test sets it, its /me answer (the
     * profile the user shares) is served here to the SDK's own HTTPS requests, other Graph requests
     * get a Graph error; every other HTTPS request goes out as usual.
     */
    static final class FakeGraph extends URLStreamHandler {
        /** Held by the JVM (not a sandbox class), as the handler factory can be set once per JVM. */
        private static final String ME = "accounts.test.graph.me";
        private final URL https;

        private FakeGraph(URL https) {
            this.https = https;
        }

        static void answerMe(String json) {
            if (json == null) System.clearProperty(ME); else System.setProperty(ME, json);
        }

        static synchronized void install() {
            if (System.getProperty(ME + ".installed") != null) return;
            try {
                URL context = new URL("https://graph.facebook.com/");   // keeps the JDK's own https handler
                URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new FakeGraph(context) : null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ME + ".installed", "true");
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            String me = System.getProperty(ME);
            if (me == null || !u.getHost().equals("graph.facebook.com")) {
                return new URL(https, u.toExternalForm()).openConnection();
            }
            boolean isMe = u.getPath().endsWith("/me");
            String body = isMe ? me : "{\"error\":{\"message\":\"not served here\",\"type\":\"OAuthException\",\"code\":1}}";
            return new HttpURLConnection(u) {
                final ByteArrayOutputStream sent = new ByteArrayOutputStream();

                @Override public void connect() { connected = true; }
                @Override public void disconnect() { }
                @Override public boolean usingProxy() { return false; }
                @Override public int getResponseCode() { return isMe ? 200 : 400; }
                @Override public OutputStream getOutputStream() { return sent; }
                @Override public InputStream getInputStream() throws IOException {
                    if (!isMe) throw new IOException("400");
                    return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                }
                @Override public InputStream getErrorStream() { return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)); }
            };
        }
    }
}
