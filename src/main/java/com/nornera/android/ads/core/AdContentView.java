package com.nornera.android.ads.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.private_.Ad2;

/**
 * The view an ad's content is shown in, with an optional close button. It reports the load, the
 * first viewable resume (the impression) and the close to its loader listener.
 */
public class AdContentView extends FrameLayout {

    private AdViewLoader.Listener listener;
    private Ad2 ad;
    private ImageButton closeButton;
    private Activity activity;
    private boolean impressionFired;

    public AdContentView(Context context) {
        super(context);
    }

    public void setCloseEnabled(boolean enabled) {
        if (enabled && closeButton == null) {
            closeButton = new ImageButton(getContext());
            closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            closeButton.setBackgroundColor(0);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClosed();
                    }
                }
            });
            addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (closeButton != null) {
            closeButton.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    /** Takes the ad's content; an ad with no content is an error. */
    protected void loadFrom(Ad2 ad, AdViewLoader.Listener listener) {
        this.listener = listener;
        this.ad = ad;
        impressionFired = false;
        if (ad == null) {
            listener.onError(AdError.INVALID_REQUEST);
        } else {
            listener.onLoaded(ad);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void resume() {
        if (!impressionFired && listener != null && ad != null && listener.isViewable(ad)) {
            impressionFired = true;
            listener.onImpression();
        }
    }

    /** When the screen is finishing, the ad is dismissed. */
    public void pause(boolean finishing) {
        if (finishing && listener != null) {
            listener.onDismissed();
        }
    }

    /** The content does not take back presses; the screen handles them. */
    public boolean onBackPressed() {
        return false;
    }

    public void destroy() {
        removeAllViews();
        closeButton = null;
        listener = null;
        activity = null;
    }
}
