/*
 * Shows the lottery rules in a WebView under an ocean-coloured, flat action bar whose back arrow
 * finishes the screen. The activity registers itself with the application in onCreate and removes
 * itself in onDestroy. The rules page is loaded on every onResume from a system property, falling
 * back to a built-in address.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;

import unnamed.Logger;

public class LotteryRuleActivity extends Activity {
    private static final String TAG = Logger.tagFor(LotteryRuleActivity.class);

    private MainApplication application;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_rule);

        application = MainApplication.getInstance();
        // Paired with removeActivity in onDestroy, so the application's activity list holds this
        // screen only while it exists.
        application.addActivity(this);

        webView = (WebView)findViewById(R.id.lottery_rule_view);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.draretec_ocean)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero elevation removes the shadow under the action bar; elevation can only be set
            // from Lollipop on.
            actionBar.setElevation(0);
        }
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = LayoutInflater.from(this);
        View actionBarView = inflater.inflate(R.layout.activity_custom_action_bar, null);
        ((LinearLayout)actionBarView.findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If the custom view's parent is not a Toolbar, the cast throws and the default insets
            // stay.
            try {
                ((Toolbar)actionBarView.getParent()).setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
                // Maybe View(Toolbar) dose not exist
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // findViewById returns null when the layout lacks the view, so the load is skipped rather
        // than failing.
        if (webView != null) {
            // The page is reloaded each time the screen returns to the front; the system property,
            // when set, takes precedence over the default.
            webView.loadUrl(System.getProperty("draretec.lottery.rule.url", "https://s3.amazonaws.com/example-shared-files/lottery_official_rule.txt"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        application.removeActivity(this);
    }
}
