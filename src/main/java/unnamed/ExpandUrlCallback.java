/*
 * Receives the HTML downloaded for an MRAID expand-to-URL request and shows it in the ad view's
 * expanded web view. It loads the page behind an MRAID script header, sizes the view to the stored
 * screen width and height, and sets the state to EXPANDED_TO_URL. It then posts
 * AddExpandedViewRunnable so the view joins the activity content on the main thread. A close
 * button is created unless the expand call's shouldUseCustomClose flag or the view's pendingClose
 * flag is set.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

final class ExpandUrlCallback implements ImageLoader4.PageDownloadTask.PageCallback {

    final MraidWebView adView;
    final boolean shouldResize;

    ExpandUrlCallback(MraidWebView mraidWebView, boolean shouldResize) {
        this.adView = mraidWebView;
        this.shouldResize = shouldResize;
    }

    @Override
    public void onPageLoaded(String html) {
        // An empty or null page leaves the view, its layout and the state unchanged.
        if (!TextUtils.isEmpty(html)) {
            adView.expandedWebView.loadData("<script src=\"https://static.example/mraid.js\"></script> <style> body { margin : 0px; } </style><meta name=\"viewport\" content=\"initial-scale=1\">" + html, "text/html", null);
            new StringBuilder("expanding to URLL : ").append((int) adView.screenWidth).append(" x ").append((int) adView.screenHeight);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) adView.screenWidth, (int) adView.screenHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.RIGHT_OF);
            adView.state = MraidWebView.ViewState.EXPANDED_TO_URL;
            // The view is removed from the ad view before the posted runnable adds it to the
            // activity content, because a view can have only one parent.
            adView.removeView(adView.expandedWebView);
            adView.expandedWebView.setLayoutParams(layoutParams);
            new Handler(Looper.getMainLooper()).post(new AddExpandedViewRunnable(this));
            if (!shouldResize && !adView.pendingClose) {
                MraidWebView webView = adView.expandedWebView;
                adView.createCloseButton();
            }
        }
    }
}
