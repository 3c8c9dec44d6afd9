/*
 * Shows a full-screen interstitial ad, either as HTML in a WebView or as video through
 * GammaVASTPlayer, and reports the load outcome to a GammaAdListener. initAdViewWithAdInfo must
 * run before the view is created, because onViewCreated calls loadAd, which uses the
 * BannerAdPresenter built there. displayAd stores the response, requests the impression URL and
 * calls showAd. A ResettableTimer reveals the close button after 5000 ms. The retained instance
 * keeps the closed flag, the player and a saved WebView bundle, so onCreateView can rebuild the
 * screen after a configuration change without loading another ad.
 */
package com.welvatro.gammasspsdk.external;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welvatro.gammasspsdk.internal.GammaFragment;
import com.welvatro.gammasspsdk.internal.GammaVASTPlayer;
import com.welvatro.gammasspsdk.internal.GammaWebFragment;
import com.welvatro.gammasspsdk.internal.GammaWebFragmentListener;
import com.welvatro.gammasspsdk.internal.PlayerListener;
import com.welvatro.gammasspsdk.internal.ResettableTimer;

import java.io.Serializable;

public class GammaInterstitialFragment extends GammaFragment
        implements GammaWebFragmentListener, BannerListener, PlayerListener, Serializable {
    /**
     * Set by initAdViewWithAdInfo. adType chooses between the banner path and the video path, and
     * autoCloseWhenNoAd decides what happens when no ad arrives.
     */
    GammaAdInfo adInfo;
    public GammaAdListener listener;
    BannerAdPresenter adLoader;
    int loadAttempts;
    AdResponse currentAd;
    /**
     * True once the close button has been revealed. onCreateView reads it to show the button at
     * once on a rebuilt view instead of restarting the countdown.
     */
    boolean closed;
    /**
     * Set when a response with adStatus 1 arrives. It stops onViewCreated from loading a second ad
     * when the view is rebuilt.
     */
    boolean adLoaded;
    /**
     * Counts failed impression sends. It is never reset in this class, so the limit applies over
     * the whole life of the fragment.
     */
    int impressionRetries;
    ProgressBar progressBar;
    WebView webView;
    ImageButton closeButton;
    GammaAspectRatioLayout aspectRatioLayout;
    ResettableTimer timer;
    TextView errorLabel;
    /**
     * WebView state captured in onPause. When it is non-null, onCreateView knows a view existed
     * before and restores that view instead of starting fresh.
     */
    private Bundle savedState;
    GammaVASTPlayer vastPlayer;

    public static void openBrowser(Context context, String url) {
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        context.startActivity(Intent.createChooser(launchBrowser,
                "Choose browser"));
    }

    /**
     * Stops the countdown and releases the video player, if one was created.
     */
    @Override
    public void notifyDismissed() {
        stopTimer();
        if (vastPlayer != null)
            vastPlayer.release();
    }

    /**
     * Any exception from opening the browser, such as no activity being able to handle the intent,
     * is printed and swallowed. The result is true in every case.
     */
    boolean openLink(String url) {
        try {
            openBrowser(getContext(), url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * A timer is created only when none exists, so repeated calls from showAd, didStart and view
     * rebuilds keep a single countdown. When it fires, InterstitialFragmentTimerListener calls
     * showCloseButton.
     */
    void startTimer() {
        if (timer == null) {
            timer = ResettableTimer.create(5000, false, new InterstitialFragmentTimerListener(this));
            timer.start(5000L);
        }
    }

    /**
     * The field is cleared even if no timer existed, so the next startTimer builds a new timer.
     */
    void stopTimer() {
        if (timer != null) {
            timer.stop();
        }
        timer = null;
    }

    /**
     * Reached from the timer and from every URL load the WebView intercepts. Setting closed lets a
     * rebuilt view show the button at once.
     */
    void showCloseButton() {
        closed = true;
        closeButton.setVisibility(View.VISIBLE);
        stopTimer();
    }

    @Override
    public void didClick(String url) {
        if (url != null) {
            openLink(url);
        }
    }

    @Override
    public void didDismissModal(GammaWebFragment fragment) {
        DebugLog.log(toString() + " didDismissModal " + fragment);
    }

    /**
     * A video that fails to play dismisses the interstitial, and so does a stopped video
     * (didStop).
     */
    @Override
    public void didFailPlayBreak() {
        dismiss();
    }

    /**
     * A positive ratio sizes the video container. Zero or a negative value gives no usable ratio,
     * so the 5000 ms countdown runs instead.
     */
    @Override
    public void didStart(float videoAspectRatio) {
        if (videoAspectRatio > 0) {
            aspectRatioLayout.setAspectRatio(videoAspectRatio);
        } else {
            startTimer();
        }
    }

    @Override
    public void didStop() {
        dismiss();
    }

    /**
     * adStatus 1 counts as a loaded ad: the listener is told, a non-empty impression URL is
     * requested, and the ad is shown. Any other status dismisses at once when autoCloseWhenNoAd is
     * set. Otherwise it reports failure and shows the error text together with the close button.
     * The method always returns false.
     */
    @Override
    public boolean displayAd(AdResponse response) {
        currentAd = response;
        progressBar.setVisibility(View.INVISIBLE);
        if (response.adStatus == 1) {
            adLoaded = true;
            listener.adDidLoadAd(this);
            String url = response.impressionUrl;
            if (url != null && !url.isEmpty()) adLoader.requestAd(url);
            showAd();
        } else if (adInfo.autoCloseWhenNoAd) {
            dismiss();
        } else {
            listener.adDidFailToLoadAd(this);
            closeButton.setVisibility(View.VISIBLE);
            errorLabel.setVisibility(View.VISIBLE);
            errorLabel.setText("Ad fail to load.");
        }
        return false;
    }

    /**
     * InterstitialFragmentKeyListener lets the back key through only while this returns true.
     */
    boolean isCloseButtonVisible() {
        return closeButton.getVisibility() == View.VISIBLE;
    }

    public void initAdViewWithAdInfo(GammaAdInfo adInfo, GammaAdListener listener) {
        this.adInfo = adInfo;
        this.listener = listener;

        // This must run before loadAd, which calls into adLoader.
        adLoader = new BannerAdPresenter(this);
    }

    public void loadAd() {
        loadAttempts = 0;
        adLoader.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("onCreate() " + savedInstanceState);

        // The instance is retained across configuration changes, so fields such as vastPlayer,
        // closed and savedState survive rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        DebugLog.log("onCreateView() " + savedInstanceState);

        View v = inflater.inflate(R.layout.gamma_interstitial, null);

        webView = (WebView) v.findViewById(R.id.web_view);
        aspectRatioLayout = (GammaAspectRatioLayout) v.findViewById(R.id.mediaplayer_container);
        progressBar = (ProgressBar) v.findViewById(R.id.loading_indicator);
        closeButton = (ImageButton) v.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new InterstitialFragmentClickListener(this));

        errorLabel = (TextView) v.findViewById(R.id.error_label);

        // Every newly inflated WebView is configured here.
        // Later, non-video ads restore the saved page and resume either the revealed close button
        // or the countdown. Video ads get their player back.
        webView.getSettings().setJavaScriptEnabled(true);
        // A transparent background means that only the ad's own markup paints.
        webView.setBackgroundColor(0x00000000);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Both clients hold this fragment. The WebViewClient reveals the close button and opens
        // any link externally.
        webView.setWebViewClient(new InterstitialFragmentWebViewClient(this));
        webView.setWebChromeClient(new InterstitialFragmentChromeClient(this));
        if (savedState != null) {
            // For banner ads the saved page is restored directly, because no player needs to be
            // moved.
            if (adInfo.adType != GammaAdType.InterstitialVideo) {
                webView.restoreState(savedState);
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                if (closed) {
                    showCloseButton();
                } else {
                    startTimer();
                }
            } else if (vastPlayer != null) {
                // The player keeps its media player and resumes on the new view's surface.
                if (vastPlayer.getParent() != null) {
                    ((ViewGroup) vastPlayer.getParent()).removeView(vastPlayer);
                }
                aspectRatioLayout.setVisibility(View.VISIBLE);
                aspectRatioLayout.addView(vastPlayer);
                progressBar.setVisibility(View.INVISIBLE);
                if (closed) {
                    showCloseButton();
                }
            }
        }
        return v;
    }

    @Override
    public void onImpressionStatus(int status) {
        // Status 1 means the impression was sent. Clearing the URL stops it from being sent again.
        if (status == 1) {
            currentAd.impressionUrl = null;
        } else {
            // As in GammaAdView, a failed impression is resent at most 5 times.
            impressionRetries += 1;
            // Example: failures 1 to 5 each resend the same URL. The sixth failure makes the count
            // 6, and the code only logs it.
            if (impressionRetries <= 5) {
                adLoader.requestAd(currentAd.impressionUrl);
            } else {
                DebugLog.log("Failed to send Impression!");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The countdown is paused while the fragment is not in the foreground. onResume resumes it
        // under the same running check.
        if (timer != null && timer.isRunning()) {
            timer.pause();
        }
        // A new bundle is made on each pause. Its non-null value is what onCreateView later tests
        // for.
        savedState = new Bundle();
        webView.saveState(savedState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (timer != null && timer.isRunning()) {
            timer.resume();
        }
    }

    /**
     * Nothing is written to the bundle. State carried across rotation comes from the retained
     * fields instead.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view takes focus so that its key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new InterstitialFragmentKeyListener(this));

        // After a rebuild, savedInstanceState is non-null. A load still happens if no ad has
        // arrived yet.
        if (savedInstanceState == null || adLoaded == false) {
            DebugLog.log("onViewCreated - loadAd");
            loadAd(); // don't reload on screen orientation.
        }
    }

    @Override
    public GammaAdInfo requestConfiguration() {
        return adInfo;
    }

    public void showAd() {
        // For banners, the ad's dp size is converted to pixels. For example, 320 dp at density 2.0
        // gives 640 px. The WebView is then centred at that size.
        if (adInfo.adType == GammaAdType.InterstitialBanner) {
            Resources r = getResources();
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, currentAd.adInfo.adWidth, r.getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, currentAd.adInfo.adHeight, r.getDisplayMetrics());

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            webView.setLayoutParams(lp);

            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            // The response body is wrapped in a fixed-scale viewport shell with zero body margin.
            String data = "<html><head><meta name=\"viewport\" content=\"width=device-width; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\"></head><body style=\"margin:0;\">" + currentAd.responseBody + "</body></html>";

            try {
                // Base64 keeps characters such as '#' and '%' in the markup from being misread by
                // loadData. If encoding fails, the WebView stays blank, but the countdown still
                // starts.
                String encodedHtml = Base64.encodeToString(data.getBytes("UTF-8"), Base64.DEFAULT);
                webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
            } catch (Exception ex) {

            }
            startTimer();
        } else {
            // Every non-banner adType takes the video path. The player is kept in vastPlayer so
            // onCreateView can move it onto a rebuilt view.
            aspectRatioLayout.setVisibility(View.VISIBLE);
            vastPlayer = new GammaVASTPlayer(getContext(), currentAd.responseBody, this);
            aspectRatioLayout.addView(vastPlayer);
        }
    }

    @Override
    public boolean timerDidFired() {
        return false;
    }

    @Override
    public void willLeaveApplication(GammaWebFragment fragment) {
        DebugLog.log(toString() + " willLeaveApplication " + fragment);
        // The listener is checked for null because this callback may arrive before
        // initAdViewWithAdInfo has set it.
        if (listener != null)
            listener.willLeaveApplicationFromAd(this);
    }
}
