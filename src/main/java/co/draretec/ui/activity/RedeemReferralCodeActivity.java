/*
 * Lets a signed-in user type a referral code and redeem it for reward points. The submit button is
 * enabled only while the field holds text, and a tap first checks the code's format locally. A
 * valid code goes to the earnByReferral service call, which runs on an io thread and delivers its
 * result on the main thread. That result is routed to onRedeemResponse or onRedeemError, and both
 * end in showResultDialog. The activity registers itself with MainApplication in onCreate and
 * unregisters in onDestroy, so the two calls must stay paired.
 */
package co.draretec.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.ResponseBase;
import co.draretec.network.DraretecService;

import java.util.regex.Pattern;

import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import unnamed.AdjustHelper;
import unnamed.ApiClient2;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsLogger;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.DeviceIdHelper;
import unnamed.FontManager;
import unnamed.ApiHelper;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;
import unnamed.Logger;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.SignatureHelper;
import unnamed.ShareUtils;

public class RedeemReferralCodeActivity extends BNFragmentActivity {
    private static final String logTag = Logger.tagFor(RedeemReferralCodeActivity.class);
    private MainApplication application;
    private View rootView;
    private EditText codeInput;
    private Button submitButton;
    private TextView infoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_referral);
        application = (MainApplication) getApplication();
        application.addActivity(this);

        // initView() finds its views through rootView, so rootView must be set before those lookups run.
        rootView = getWindow().getDecorView().getRootView();

        // rootView is assigned just above so that everything run from here can already use it.
        initialize();

        // The action bar gets the ocean colour and zero elevation on Lollipop and later, then its
        // title and logo are replaced by an inflated custom view with a back arrow and a title.
        ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.draretec_ocean)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setElevation(0);
        }

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.activity_custom_action_bar, null);

        LinearLayout ll = (LinearLayout) v.findViewById(R.id.back_arrow);
        ll.setOnClickListener(v1 -> onBackClicked(v1));
        TextView abTitleTextView = (TextView) v.findViewById(R.id.action_bar_title);
        abTitleTextView.setText(getString(R.string.redeem_title_referral));
        abTitleTextView.setTypeface(FontManager.getTertiaryBoldItalic());
        ab.setCustomView(v);
        ab.setDisplayShowCustomEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If the custom view's parent is not a Toolbar, the cast throws and the exception is
            // dropped, so only the zero-inset adjustment is skipped.
            try {
                Toolbar parent = (Toolbar) v.getParent();
                parent.setContentInsetsAbsolute(0, 0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final void initData() {
    }

    @Override
    public final void initView() {
        codeInput = (EditText) findViewById(R.id.et_referral_code_act_redeem_referral);
        codeInput.setSelected(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit_act_redeem_referral);
        submitButton.setTypeface(FontManager.getTertiaryRegular());

        // The reward amount is read from preferences, turned into a string and passed through
        // ShareUtils.digitsOnly before it is formatted into the instruction label.
        // showResultDialog builds the success text the same way.
        final String rewardReferral = ShareUtils.digitsOnly(String.valueOf(DraretecPreferences.getEventRewardReferral()));

        infoText = ((TextView) rootView.findViewById(R.id.txt_enter_referral_code_info));
        infoText.setText(getString(R.string.redeem_lbl_input_referral, rewardReferral));
        infoText.setTypeface(FontManager.getTertiaryBold());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void initListeners() {
        // Submission is gated twice: the text watcher below keeps the button disabled while the
        // field is empty, and this handler validates the trimmed text before any network call.
        submitButton.setOnClickListener(v -> {
            RedeemReferralCodeActivity activity = RedeemReferralCodeActivity.this;
            String code = activity.codeInput.getText().toString().trim();
            // The code must be 4 to 16 characters, each a letter, digit, underscore or hyphen.
            // "AB-12" passes; "abc" (too short) and "ab cd" (contains a space) fail and fall
            // through to the plain error dialog.
            if (Pattern.matches("^[a-zA-Z0-9_-]{4,16}$", (code == null ? "" : code).trim())) {
                AdjustHelper.trackEvent("kd8dl4");
                String deviceId = DeviceIdHelper.getDeviceId(activity);
                // The service is built with the stored auth token and locale parameters. The
                // request carries the logged-in id, the code, the device id and the device id
                // after SignatureHelper.encryptAes.
                ApiClient2.createServiceWithParams(DraretecService.class, AuthManager.getStoredToken(), ApiHelper.buildLocaleParams())
                        .earnByReferral(DraretecPreferences.getCashButtonLoggedId(), code, deviceId, SignatureHelper.encryptAes(deviceId))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> activity.onRedeemResponse(code, response), error -> activity.onRedeemError(error));
            } else {
                activity.showResultDialog(0, activity.getString(R.string.all_error_title), "Check referral code, please.");
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            // Each edit re-evaluates the field length, so clearing the text (as onResume does)
            // disables the button again.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }

        });
    }

    /**
     * Success shows dialog type 1 and then asks AnalyticsHelper for user stats to log the invitee
     * event. That logging is not guarded by isFinishing, so it still happens if the screen is
     * closing. A failure shows type 2 with the server's own message.
     */
    private void onRedeemResponse(String code, ResponseBase response) {
        if (response.isSuccess()) {
            if (!isFinishing()) {
                String rewardReferral = ShareUtils.digitsOnly(String.valueOf(DraretecPreferences.getEventRewardReferral()));
                showResultDialog(1, getString(R.string.home_daily_reward_result_title_default),
                        getString(R.string.redeem_referral_code_success, rewardReferral));
            }

            final String redeemedCode = code;
            AnalyticsHelper.fetchUserStats(userStats -> {
                trackReferralInvitee(redeemedCode, userStats);
            });
        } else {
            if (!isFinishing()) {
                showResultDialog(2, getString(R.string.all_error_title), response.getMessage());
            }
        }
    }

    /**
     * Logs a "Referral Invitee" event with two properties, the referral type fixed as "Code" and
     * the code that was redeemed, then logs the same event name through AnalyticsLogger. The
     * userStats argument is not used here.
     */
    private void trackReferralInvitee(String code, Object userStats) {
        Pair<String, Object> source = new Pair<>("Referral Type", "Code");
        Pair<String, Object> invitee = new Pair<>("Inviter Referral Code", code);
        AnalyticsHelper.logEvent("Referral Invitee", source, invitee);
        AnalyticsLogger.logEvent2(this, "Referral Invitee");
    }

    /**
     * Any thrown error, whatever its cause, is reported with the same generic network error text,
     * and only while the activity is not finishing.
     */
    private void onRedeemError(Throwable error) {
        if (!isFinishing()) {
            showResultDialog(0, getString(R.string.all_error_title), getString(R.string.all_error_network));
        }
    }

    /**
     * Clearing the field on every resume means a code typed before leaving the screen is not kept,
     * and the button starts disabled.
     */
    public void onResume() {
        super.onResume();
        codeInput.setText("");
    }

    public void onDestroy() {
        super.onDestroy();

        application.removeActivity(this);
    }

    // type 0: plain message, 1: redeem succeeded, 2: redeem rejected by the server
    private void showResultDialog(int type, String title, String text) {
        try {
            BaseDialog2 baseDialog = new BaseDialog2(this);
            baseDialog.setBottomMargin(12);
            baseDialog.hideNeutralButton();
            baseDialog.hideCloseButton();
            baseDialog.hideNegativeButton();
            baseDialog.setTitleText(title);
            baseDialog.setMessageText(text);

            final BaseDialog2 dialog = baseDialog;

            switch (type) {
                case 0:
                    baseDialog.setPositiveListener(v -> RedeemReferralCodeActivity.dismissDialog(dialog, v));
                    break;

                case 1:
                    // The reward amount is formatted into highlighted HTML. For a reward of 500
                    // the dialog reads "Your friend and you both earned 500 points. Do you want to
                    // earn more points?"
                    final String digitsOnly = ShareUtils.digitsOnly(String.valueOf(DraretecPreferences.getEventRewardReferral()));
                    baseDialog.showTopImage();
                    baseDialog.setTopImage(R.drawable.img_earn_referralpoints);
                    baseDialog.showBottomInfo();
                    baseDialog.setBottomInfoReferral();
                    baseDialog.setMessage(Html.fromHtml("Your friend and you both earned<br><b><font color=\"#FFBD42\">" +
                            digitsOnly + " points.<br></font></b>Do you want to earn more points?"));
                    baseDialog.setPositiveText(getResources().getString(R.string.redeem_referral_code_btn_submit));
                    baseDialog.setPositiveListener(v -> onInviteFriendClicked(dialog, v));
                    break;

                case 2:
                    baseDialog.showBottomInfo();
                    baseDialog.setBottomInfoReferral();
                    baseDialog.setPositiveText(getResources().getString(R.string.redeem_referral_code_btn_submit));
                    baseDialog.setPositiveListener(v -> onInviteFriendSkipped(dialog, v));
                    break;

            }

            // The dialog is shown only while the activity is still alive, because the network
            // callbacks can arrive after finish() has been called.
            if (!isFinishing()) {
                baseDialog.show();
            }
        } catch (Exception e) {

            Logger.logVerbose("error=%s", e.getMessage());
        }
    }

    private static void dismissDialog(BaseDialog2 dialog, View v) {
        dialog.dismiss();
    }

    /**
     * After a success, the invitee is sent on to InviteFriendActivity. This activity stays open
     * underneath.
     */
    private void onInviteFriendClicked(BaseDialog2 dialog, View v) {
        openInviteFriend();
        dialog.dismiss();
    }

    /**
     * The rejection dialog's button also opens InviteFriendActivity, just as the success dialog's
     * does.
     */
    private void onInviteFriendSkipped(BaseDialog2 dialog, View v) {
        openInviteFriend();
        dialog.dismiss();
    }

    private void openInviteFriend() {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        startActivity(intent);
    }

    /**
     * The custom action bar's back arrow simply finishes the activity.
     */
    private void onBackClicked(View v) {
        finish();
    }
}
