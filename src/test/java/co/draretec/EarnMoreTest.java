package co.draretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.MainActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.DraretecServer;
import unnamed.AuthManager;
import unnamed.DraretecPreferences;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1400dp", shadows = {MainScreenTest.RealTabHost.class, MainScreenTest.RealTabSpec.class})
public class EarnMoreTest {
    static DraretecServer server;

    @BeforeClass
    public static void startServer() {
        server = DraretecServer.start();
    }

    /** Waits (bounded) for io-thread answers to reach the main looper. */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String post(String path, FormBody body) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path).post(body).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * A user who signed up and logged in with e-mail (what LoginActivity stores), then opens the
     * app from the launcher: it routes to MainActivity.
     */
    static MainActivity loggedInMain(String email) throws Exception {
        // A device always has an ANDROID_ID (Robolectric's has none); the app sends it with its common parameters.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        post("users", new FormBody.Builder().add("user[email]", email).add("user[password]", "secret1")
                .add("user[password_confirmation]", "secret1").add("user[auth_type]", "1").build());
        String json = post("user_login", new FormBody.Builder().add("nickname", email).add("password", "secret1").build());
        PersonalProfile.savePersonalProfile(PersonalProfile.parseJSON(json));
        DraretecPreferences.setAuthType(PersonalProfile.AuthType.Email.ordinal());
        AuthManager.requestAccessToken(org.robolectric.RuntimeEnvironment.getApplication(), email, "secret1", null, null);
        await(AuthManager::hasStoredToken);
        Activity activity = StartTest.start();
        assertTrue(String.valueOf(activity), activity instanceof MainActivity);
        return (MainActivity) activity;
    }

    /** Opens the Earn-more tab as the user does (tap on the second tab) and waits for both server lists. */
    static co.draretec.ui.fragment.EarnMoreFragment openEarnMore(MainActivity main) throws Exception {
        android.widget.TabHost host = main.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        co.draretec.ui.fragment.EarnMoreFragment tab = (co.draretec.ui.fragment.EarnMoreFragment)
                main.getSupportFragmentManager().findFragmentByTag("1");
        await(() -> tab.loaded);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return tab;
    }

    /** The list row (child of the ListView) showing a text. */
    static View row(View root, String text) {
        ListView list = find(root, ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Builds the next screen the activity started (skipping intents for outside apps such as the permission prompt). */
    static Activity follow(Activity from) throws Exception {
        return launch(from).get();
    }

    /** The set-up controller of the next screen the activity started, as follow() builds it. */
    static org.robolectric.android.controller.ActivityController<? extends Activity> launch(Activity from) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) found[0] = i;
            }
            return found[0] != null;
        });
        Intent next = found[0];
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user on the server replacement. */
    static DraretecServer.User user(String email) {
        return server.find(email);
    }

    /** Job 1, and the rows the tab builds from the server's answers (its Earn-more list as a fresh server has it). */
    @Test
    public void earnMoreTabListsGamesOwnOffersAndThirdPartyWalls() throws Exception {
        server.publishAd(DraretecServer.map("id", 501, "ad_type", 6, "title", "[NEW] Dragon Quest", "reward", 1500,
                "uri", "com.example.dragons", "cpa_package_name", "com.example.dragons"));
        MainActivity main = loggedInMain("earn1@example.com");
        openEarnMore(main);
        View root = main.getWindow().getDecorView();
        StartTest.screenshot(main, "earnmore.png");

        android.support.v7.widget.RecyclerView strip = gameStrip(root);
        assertEquals("one card per server game", server.games.size(), strip.getChildCount());
        View own = row(root, "Dragon Quest");
        assertTrue(hasText(own, "NEW") && hasText(own, "1,500"));
        row(root, "Offers from fyber");
        row(root, "Offers from tapjoy");
        row(root, "Offers from ironsource");
        row(root, "Offers from obrorio");
        assertTrue(hasText(row(root, "Island of Fortune"), "5"));
    }

    /** An offer wall of the mediation SDK counts one view per watched video, up to the app config's max; then the user is told. */
    @Test
    public void offerWallRowCountsAViewUntilTheConfiguredMax() throws Exception {
        MainActivity main = loggedInMain("earn9@example.com");
        openEarnMore(main);
        int max = DraretecPreferences.getOfferwallVideoMaxViewCount();
        assertEquals(5, max);
        for (int i = 1; i <= max; i++) {
            row(main.getWindow().getDecorView(), "Offers from tapjoy").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, DraretecPreferences.getOfferwallVideoViewCount());
        }
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        row(main.getWindow().getDecorView(), "Offers from ironsource").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(max, DraretecPreferences.getOfferwallVideoViewCount());
        assertEquals(main.getString(R.string.earn_more_external_offerwall_video_game_something_wrong),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** An own offer whose title ends with its tag ("Farm [HOT]") is listed with the tag and an empty title. */
    @Test
    public void offerTitleEndingInItsTagListsTheTagWithAnEmptyTitle() throws Exception {
        server.publishAd(DraretecServer.map("id", 503, "ad_type", 6, "title", "Farm [HOT]", "reward", 700,
                "uri", "com.example.farmhot", "cpa_package_name", "com.example.farmhot"));
        MainActivity main = loggedInMain("earn10@example.com");
        openEarnMore(main);
        View own = row(main.getWindow().getDecorView(), "HOT");
        assertEquals("", ((android.widget.TextView) own.findViewById(R.id.lbl_text)).getText().toString());
        assertTrue(hasText(own, "700"));
    }

    /** Job 2: an own install offer opens its screen; "install & save" asks for usage access, then performs the ad. */
    @Test
    public void installOfferAsksUsageAccessThenRecordsTheInstallClick() throws Exception {
        server.publishAd(DraretecServer.map("id", 502, "ad_type", 6, "title", "Farm Story", "reward", 900,
                "uri", "com.example.farm", "cpa_package_name", "com.example.farm"));
        MainActivity main = loggedInMain("earn2@example.com");
        openEarnMore(main);
        row(main.getWindow().getDecorView(), "Farm Story").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity offer = follow(main);
        assertTrue(offer instanceof co.draretec.ui.activity.OfferwallScreenActivity);
        assertEquals(null, ((android.support.v7.app.AppCompatActivity) offer).getSupportActionBar()); // it asks for no title
        assertEquals("900P", ((android.widget.TextView) offer.findViewById(R.id.ad_reward)).getText().toString());

        // usage access not granted yet, as on a device
        android.app.AppOpsManager ops = offer.getSystemService(android.app.AppOpsManager.class);
        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                offer.getPackageName(), android.app.AppOpsManager.MODE_DEFAULT);
        offer.findViewById(R.id.install_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog prompt = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(offer.getString(R.string.earn_more_dialog_title_permission_required), shadowOf(prompt).getTitle().toString());
        prompt.dismiss();

        shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                offer.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        offer.findViewById(R.id.install_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        unnamed.InfoDialog action = (unnamed.InfoDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Farm Story", action.titleText.getText().toString());
        action.okButton.performClick();
        await(() -> user("earn2@example.com").startedAds.contains(502));
    }

    /** Job 3: the fyber row starts the offer-wall SDK and opens its wall on the host the setting points at. */
    @Test
    public void fyberRowOpensTheOfferWallOfTheSdkHost() throws Exception {
        // a new process: the offer-wall SDK is started afresh for this user
        java.lang.reflect.Field sdk = unnamed.SdkLauncher.class.getDeclaredField("instance");
        sdk.setAccessible(true);
        sdk.set(null, null);
        MainActivity main = loggedInMain("earn3@example.com");
        openEarnMore(main);
        row(main.getWindow().getDecorView(), "Offers from fyber").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity launch = follow(main);
        assertTrue(launch instanceof co.draretec.ui.activity.FyberLaunchActivity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent wall = shadowOf(launch).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wall.getAction());
        assertTrue(wall.getDataString(), wall.getDataString().startsWith(server.baseUrl() + "offerwall?appid="));
        assertEquals("earn3@example.com", wall.getData().getQueryParameter("uid"));
        assertTrue(get(wall.getDataString()).startsWith("Offers for earn3@example.com"));
        // the wall's result closes the launch screen
        shadowOf(launch).receiveResult(wall, Activity.RESULT_OK, null);
        assertTrue(launch.isFinishing());
    }

    static String get(String url) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Job 4: a game card keeps its game for after the rewarded video; once the video is dismissed
     * that card's scratch game opens and the stored game is used up.
     */
    @Test
    public void gameCardOpensItsScratchGameAfterTheVideo() throws Exception {
        MainActivity main = loggedInMain("earn4@example.com");
        openEarnMore(main);
        gameStrip(main.getWindow().getDecorView()).getChildAt(1).performClick();
        Intent game = follow(main).getIntent();
        assertEquals(co.draretec.ui.activity.ScratchGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(2, game.getIntExtra("id", 0));
        assertEquals(server.games.get(1).get("win_point"), game.getIntExtra("win_point", 0));
        assertEquals("", DraretecPreferences.getGameInfo());
    }

    static Activity scratchGame(int id, int winPoint) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), co.draretec.ui.activity.ScratchGameActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("win_point", winPoint);
        intent.putExtra("scratch_image", "");
        intent.putExtra("background_color", "#1e88e5");
        return Robolectric.buildActivity(co.draretec.ui.activity.ScratchGameActivity.class, intent).setup().visible().get();
    }

    /** Opens a game once the server has its result and scratches the whole card, past the result popup. */
    static Activity revealedGame(String email, int id, int winPoint) throws Exception {
        Activity game = scratchGame(id, winPoint);
        await(() -> user(email).pendingGames.containsKey(id));
        shadowOf(Looper.getMainLooper()).idle();
        scratch(((co.draretec.ui.view.ScratchImageView) field(game, "scratchImageView")), 1f);
        await(() -> (boolean) field(game, "revealed"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        return game;
    }

    /** A server endpoint that fails. */
    static final DraretecServer.Endpoint UNAVAILABLE = (s, p, token) -> new DraretecServer.Reply(500, DraretecServer.error("unavailable"));

    /** Drags a finger over the rows of a view, from the top down to fraction of its height. */
    static void scratch(View view, float fraction) {
        long t = android.os.SystemClock.uptimeMillis();
        int w = view.getWidth(), h = view.getHeight();
        for (int y = 0; y < h * fraction; y += 20) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, y, 0));
            for (int x = 0; x <= w; x += 20) {
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, w, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Job 5 and the scratch threshold: the result is asked first; scratching less than 70 % leaves
     * the card covered, more reveals it, and a winning card is saved and shown in the win dialog.
     */
    @Test
    public void scratchCardRevealsPastTheThresholdAndAWinIsSaved() throws Exception {
        loggedInMain("earn5@example.com");
        server.scratchOdds = 1;
        co.draretec.ui.activity.ScratchGameActivity game = (co.draretec.ui.activity.ScratchGameActivity) scratchGame(1, 1000);
        await(() -> user("earn5@example.com").pendingGames.containsKey(1) && !((co.draretec.ui.view.ScratchImageView) field(game, "scratchImageView")).isRevealed());
        shadowOf(Looper.getMainLooper()).idle();
        scratch(((co.draretec.ui.view.ScratchImageView) field(game, "scratchImageView")), 0.3f);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse((boolean) field(game, "revealed"));
        scratch(((co.draretec.ui.view.ScratchImageView) field(game, "scratchImageView")), 1f);
        await(() -> (boolean) field(game, "revealed"));
        int before = user("earn5@example.com").point;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        await(() -> user("earn5@example.com").point == before + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.app.Dialog win = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(win instanceof unnamed.ScratchGameWinDialog);
        assertEquals("1,000", ((unnamed.ScratchGameWinDialog) win).amountText.getText().toString());
        // "try other games" leaves; the exit interstitial has no fill, so the game just closes
        win.findViewById(R.id.btn_try_other_games).performClick();
        assertTrue(game.isFinishing());
        server.scratchOdds = 10;
    }

    /**
     * The game-result branches: a card that does not win opens the bonus card, whose points are
     * saved once scratched; a save the server refuses shows the network message.
     */
    @Test
    public void scratchCardThatDoesNotWinOpensTheBonusCard() throws Exception {
        loggedInMain("earn6@example.com");
        server.scratchOdds = Integer.MAX_VALUE;
        revealedGame("earn6@example.com", 2, 500);
        int bonus = user("earn6@example.com").pendingGames.get(2);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof unnamed.ScratchBonusDialog);
        assertTrue(hasText(dialog.getWindow().getDecorView(), String.format("%,d", bonus)));
        // scratching the bonus card past 60 % saves its points
        int before = user("earn6@example.com").point;
        scratch(dialog.findViewById(R.id.img_bonus_scrt), 1f);
        for (int i = 0; i < 20 && user("earn6@example.com").point == before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(before + bonus, user("earn6@example.com").point);

        // a bonus whose points the server can't save shows the network message
        @SuppressWarnings("unchecked")
        DraretecServer.Endpoint save = ((java.util.Map<String, DraretecServer.Endpoint>) field(server, "endpoints")).get("save_game_point");
        server.on("save_game_point", UNAVAILABLE);
        try {
            Activity again = revealedGame("earn6@example.com", 2, 500);
            org.robolectric.shadows.ShadowToast.reset();
            scratch(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.img_bonus_scrt), 1f);
            for (int i = 0; i < 20 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            assertEquals(again.getString(R.string.all_error_network), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            server.on("save_game_point", save);
        }
        server.scratchOdds = 10;
    }

    /**
     * A game result the server can't give ends the game with the network message instead of playing
     * it as a loss; so does a win whose points the server can't save.
     */
    @Test
    public void scratchGameWhoseResultRequestFailsShowsTheNetworkErrorAndCloses() throws Exception {
        loggedInMain("earn11@example.com");
        @SuppressWarnings("unchecked")
        java.util.Map<String, DraretecServer.Endpoint> endpoints = (java.util.Map<String, DraretecServer.Endpoint>) field(server, "endpoints");
        DraretecServer.Endpoint normal = endpoints.get("get_game_result"), save = endpoints.get("save_game_point");
        server.on("get_game_result", UNAVAILABLE);
        try {
            Activity game = scratchGame(1, 1000);
            await(game::isFinishing);
            assertEquals(game.getString(R.string.all_error_network), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

            server.on("get_game_result", normal);
            server.on("save_game_point", UNAVAILABLE);
            server.scratchOdds = 1;
            org.robolectric.shadows.ShadowToast.reset();
            Activity won = revealedGame("earn11@example.com", 1, 1000);
            await(won::isFinishing);
            assertEquals(won.getString(R.string.all_error_network), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            server.on("get_game_result", normal);
            server.on("save_game_point", save);
            server.scratchOdds = 10;
        }
    }

    /** Job 6: the tap game shows the card's points, a tap asks the result and the result dialog shows it. */
    @Test
    public void tapGameShowsThePointsAndTheResultDialog() throws Exception {
        loggedInMain("earn7@example.com");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), co.draretec.ui.activity.GameActivity.class);
        intent.putExtra("id", 1);
        intent.putExtra("win_point", 1000);
        Activity game = Robolectric.buildActivity(co.draretec.ui.activity.GameActivity.class, intent).setup().get();
        assertEquals("1,000", ((android.widget.TextView) game.findViewById(R.id.txt_point)).getText().toString());
        game.findViewById(R.id.img_tap).performClick();
        await(() -> user("earn7@example.com").pendingGames.containsKey(1));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof unnamed.GameResultDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(hasText(dialog.getWindow().getDecorView(), String.format("%,d", user("earn7@example.com").pendingGames.get(1))));
    }

    /** After a card is played, the reload (a screen opened from the tab returns) keeps one strip, without that card. */
    @Test
    public void reloadAfterAPlayedCardKeepsOneGameStrip() throws Exception {
        MainActivity main = loggedInMain("earn8@example.com");
        openEarnMore(main);
        scratchGame(2, 500).finish();
        await(() -> user("earn8@example.com").pendingGames.containsKey(2));
        row(main.getWindow().getDecorView(), "Island of Fortune").performClick();
        shadowOf(main).receiveResult(follow(main).getIntent(), Activity.RESULT_CANCELED, null);
        co.draretec.ui.fragment.EarnMoreFragment tab = (co.draretec.ui.fragment.EarnMoreFragment)
                main.getSupportFragmentManager().findFragmentByTag("1");
        await(() -> tab.loaded);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        java.util.List<android.support.v7.widget.RecyclerView> strips = findAll(main.getWindow().getDecorView(), android.support.v7.widget.RecyclerView.class);
        strips.removeIf(r -> r.getChildCount() == 0);
        assertEquals(1, strips.size());
        assertEquals(1, strips.get(0).getChildCount());
        strips.get(0).getChildAt(0).performClick();
        assertEquals(1, follow(main).getIntent().getIntExtra("id", 0));
    }

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The Earn-more tab's strip of game cards (the recycler view that holds cards). */
    static android.support.v7.widget.RecyclerView gameStrip(View root) {
        android.support.v7.widget.RecyclerView strip = null;
        for (android.support.v7.widget.RecyclerView r : findAll(root, android.support.v7.widget.RecyclerView.class)) {
            if (r.getChildCount() > 0) strip = r;
        }
        return strip;
    }

    static <T extends View> java.util.List<T> findAll(View v, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(findAll(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

}
