/*
 * A RelativeLayout ad slot that inflates a web view and a loading spinner and serves as listener
 * for a BannerAdPresenter and for GammaWebFragment events. The host calls initAdViewWithAdInfo
 * first, which clamps the banner refresh interval, sets up the web view and creates the presenter,
 * and then loadAd. loadAd blanks the web view and shows the spinner. displayAd, the BannerListener
 * callback, renders a successful response as wrapped HTML, notifies the GammaAdListener and sends
 * the impression URL. onImpressionStatus resends a failed impression up to five times.
 */
package com.welvatro.gammasspsdk.external;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welvatro.gammasspsdk.R;
import com.welvatro.gammasspsdk.internal.AdResponse;
import com.welvatro.gammasspsdk.internal.BannerAdPresenter;
import com.welvatro.gammasspsdk.internal.BannerListener;
import com.welvatro.gammasspsdk.internal.DebugLog;
import com.welvatro.gammasspsdk.internal.GammaWebFragment;
import com.welvatro.gammasspsdk.internal.GammaWebFragmentListener;

public class GammaAdView extends RelativeLayout implements GammaWebFragmentListener, BannerListener {
    public static final int DEFAULT_BANNER_REFRESH_INTERVAL = 30;
    /**
     * Counts resends of the current impression URL; loadAd and displayAd reset it to 0.
     */
    int impressionRetries;
    AdResponse adResponse;
    GammaAdInfo adInfo;
    GammaAdListener listener;
    LayoutInflater inflater;
    ProgressBar loadingIndicator;
    WebView webView;
    /**
     * Created only in initAdViewWithAdInfo; it receives loadAd, impression and visibility calls
     * for this view.
     */
    BannerAdPresenter impressionTracker;
    int refreshCount;

    public GammaAdView(Context context) {
        super(context);
        initViews(context);
    }

    public GammaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GammaAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // The layout must be added before the web_view and loading_indicator lookups below.
        addView(inflater.inflate(R.layout.gamma_ad_view, null), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView = ((WebView)findViewById(R.id.web_view));
        loadingIndicator = ((ProgressBar)findViewById(R.id.loading_indicator));
    }

    @Override
    public void didDismissModal(GammaWebFragment gammaWebFragment)
    {
        // Tells the presenter the view is showing again once the modal closes, before the host is
        // notified.
        impressionTracker.onShown();
        if (listener != null)
            listener.didDismissModalViewForAd(this);
    }

    @Override
    public boolean displayAd(AdResponse adResponse) {
        this.adResponse = adResponse;
        impressionRetries = 0;
        this.loadingIndicator.setVisibility(View.INVISIBLE);
         
        // Status 1 is the success case; any other status only reports failure to the host.
        if (adResponse.adStatus == 1) {
            if (listener != null) {
                listener.adDidLoadAd(this);
            }
            // The viewport meta pins the scale at 1.0 and the body margin is zeroed, so the
            // creative starts at the web view's edges.
            String base = "<html><head><meta name=\"viewport\" content=\"width=device-width; minimum-scale=1.0; maximum-scale=1.0; user-scalable=no\"></head><body style=\"margin:0;\">";
            // The response body is passed as the %s argument, so percent signs inside it are not
            // read as format specifiers.
            String responseBodyWrapper = String.format(base + "%s</body></html>", adResponse.responseBody);
                String impressionUrl = adResponse.impressionUrl;
                // A null or empty impression URL sends nothing.
                if (impressionUrl != null) {
                    if (!impressionUrl.isEmpty()) {
                        this.impressionTracker.requestAd(impressionUrl);
                    }           
                }
                webView.setVisibility(View.VISIBLE);
                webView.getSettings().setJavaScriptEnabled(true);
                try {
                    // Base64 spares loadData the percent-encoding that plain data needs for '#',
                    // '%' and '?'. An encoding failure leaves the web view without content.
                    String ret = Base64.encodeToString(responseBodyWrapper.getBytes("UTF-8"), Base64.DEFAULT);
                    webView.loadData(ret, "text/html; charset=utf-8", "base64"); //use this for base64 encoded data
                } catch (Exception e) {

                }
        } else if (this.listener != null) {
            this.listener.adDidFailToLoadAd((this));
        }
        return true;
    }

    /**
     * The presenter is created only here, so this must run before loadAd, didDismissModal or
     * detaching the view.
     */
    public void initAdViewWithAdInfo(GammaAdInfo gammaAdInfo, GammaAdListener gammaAdListener) {
        listener = gammaAdListener;
        this.adInfo = gammaAdInfo;
        // Only banners are clamped to 15..600 seconds: -1 becomes 30, 5 becomes 15 and 900 becomes
        // 600. The result is written into the caller's GammaAdInfo, which this view keeps by
        // reference.
        if (adInfo.adType == GammaAdType.Banner) {
            if (adInfo.refreshInterval == -1) {
                adInfo.refreshInterval = DEFAULT_BANNER_REFRESH_INTERVAL;
            }
            if (adInfo.refreshInterval < 15) {
                adInfo.refreshInterval = 15;
            }
            if (adInfo.refreshInterval > 600) {
                adInfo.refreshInterval = 600; 
            }
        }
            
            webView.getSettings().setJavaScriptEnabled(true);
            // Color 0 is fully transparent, so whatever lies behind the view shows through.
            webView.setBackgroundColor(0);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebViewClient(new AdWebViewClient(this));
            webView.setWebChromeClient(new AdWebChromeClient(this));
            impressionTracker = new BannerAdPresenter(this);
    }

    public void loadAd() {
        refreshCount = 0;
        impressionRetries = 0;

        webView.setVisibility(View.INVISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        // Empty data blanks the previous creative while the spinner is visible.
        webView.loadData("", "text/html", "UTF-8");

        impressionTracker.loadAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Tells the presenter the view is no longer on screen before the normal detach runs.
        impressionTracker.onHidden();
        super.onDetachedFromWindow();
    }

    @Override
    public void onImpressionStatus(int status) {
        // Status 1 clears impressionUrl so it is not sent again. Otherwise the same URL is resent:
        // failures 1 through 5 each trigger a resend, and the sixth only logs.
        if (status == 1) {
            adResponse.impressionUrl = null;
        } else {
            impressionRetries += 1;
            if (impressionRetries <= 5) {
                impressionTracker.requestAd(adResponse.impressionUrl);
            } else {
                DebugLog.log("Failed to send Impression!");
            }
        }
    }

    @Override
    public GammaAdInfo requestConfiguration() {
        // Null until initAdViewWithAdInfo has run.
        return adInfo;
    }

    @Override
    public boolean timerDidFired() {
        // Returns the view to the loading look that loadAd sets, without touching the loaded page.
        loadingIndicator.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public void willLeaveApplication(GammaWebFragment gammaWebFragment) {
        if (listener != null) {
            listener.willLeaveApplicationFromAd(this);
        }
    }
}
