package com.belbelix.sdk.mraid;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.belbelix.sdk.mraid.internal.MRAIDLog;
import com.belbelix.sdk.mraid.ui.ClosableLayout;

/**
 * Shows an MRAID interstitial full screen with a close button. What happens is told to the
 * interstitial adapter through MRAIDBroadcastReceiver: shown once ready, clicked, hidden on close
 * (or when the screen goes away), error when the ad can't be shown.
 */
public class MraidActivity extends Activity implements MRAIDView.Listener, ClosableLayout.Listener {

    static final String EXTRA_HTML = "com.belbelix.sdk.mraid.extra.HTML";
    private static final String TAG = "MraidActivity";

    private MRAIDView mraidView;
    private boolean shown;
    private boolean finished;

    public static Intent buildIntent(Context context, String html) {
        final Intent intent = new Intent(context, MraidActivity.class).putExtra(EXTRA_HTML, html);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String html = getIntent().getStringExtra(EXTRA_HTML);
        if (TextUtils.isEmpty(html)) {
            onMraidError(null);
            return;
        }
        mraidView = new MRAIDView(this, "interstitial", this);
        setContentView(ClosableLayout.build(this, mraidView, this));
        mraidView.loadHtml(html);
    }

    @Override
    public void onMraidReady(MRAIDView view) {
        if (!shown) {
            shown = true;
            MRAIDBroadcastReceiver.broadcastShow(this);
        }
    }

    @Override
    public void onMraidOpen(MRAIDView view, String url) {
        MRAIDBroadcastReceiver.broadcastClick(this);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException | NullPointerException e) {
            MRAIDLog.w(TAG, "No app can open " + url);
        }
    }

    @Override
    public void onMraidClose(MRAIDView view) {
        close();
    }

    @Override
    public void onCloseClicked() {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onMraidError(MRAIDView view) {
        if (!finished) {
            finished = true;
            MRAIDBroadcastReceiver.broadcastError(this);
            finish();
        }
    }

    private void close() {
        if (!finished) {
            finished = true;
            MRAIDBroadcastReceiver.broadcastHide(this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (!finished) {
            finished = true;
            MRAIDBroadcastReceiver.broadcastHide(this);
        }
        if (mraidView != null) {
            mraidView.destroy();
        }
        super.onDestroy();
    }
}
