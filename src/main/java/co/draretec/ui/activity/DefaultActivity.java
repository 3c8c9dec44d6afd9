/*
 * Generic host activity that shows a fragment chosen by the starting intent, under a custom action
 * bar, with a network notice bar and the ad-ID consent dialog. onCreate sets the layout, registers
 * with the application, builds the bar from "key_action_bar_title", then instantiates the class in
 * "kRawTypeClass" and puts it into content_view. onResume sizes the notification view from the
 * current network state and may show the consent dialog. onNetworkChanged animates the same view's
 * height. onActivityResult finishes the screen on RESULT_OK unless a PayPal authorization came
 * back.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.ui.fragment.HistoryDetailFragment;

import com.paypal.android.sdk.payments.PayPalAuthorization;

import kr.co.quanoren.mb.barista.app.BNFragment;
import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import unnamed.AdIdManager;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import unnamed.HeightAnimation;
import unnamed.Logger6;
import unnamed.NetworkState;

public class DefaultActivity extends BNFragmentActivity {

    protected static final String logTag = "DefaultActivity";

    protected MainApplication app;
    /**
     * Created from the "kRawTypeClass" extra; it stays null when the extra is missing or
     * instantiation fails.
     */
    protected BNFragment fragment;
    /**
     * Notice bar whose height is 0 when connected and view_notification_height pixels when not.
     */
    private View notificationView;
    /**
     * Consent dialog from onResume; onPause dismisses it and sets it back to null.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is in place before the superclass onCreate runs.
        setContentView(R.layout.renew_activity_default);
        super.onCreate(savedInstanceState);

        this.app = (MainApplication) getApplicationContext();
        this.app.addActivity(this);
        notificationView = findViewById(R.id.view_notification);

        final Intent intent = getIntent();

        //액션바 처리.
        final Bundle bundle = intent.getExtras();
        // getExtras() returns null for an intent with no extras, which throws on this line. A
        // missing title key gives null, which shows an empty title.
        String actionBarTitle = bundle.getString("key_action_bar_title");

        // Needs a theme with an action bar; the setup below matches
        // BaseActionBarActivity.setupCustomActionBar except that the title comes from the extras.
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(DefaultActivity.this,
                R.color.draretec_ocean)));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }

        final View actionBarView = LayoutInflater.from(this).inflate(R.layout.activity_custom_action_bar, null);
        ((LinearLayout) actionBarView.findViewById(R.id.back_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultActivity.this.finish();
                // The slide-right transition applies only when the hosted fragment class is
                // exactly HistoryDetailFragment.
                if ((Class) getIntent().getSerializableExtra("kRawTypeClass") == HistoryDetailFragment.class) {
                    DefaultActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }
            }
        });
        TextView actionBarCustomView = (TextView) actionBarView.findViewById(R.id.action_bar_title);
        actionBarCustomView.setText(actionBarTitle);
        actionBarCustomView.setTypeface(FontManager.getTertiaryBoldItalic());

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        //toolbar padding 제거
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Any failure here, such as a parent that is not a Toolbar, is swallowed and the
                // default insets stay.
                Toolbar parent = (Toolbar) actionBarView.getParent();
                parent.setContentInsetsAbsolute(0,0);
            }
            catch (Exception e) { }
        }

        if (getIntent() != null && getIntent().getBooleanExtra("delete_button_visibility", false)) {
            final View delete = actionBarView.findViewById(R.id.action_bar_delete);
            delete.setVisibility(View.VISIBLE);
        }

        //DefaultActivity 안에서 fragment로 처리하기 위함임
        //arg에서 Fragment Class 명을 꺼내는 형태.
        Class classNameTemp = (Class) intent.getSerializableExtra("kRawTypeClass");

        // The class needs an accessible no-argument constructor and must be a BNFragment. Only
        // InstantiationException and IllegalAccessException are caught, so a wrong type throws
        // ClassCastException out of onCreate.
        if (classNameTemp != null) {
            try {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                fragment = (BNFragment) classNameTemp.newInstance();
                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_view, fragment, fragment.getTag());
                // The transaction is queued and runs asynchronously, not at this line.
                fragmentTransaction.commit();
            }
            catch (InstantiationException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
            catch (IllegalAccessException e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onResume() {
        super.onResume();

        // A true result is treated as connected.
        boolean hasNetwork = NetworkState.hasNetworkChanged(this);
        int height = getResources().getDimensionPixelSize(R.dimen.view_notification_height);

        // 네트워크 연결이 안됐을때
        ViewGroup.LayoutParams params = notificationView.getLayoutParams();
        // Sets the height directly with no animation. For example, when offline the bar opens to
        // view_notification_height pixels, and when online it collapses to 0.
        if (!hasNetwork) {
            params.height = height;
            notificationView.setLayoutParams(params);
        }
        else {
            params.height = 0;
            notificationView.setLayoutParams(params);
        }

        try {
            // Exceptions are only logged so that resume completes.
            if(DraretecPreferences.isChangedAdid()) {
                dialog = AdIdManager.showConsentDialog(this);
                if(!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    @Override public void onPause() {
        super.onPause();
        try {
            if(dialog != null) {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }

        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        this.app.removeActivity(this);
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Network state is read on the calling thread, and the view changes are posted to the UI
     * thread.
     */
    @Override
    public final void onNetworkChanged() {
        // 연결되지 않았을때 화면 상단에 버튼을 동적으로 붙여주고 연결 되었을때도 바로 없애주지 않고 애니메이션으로 사라지게 처리한다.
        final boolean hasNetwork = NetworkState.hasNetworkChanged(this);
        runOnUiThread(new Runnable() {
            @Override public void run() {
                final int height = getResources().getDimensionPixelSize(R.dimen.view_notification_height);
                notificationView.setVisibility(View.GONE);
                notificationView.setVisibility(View.VISIBLE);
                // Animates only from one end state to the other: offline at height 0 grows from 0
                // to the full height, and online at the full height shrinks to 0. A height in
                // between, such as during a running animation, matches neither case and starts
                // nothing.
                if (!hasNetwork && (notificationView.getHeight() == 0)) {
                    final HeightAnimation a = new HeightAnimation(notificationView, 0, height);
                    notificationView.startAnimation(a);
                }
                else if (hasNetwork && (notificationView.getHeight() == height)) {
                    final HeightAnimation a = new HeightAnimation(notificationView, height, 0);
                    notificationView.startAnimation(a);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger6.logInfo("resultCode=%d", resultCode);
        if (data != null) {
            PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
            if (auth != null) {
                // a returned PayPal authorization keeps this screen open
                resultCode = -2;
            }
        }

        // RESULT_OK is -1, so only a plain success closes the screen. The -2 set above for a
        // PayPal authorization matches neither RESULT_OK nor RESULT_CANCELED (0).
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }
}
