/*
 * Turns a tap on a settings row into an action chosen by section and row, using the same layout as
 * SettingActivity's adapter. Most rows track an event and either start an activity at once or
 * build an intent that is started at the end, with any failure logged. The rate row opens the
 * store page through the application context, and the logout row asks for confirmation in a
 * dialog. When no intent was built, the tap is passed to the first Button directly inside the
 * row's accessory container.
 */
package co.draretec.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.draretec.R;
import co.draretec.ui.fragment.MyAccountFragment;

import com.braroto.lockscreen.NBTLockScreenService;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.AppContext2;
import unnamed.DraretecPreferences;
import unnamed.BaseDialog2;
import unnamed.BrowserLauncher;
import unnamed.ItemClickEvent;
import unnamed.Logger6;
import unnamed.SectionedListAdapter;

// Handles taps on the rows of the settings list.
final class SettingItemClickListener implements SectionedListAdapter.SectionClickListener {
    final SettingActivity activity;

    SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSectionClick(View view, ItemClickEvent indexPath) {
        Logger6.logInfo("onlick index path %d, %d", indexPath.section, indexPath.row);
        Intent intent = null;
        switch(indexPath.section) {
            case 0:
                switch(indexPath.row) {
                    case 0:
                        AdjustHelper.trackEvent("57utxo");
                        intent = new Intent(activity, DefaultActivity.class);
                        // DefaultActivity receives the class of the fragment to host,
                        // MyAccountFragment, through the "kRawTypeClass" extra.
                        intent.putExtra("kRawTypeClass", MyAccountFragment.class);
                        break;
                    // The switch rows build no intent, so their taps go straight to the accessory
                    // forwarding at the end.
                    case 1: // lockscreen enable
                        break;
                    case 2: // alarm notify enable
                        break;
                    case 3: // temperature unit: its radio buttons carry the choice
                        break;
                }
                break;
            case 1: // referral
                switch(indexPath.row) {
                    case 0:
                        AdjustHelper.trackEvent("5y7nfx");
                        // These rows start their activity here and leave intent null; their
                        // accessory is an ImageView rather than a Button, so the forwarding loop
                        // clicks nothing.
                        activity.startActivity(new Intent(activity, RedeemReferralCodeActivity.class));
                        break;
                    case 1:
                        AdjustHelper.trackEvent("fy5jl3");
                        activity.startActivity(new Intent(activity, InviteFriendActivity.class));
                        break;
                }
                break;
            case 2:
                switch(indexPath.row) {
                    case 0: // tutorial
                        AdjustHelper.trackEvent("1xx92o");
                        intent = new Intent(activity, NewTutorialActivity.class);
                        // The boolean extra tells the tutorial it was opened from inside the app.
                        intent.putExtra("co.draretec.ui.phone.from_in_app",true);
                        break;
                    case 1: // FAQ
                        AdjustHelper.trackEvent("4fabob");
                        intent = BrowserLauncher.buildWebViewIntent(activity.getApplicationContext(),
                                "https://support.appmaker.example");
                        break;
                    case 2: // rate the app
                        DraretecPreferences.markReviewClicked();
                        AnalyticsHelper.logEvent("Rating Click");
                        AnalyticsHelper.setUserProperties(new Pair("Rating Click", "Yes"));
                        // Builds a market URI from the package name. FLAG_ACTIVITY_NEW_TASK is
                        // required because the intent is started from the application context
                        // rather than an activity, and a missing store app only gets logged.
                        final String marketUrl = String.format("market://details?id=%s", AppContext2.getPackageName());
                        Intent goToPlay = new Intent("android.intent.action.VIEW", Uri.parse(marketUrl));
                        goToPlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        try {
                            activity.app.startActivity(goToPlay);
                        } catch(ActivityNotFoundException e) {
                            Logger6.logVerbose("error=%s", e.getMessage());
                        }
                        break;
                    case 3: // info
                        AdjustHelper.trackEvent("iektob");
                        intent = BrowserLauncher.buildWebViewIntent(activity.getApplicationContext(),
                                "http://www.appmaker.example/about/");
                        break;
                }
                break;
            case 3:
                switch(indexPath.row) {
                    case 0: {
                        AdjustHelper.trackEvent("4dsbo4");
                        final BaseDialog2 dlg = new BaseDialog2(activity);
                        dlg.setTitle(R.string.setting_title_logout);
                        dlg.setMessageRes(R.string.setting_desc_logout);
                        dlg.setNegativeCancel();
                        dlg.setNegativeListener(v -> SettingItemClickListener.onLogoutDismissed(dlg, v));
                        dlg.setPositiveListener(this::onLogoutClicked);
                        // The dialog is shown only while the activity is not finishing, since
                        // showing it on a closing window would fail.
                        if (!activity.isFinishing()) {
                            dlg.show();
                        }
                        break;
                    }
                }
                break;
        }

        // Every intent built above starts here; any exception is logged rather than crashing the
        // settings screen.
        if(intent != null) {
            try {
                activity.startActivity(intent);
            }catch(Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        } else {
            // rows without an intent pass the tap on to the button in their accessory view
            View triggerable =view.findViewById(R.id.view_accesory);
            if(triggerable!=null) {
                // Only direct children are checked; the first Button found is clicked and the
                // method returns.
                for (int i = 0; i < ((ViewGroup)triggerable).getChildCount(); i++) {
                    View v = ((ViewGroup)triggerable).getChildAt(i);
                    if(v instanceof Button) {
                        v.performClick();
                        return;
                    }
                }
            }
        }
    }

    private static void onLogoutDismissed(BaseDialog2 dialog, View view) {
        AdjustHelper.trackEvent("jdl1e8");
        dialog.dismiss();
    }

    /**
     * Takes the lock screen service out of foreground mode before the application logs the user
     * out.
     */
    private void onLogoutClicked(View v) {
        NBTLockScreenService.setForeground(activity, Boolean.FALSE);
        AdjustHelper.trackEvent("vgn91l");
        activity.app.logout(activity);
    }
}
