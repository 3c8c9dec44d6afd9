/*
 * Abstract base activity that registers itself with the application, runs a fixed set of subclass
 * setup hooks, builds a custom action bar and shows an ad-ID consent dialog when the screen
 * resumes. onCreate stores the application, registers the activity, then calls initialize, which
 * runs findViews, setListeners, initViews and loadData in that order. onResume calls refreshData
 * after the consent check, and onDestroy unregisters the activity. A subclass must set its content
 * view before calling super.onCreate, because findViews runs inside it. The consent dialog is kept
 * in a field so that onPause can dismiss it.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.ui.fragment.HistoryDetailFragment;

import unnamed.FontManager;
import unnamed.AdIdManager;
import unnamed.DraretecPreferences;
import unnamed.Logger6;

public abstract class BaseActionBarActivity extends Activity {

    protected static final String logTag = Logger6.tagFor(BaseActionBarActivity.class);

    protected MainApplication app;
    /**
     * Consent dialog created in onResume, or null when none is pending; onPause dismisses it and
     * clears the field.
     */
    private Dialog dialog;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the manifest's application class to be MainApplication, or it throws
        // ClassCastException.
        this.app = (MainApplication) getApplicationContext();
        app.addActivity(this);

        // Runs last, so the hooks can already use app.
        initialize();
    }

    /**
     * Views must be found before listeners are attached or views are styled, and data loads only
     * after the views are ready.
     */
    public void initialize() {
        findViews();
        setListeners();
        initViews();
        loadData();
    }

    protected abstract void findViews();
    protected abstract void setListeners();
    protected abstract void initViews();
    protected abstract void loadData();
    protected abstract void refreshData();

    /**
     * Needs a theme that provides an action bar: getActionBar returning null would throw here. It
     * hides the home icon and title, applies the ocean colour, and installs the custom layout with
     * a back arrow and a styled title.
     */
    protected final void setupCustomActionBar(String title) {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(BaseActionBarActivity.this,
                R.color.draretec_ocean)));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(0);
        }

        final View actionBarView = LayoutInflater.from(this).inflate(R.layout.activity_custom_action_bar, null);
        ((LinearLayout) actionBarView.findViewById(R.id.back_arrow)).setOnClickListener(v -> {
            onBackArrowClicked(v);
        });
        TextView actionBarTitle = (TextView) actionBarView.findViewById(R.id.action_bar_title);
        actionBarTitle.setText(title);
        actionBarTitle.setTypeface(FontManager.getTertiaryBoldItalic());

        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);

        //toolbar padding 제거
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Works only when the custom view's parent is a Toolbar. A null parent or a
                // ClassCastException is swallowed, and the default insets stay.
                Toolbar parent = (Toolbar) actionBarView.getParent();
                parent.setContentInsetsAbsolute(0,0);
            }
            catch (Exception e) { }
        }

        // The delete view stays in its layout state unless the starting intent sets
        // "delete_button_visibility" to true.
        if (getIntent() != null && getIntent().getBooleanExtra("delete_button_visibility", false)) {
            final View delete = actionBarView.findViewById(R.id.action_bar_delete);
            delete.setVisibility(View.VISIBLE);
        }
    }

    private void onBackArrowClicked(View v) {
        finish();
        // Slide-right transitions run only when the intent's "kRawTypeClass" extra is exactly
        // HistoryDetailFragment.class. This path assumes getIntent() is non-null.
        if ((Class) getIntent().getSerializableExtra("kRawTypeClass") == HistoryDetailFragment.class) {
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onResume() {
        super.onResume();

        try {
            // Any exception from the consent check or from showing the dialog is only logged, so
            // refreshData below still runs.
            if(DraretecPreferences.isChangedAdid()) {
                dialog = AdIdManager.showConsentDialog(this);
                if(!isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }

        // Runs on every resume, including the first one, right after loadData.
        refreshData();
    }

    @Override protected void onPause() {
        super.onPause();

        try {
            if(dialog != null) {
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Cleared so the next resume builds a fresh dialog instead of reusing a dismissed
                // one.
                dialog = null;
            }

        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        this.app.removeActivity(this);
    }

    @Override public void onBackPressed() {
        // Finishes without the slide transition that the back arrow can apply.
        finish();
    }

    @Override public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

}
