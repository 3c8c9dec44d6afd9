package co.draretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.VideoView;

import com.belbelix.sdk.interstitial.adapters.BelbelixInterstitialAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.network.parsers.Callbacks;
import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.private_.MiniBrowserFragment;
import com.obrorio.android.hyprmx.PresentationActivity;
import com.obrorio.android.views.videocontainer.VideoContainerActivity;
import com.obrorio.android.views.webcontainer.WebContainerActivity;
import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;
import com.welvatro.gammasspsdk.R;
import com.welvatro.gammasspsdk.external.GammaAdInfo;
import com.welvatro.gammasspsdk.external.GammaAdType;
import com.welvatro.gammasspsdk.external.GammaInterstitialActivity;
import com.welvatro.gammasspsdk.external.GammaSSPSDK;
import com.welvatro.gammasspsdk.internal.AdResponse;
import com.welvatro.gammasspsdk.internal.RequestBundle;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.BackgroundTaskQueue;
import unnamed.DispatchingHub;
import unnamed.Flow;
import unnamed.FlowEvent;
import unnamed.FlowFactory;
import unnamed.FlowScheduler;
import unnamed.FlowsConfig;
import unnamed.JsCallbacks;
import unnamed.JsonConfig;
import unnamed.NavigationBar;
import unnamed.UrlBuilder;
import unnamed.VideoAdController;
import unnamed.WebFlow;
import unnamed.dhc;

/** The embedded SDKs' screens, each started the way its SDK starts it. */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the intent an SDK built (it must name the screen) up to resumed, then idles. */
    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test public void videoContainerPlaysTheVideoThenCloses() {
        Intent intent = new Intent(app, VideoContainerActivity.class).putExtra("vic", "v7") // as VideoAdController.openVideo
                .putExtra("video_info", "{\"dl_url\":\"https://cdn.example/a.mp4\",\"use_cd\":false,\"exit_delay\":0,"
                        + "\"ec_url\":\"https://ec.example/?vic=%25vic%25\"}")
                .putExtra("video_file_path", "/data/a.mp4").putExtra("should_fire_impression_on_start", true);
        VideoContainerActivity a = launch(VideoContainerActivity.class, intent);
        View close = VideoContainerActivity.getOverlay(a).closeButton;
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("/data/a.mp4", shadowOf((VideoView) ((ViewGroup) close.getParent()).getChildAt(0)).getVideoPath());
        assertEquals("https://ec.example/?vic=v7", shadowOf(VideoContainerActivity.getEndcap(a)).getLastLoadedUrl());
        close.performClick();
        assertTrue(a.isFinishing());
    }

    @Test public void presentationActivityOpensFromDhcAndClosesOnBack() {
        new dhc().init(app, null, null);
        new dhc().show(null, app);
        PresentationActivity a = launch(PresentationActivity.class, shadowOf(app).getNextStartedActivity());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test public void webFlowShowsItsPreloadedContainerWithTheBarAndRunsTheFlowThePageChose() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the SDK's activity events, wired as SdkCore.initApp2 wires them: its RewardAdapter behind the hub
        java.lang.reflect.Constructor<?> events = Class.forName("unnamed.RewardAdapter").getDeclaredConstructor(VideoAdController.class);
        events.setAccessible(true);
        DispatchingHub.getInstance().setDelegate((JsCallbacks) events.newInstance((Object) null));
        FlowScheduler scheduler = new FlowScheduler(DispatchingHub.getInstance());
        FlowEvent event = new FlowEvent("offers", null);
        WebFlow flow = (WebFlow) new FlowFactory(host, new UrlBuilder(), null).createFlow(FlowFactory.create(new JsonConfig( // as FlowEvent
                "{container:'fullscreen',vic:'v1',container_config:{allowed_orientations:'portrait',urls:{flow:{url:'https://offers.example/flow'},"
                + "navbar:{url:'https://offers.example/nav'}},selector_flows:{more:{container:'popup',vic:'v2',"
                + "container_config:{urls:{flow:{url:'https://offers.example/more'}}}}}}}")), scheduler, event);
        flow.preload(false);
        shadowOf(Looper.getMainLooper()).idle();
        scheduler.start(event, new Flow[] {flow}, null); // fired
        runQueue();
        ActivityController<WebContainerActivity> c = Robolectric.buildActivity(WebContainerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ViewGroup container = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        assertSame(WebFlow.getWebContainer("v1"), container);
        WebView bar = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertTrue(bar.isShown());
        assertEquals("https://offers.example/nav", shadowOf(bar).getLastLoadedUrl());
        WebView page = (WebView) ((ViewGroup) container.getChildAt(1)).getChildAt(0);
        assertEquals("https://offers.example/flow", shadowOf(page).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, c.get().getRequestedOrientation());
        c.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((c.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0); // the container goes fullscreen

        DispatchingHub.getInstance().attachActivity(host); // another activity's destroy notice (as DeviceInfoUpdater sends) comes first
        runQueue();
        ((NavigationBar) shadowOf(page).getJavascriptInterface("Container")).selectFlow("more", null); // the page's choice
        c.get().onBackPressed(); // the page has no history: the container closes
        assertTrue(c.get().isFinishing());
        c.destroy();
        runQueue(); // the listener runs the chosen flow: a popup container, not preloaded, made from its url
        View popup = WebContainerPopupActivity.getContainer(launch(WebContainerPopupActivity.class, shadowOf(host).getNextStartedActivity()));
        assertEquals("https://offers.example/more", shadowOf((WebView) ((ViewGroup) ((ViewGroup) popup).getChildAt(1)).getChildAt(0)).getLastLoadedUrl());
    }

    @Test public void offerEventUpdatesAgainAfterItsTtlInSecondsAndTakesAnUnknownContainerForNoOffer() throws Exception {
        org.json.JSONObject[] result = {new org.json.JSONObject("{container:'fullscreen',vic:'v1',ttl:30}")}; // what its brain works out
        FlowEvent event = new FlowEvent("offers", null);
        event.init(null, (name, extra) -> result[0], new UrlBuilder(), null,
                new FlowsConfig(new JsonConfig("{}"), new FlowFactory(app, new UrlBuilder(), null)), null);
        event.isAvailable("first ask");
        assertEquals(30 * 1000 + 2000, lastUpdateDelay(event)); // the ttl, then the status delay
        result[0] = new org.json.JSONObject("{container:'unknown'}");
        event.invalidate("a new result");
        assertFalse(event.isAvailable("second ask"));
        assertEquals(120000 + 2000, lastUpdateDelay(event));
    }

    /** The delay of the event's update that the SDK queue holds last (its list is in due order). */
    private static long lastUpdateDelay(FlowEvent event) throws Exception {
        long delay = -1;
        for (Object task : (List<?>) field(BackgroundTaskQueue.getInstance(), "delayedTasks")) {
            Object update = field(task, "runnable");
            if (update.getClass().getSimpleName().equals("UpdateTask") && field(update, "event") == event) delay = (Long) field(task, "delayMs");
        }
        return delay;
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Runs the rewarded-video SDK queue's pending tasks in order, as its worker thread would (nothing here starts one). */
    @SuppressWarnings("unchecked")
    private static void runQueue() throws Exception {
        java.util.LinkedList<Runnable> tasks = (java.util.LinkedList<Runnable>) field(BackgroundTaskQueue.getInstance(), "pendingTasks");
        while (!tasks.isEmpty()) tasks.removeFirst().run();
    }

    @Test public void mraidInterstitialShowsHtmlAndTellsTheAdOfItsClose() throws Exception { // via the adapter's showAd
        List<String> calls = new ArrayList<>();
        InterstitialMediationListener listener = (InterstitialMediationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {InterstitialMediationListener.class}, (p, m, args) -> { calls.add(m.getName()); return null; });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BelbelixInterstitialAdapter ad = new BelbelixInterstitialAdapter(host, "<p>ad</p>",
                new Callbacks(Collections.emptyList(), Collections.emptyList()), listener);
        ad.loadAd();
        ad.showAd();
        Activity m = launch(MraidActivity.class, shadowOf(host).getNextStartedActivity());
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) m.findViewById(com.belbelix.sdk.mraid.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("<p>ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        m.findViewById(com.belbelix.sdk.mraid.R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.isFinishing());
        assertEquals("[onStartLoad, onBannerLoaded, onBannerShow, onBannerClose]", calls.toString());
    }

    @Test public void adActivityHostsTheMiniBrowser() {
        AdActivity.startActivity(app, MiniBrowserFragment.createUrlLauncher("https://adv.example/page").createConfig());
        AdActivity a = launch(AdActivity.class, shadowOf(app).getNextStartedActivity());
        View page = a.getFragmentManager().findFragmentByTag("ad_fragment").getView();
        assertEquals("https://adv.example/page", shadowOf((WebView) page).getLastLoadedUrl());
    }

    @Test public void gammaInterstitialHoldsBackUntilCloseThenShowsTheServedHtml() throws Exception { // no SDK launcher: its "configuration" extra
        java.util.concurrent.atomic.AtomicInteger impressions = new java.util.concurrent.atomic.AtomicInteger();
        com.sun.net.httpserver.HttpServer tracker = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        tracker.createContext("/", x -> { impressions.incrementAndGet(); x.sendResponseHeaders(500, -1); x.close(); }); // the impression server fails
        tracker.start();
        GammaSSPSDK.initializeSDK(app);
        GammaAdInfo info = new GammaAdInfo();
        info.adType = GammaAdType.InterstitialBanner;
        ActivityController<GammaInterstitialActivity> c = Robolectric.buildActivity(GammaInterstitialActivity.class,
                new Intent().putExtra("configuration", info)).setup();
        GammaInterstitialActivity a = c.get();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ad-status", "1");
        headers.put("ad-type", "interstitial");
        headers.put("ad-impression", "http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + tracker.getAddress().getPort() + "/imp");
        a.displayAd(new AdResponse( // what its presenter hands on for a served ad
                new RequestBundle().setObject("KeyResponseHeader", headers).setString("KeyResponseObject", "<b>ad</b>")));
        String html = new String(Base64.decode(shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadData().data, 0));
        assertTrue(html, html.contains("<body style=\"margin:0;\"><b>ad</b></body>"));
        for (long quiet = 0, end = System.currentTimeMillis() + 20000; impressions.get() <= 6 && quiet < 1000 && System.currentTimeMillis() < end; ) {
            int before = impressions.get();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle(); // each failure comes back here and is resent
            quiet = impressions.get() == before && impressions.get() >= 6 ? quiet + 50 : 0;
        }
        tracker.stop(0);
        assertEquals(6, impressions.get()); // the first try and 5 resends
        c.pause(); // stops its 5 s close timer
    }
}
