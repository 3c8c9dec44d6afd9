/*
 * Fullscreen interstitial view for an image ad. showContent builds a tappable full-size ImageView
 * from the bitmap that matches the current orientation, stacks a close button over it and adds a
 * layout listener that reports the impression once the image is on screen. removeContentView later
 * detaches the image on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class FullscreenLayout extends RelativeLayout {

    public Bitmap portraitImage;
    public Bitmap landscapeImage;
    //Image for the close button
    public Bitmap defaultImage;
    //View used for the content
    public View contentView;
    FullscreenAd fullscreenAd;
    public int closeButtonSize;
    public RelativeLayout.LayoutParams closeButtonParams;
    public RelativeLayout.LayoutParams contentParams;
    public String htmlContent;
    /**
     * Set once the impression has been handled, so ImpressionLayoutListener skips every layout
     * pass after that.
     */
    boolean impressionTracked;
    public Activity activity;

    public FullscreenLayout(Activity activity, FullscreenAd fullscreenAd) {
        super(activity);
        this.activity = activity;
        this.fullscreenAd = fullscreenAd;
    }

    final OnClickListener createContentClickListener() {
        return new ContentClickListener(this);
    }

    public final void removeContentView() {
        if (this.contentView != null) {
            // Posted to the main looper so it runs on the UI thread whatever thread calls this;
            // RemoveViewTask reads contentView when it runs, not when it is posted.
            new Handler(Looper.getMainLooper()).post(new RemoveViewTask(this));
        }

    }

    public final void addCloseButton(Bitmap bitmap) {
        ImageView closeView = new ImageView(this.activity);
        closeView.setImageBitmap(bitmap);
        OnClickListener listener = new CloseClickListener2(this);
        closeView.setOnClickListener(listener);
        // Size and margin are converted from dp to pixels, which gives a square button in the
        // top-right corner.
        this.closeButtonSize = CommonUtils.dpToPixels(this.activity, CommonUtils.largeSize);
        int margin = CommonUtils.dpToPixels(this.activity, CommonUtils.smallSize);
        this.closeButtonParams = new LayoutParams(this.closeButtonSize, this.closeButtonSize);
        this.closeButtonParams.rightMargin = margin;
        this.closeButtonParams.topMargin = margin;
        this.closeButtonParams.addRule(ALIGN_PARENT_RIGHT);
        this.closeButtonParams.addRule(ALIGN_PARENT_TOP);
        // Added after the content view, so it is drawn above it.
        this.addView(closeView, this.closeButtonParams);
    }

    public final void trackImpressionOnLayout(boolean reloadWebView) {
        // contentView must already be set, since its tree observer is read here.
        ViewTreeObserver observer = this.contentView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ImpressionLayoutListener(this, reloadWebView));
        }

    }

    public final void showContent() {
        // Only the image path is built here; when htmlContent is non-empty the call does nothing.
        if (this.htmlContent == null || this.htmlContent.isEmpty()) {
            // Clearing the children first means a second call replaces the image and close button
            // instead of stacking new ones.
            this.removeAllViews();
            this.setBackgroundColor(-587202560);
            this.setGravity(Gravity.TOP);
            this.contentView = new ImageView(this.activity);
            ((ImageView)this.contentView).setScaleType(ImageView.ScaleType.FIT_XY);
            this.contentView.setOnClickListener(this.createContentClickListener());
            // For any orientation other than landscape or portrait, no bitmap is set and the image
            // stays empty.
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    ((ImageView)this.contentView).setImageBitmap(this.landscapeImage);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    ((ImageView)this.contentView).setImageBitmap(this.portraitImage);
                    break;
            }

            this.contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(this.contentView, this.contentParams);
            this.bringToFront();
            this.addCloseButton(this.defaultImage);
            // false selects the impression-reporting branch rather than the WebView reload.
            this.trackImpressionOnLayout(false);
        }

    }
}
