package co.draretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        View close = VideoContainerActivity.b(a).b;
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("/data/a.mp4", shadowOf((VideoView) ((ViewGroup) close.getParent()).getChildAt(0)).getVideoPath());
        assertEquals("https://ec.example/?vic=v7", shadowOf(VideoContainerActivity.f(a)).getLastLoadedUrl());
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

    @Test public void webContainerLoadsTheFlowUrl() {
        Intent intent = new Intent(app, WebContainerActivity.class).putExtra("url", "https://offers.example/flow") // as WebFlow.execute
                .putExtra("nav_bar_url", "https://offers.example/nav").putExtra("vic", "v1").putExtra("allowed_orientation", "portrait");
        WebContainerActivity a = launch(WebContainerActivity.class, intent);
        WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://offers.example/flow", shadowOf(web).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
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

    @Test public void gammaInterstitialHoldsBackUntilCloseThenShowsTheServedHtml() { // no SDK launcher: its "configuration" extra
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
        a.displayAd(new AdResponse( // what its presenter hands on for a served ad
                new RequestBundle().setObject("KeyResponseHeader", headers).setString("KeyResponseObject", "<b>ad</b>")));
        String html = new String(Base64.decode(shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadData().data, 0));
        assertTrue(html, html.contains("<body style=\"margin:0;\"><b>ad</b></body>"));
        c.pause(); // stops its 5 s close timer
    }
}
