/*
 * Full-screen activity that shows one interstitial ad from a GammaAdInfo passed as the
 * "configuration" extra. onCreate wires the views and starts a BannerAdPresenter. displayAd then
 * shows either a sized HTML creative in the web view or, for other types, a GammaVASTPlayer in the
 * aspect-ratio container. A 5-second ResettableTimer is started for HTML ads and for videos that
 * report no positive aspect ratio, and it is paused and resumed with the activity. Back presses
 * are ignored until the close button is visible, but finishInterstitial releases the player and
 * leaves in every case.
 */
package com.welvatro.gammasspsdk.external;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.gammasspsdk.R;
import com.welvatro.gammasspsdk.internal.AdResponse;
import com.welvatro.gammasspsdk.internal.BannerAdPresenter;
import com.welvatro.gammasspsdk.internal.BannerListener;
import com.welvatro.gammasspsdk.internal.DebugLog;
import com.welvatro.gammasspsdk.internal.GammaVASTPlayer;
import com.welvatro.gammasspsdk.internal.GammaWebFragment;
import com.welvatro.gammasspsdk.internal.GammaWebFragmentListener;
import com.welvatro.gammasspsdk.internal.PlayerListener;
import com.welvatro.gammasspsdk.internal.ResettableTimer;

public class GammaInterstitialActivity extends AppCompatActivity implements GammaWebFragmentListener, BannerListener, PlayerListener {
    GammaAdInfo adInfo;
    AdResponse adResponse;
    GammaAspectRatioLayout aspectRatioLayout;
    ResettableTimer adTimer;
    ImageButton closeButton;
    TextView errorLabel;
    ProgressBar loadingIndicator;
    WebView webView;
    GammaVASTPlayer vastPlayer;
    BannerAdPresenter impressionTracker;
    int refreshCount;
    int impressionRetries;

    /**
     * Calls super.onBackPressed directly, so this exit skips the close-button check in this
     * class's onBackPressed.
     */
    final void finishInterstitial() {
        GammaVASTPlayer player = this.vastPlayer;
        if (player != null) {
            player.release();
            this.vastPlayer = null;
        }
        super.onBackPressed();
    }

    public static void openBrowser(Context context, String url) {
        String finalUrl = url;
        if (Uri.parse(finalUrl).getScheme() == null) {
            finalUrl = "http://".concat(String.valueOf(finalUrl));
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(finalUrl));
        // NEW_TASK lets the intent start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A chooser lets the user pick which app opens the link.
        context.startActivity(Intent.createChooser(intent, "Choose browser"));
    }

    void startAdTimer() {
        // At most one timer exists; stopAdTimer nulls the field, so a later call creates a fresh
        // 5000 ms timer.
        if (adTimer == null) {
            adTimer = ResettableTimer.create(5000, false, new InterstitialActivityTimerListener(this));
            adTimer.start(5000L);
        }
    }

    boolean handleUrl(String url) {
        // A failure such as no app to handle the URL is printed and ignored; the method returns
        // false in either case.
        try {
            openBrowser(this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    void stopAdTimer() {
        ResettableTimer resettableTimer = adTimer;
        if (resettableTimer != null) {
            resettableTimer.stop();
        }
        // Nulled even when there was nothing to stop, so startAdTimer can create a new timer.
        adTimer = null;
    }

    void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        // Once the close button shows, the timer is stopped.
        stopAdTimer();
    }

    boolean isCloseButtonVisible() {
        return closeButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void didClick(String url) {
        if (url != null) {
            handleUrl(url);
        }
    }

    @Override
    public void didDismissModal(GammaWebFragment gammaWebFragment) {
        DebugLog.log(toString() + " didDismissModal " + gammaWebFragment);
    }

    @Override
    public void didFailPlayBreak() {
        finishInterstitial();
    }

    @Override
    public void didStart(float aspectRatio) {
        // A positive ratio sizes the player container; zero or a negative value starts the timer
        // instead.
        if (aspectRatio > 0.0f) {
            aspectRatioLayout.setAspectRatio(aspectRatio);
        } else {
            startAdTimer();
        }
    }

    @Override
    public void didStop() {
        finishInterstitial();
    }

    @Override
    public boolean displayAd(AdResponse response) {
        adResponse = response;
        loadingIndicator.setVisibility(View.INVISIBLE);

        // Status 1 sends the impression and shows the ad. Otherwise the activity closes at once
        // when autoCloseWhenNoAd is set, or stays open with a visible close button and error text.
        if (response.adStatus == 1) {
            String impressionUrl = response.impressionUrl;
            if (impressionUrl != null) {
                if (!impressionUrl.isEmpty()) {
                    impressionTracker.requestAd(impressionUrl);
                }
            }
            showAd();
        } else if (adInfo.autoCloseWhenNoAd) {
            finishInterstitial();
        } else {
            closeButton.setVisibility(View.VISIBLE);
            errorLabel.setVisibility(View.VISIBLE);
            errorLabel.setText("Ad fail to load.");
        }
        return false;
    }

    /**
     * Must run before loadAd, since the presenter is created only here.
     */
    public void initAdViewWithAdInfo(GammaAdInfo gammaAdInfo) {
        adInfo = gammaAdInfo;
        impressionTracker = new BannerAdPresenter(this);
    }

    public void loadAd() {
        refreshCount = 0;
        impressionTracker.loadAd();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the close button is shown.
        if (isCloseButtonVisible()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamma_interstitial);
        webView = (WebView) findViewById(R.id.web_view);
        aspectRatioLayout = (GammaAspectRatioLayout) findViewById(R.id.mediaplayer_container);
        loadingIndicator = (ProgressBar) findViewById(R.id.loading_indicator);
        closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new InterstitialActivityClickListener(this));
        errorLabel = (TextView) findViewById(R.id.error_label);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new InterstitialActivityWebViewClient(this));
        webView.setWebChromeClient(new InterstitialActivityChromeClient(this));
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the loading state remains. Any exception here,
        // including a failed cast of the extra, closes the activity.
        if (bundle != null) {
            try {
                adInfo = (GammaAdInfo) bundle.getSerializable("configuration");
                initAdViewWithAdInfo(adInfo);
                loadAd();
            } catch (Exception e) {
                finishInterstitial();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer and frees the player so that neither outlives the activity.
        stopAdTimer();
        if (vastPlayer != null) {
            vastPlayer.release();
            vastPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onImpressionStatus(int status) {
        if (status == 1) {
            adResponse.impressionUrl = null;
        } else {
            // As in GammaAdView, a failed impression is resent at most 5 times.
            impressionRetries += 1;
            if (impressionRetries <= 5) {
                impressionTracker.requestAd(adResponse.impressionUrl);
            } else {
                DebugLog.log("Failed to send Impression!");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ResettableTimer resettableTimer = adTimer;
        // Only a running timer is paused; onResume uses the same check before resuming.
        if (resettableTimer != null && resettableTimer.isRunning()) {
            adTimer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ResettableTimer resettableTimer = adTimer;
        if (resettableTimer != null && resettableTimer.isRunning()) {
            adTimer.resume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public GammaAdInfo requestConfiguration() {
        return adInfo;
    }

    public void showAd() {
        // Pixel sizes come from the response's own adInfo, given in dp. Any type other than
        // InterstitialBanner goes to the VAST player.
        if (adInfo.adType == GammaAdType.InterstitialBanner) {
            Resources res = getResources();
            // dp become pixels, e.g. 320 dp at density 2.0 is 640 px.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) adResponse.adInfo.adWidth, res.getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) adResponse.adInfo.adHeight, res.getDisplayMetrics());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            params.width = width;
            params.height = height;
            // The web view is centered in its parent at the converted size.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setLayoutParams(params);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            String base = "<html><head><meta name=\"viewport\" content=\"width=device-width; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\"></head><body style=\"margin:0;\">";
            String responseBodyWrapper = String.format(base + "%s</body></html>", adResponse.responseBody);
            try {
                String ret = Base64.encodeToString(responseBodyWrapper.getBytes("UTF-8"), Base64.DEFAULT);
                webView.loadData(ret, "text/html; charset=utf-8", "base64"); //use this for base64 encoded data
            } catch (Exception e) {

            }
            // The timer starts only after the HTML has been handed to the web view.
            startAdTimer();
        } else {
            aspectRatioLayout.setVisibility(View.VISIBLE);
            // The response body is handed to the player, and this activity receives its
            // PlayerListener callbacks.
            vastPlayer = new GammaVASTPlayer(this, adResponse.responseBody, this);
            aspectRatioLayout.addView(vastPlayer);
        }
    }

    @Override
    public boolean timerDidFired() {
        // No action here; returns false.
        return false;
    }

    @Override
    public void willLeaveApplication(GammaWebFragment gammaWebFragment) {
        DebugLog.log(toString() + " willLeaveApplication " + gammaWebFragment);
    }
}
