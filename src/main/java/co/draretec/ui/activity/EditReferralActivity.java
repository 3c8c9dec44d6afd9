/*
 * Screen where the user sets a custom referral code. onCreate sets the layout and action bar and
 * reads the remaining customize count, then super.onCreate runs the base hooks. The overridden
 * initialize then adds live input checking and a focus animation. Submit checks the trimmed input
 * and sends it to the service on the IO scheduler. On success it stores the code and count in
 * preferences, logs analytics and shows a dialog whose button closes the screen; every failure
 * shows a dialog that only dismisses itself.
 */
package co.draretec.ui.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.model.ReferralCode;
import co.draretec.network.DraretecService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;

public class EditReferralActivity extends BaseActionBarActivity {

    private static final String logTag2 = Logger6.tagFor(EditReferralActivity.class);

    private TextView titleView;
    private TextView labelView;
    private EditText codeInput;
    private LinearLayout customCodeTip;
    private ScrollView scrollView;
    private Button submitButton;

    /**
     * Starts from the stored preference and is replaced by the server's count after a successful
     * change.
     */
    private int remainingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because the base class calls findViews
        // from inside it.
        setContentView(R.layout.activity_edit_referral);
        setupCustomActionBar(getString(R.string.setting_edit_referral_code_activity_title));

        remainingCount = DraretecPreferences.getRemainCustomizeCount();

        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initialize() {
        // Called first so the fields are found and set up before the listeners below use them.
        super.initialize();

        // 18sp matches the start value of the shrink animation on focus.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        submitButton.setEnabled(false);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override public void afterTextChanged(Editable s) {

                String referral = codeInput.getText().toString();
                int referralLen = referral.length();

                // Enables submit only for 4 to 16 ASCII letters or digits. For example, "abc" and
                // "ab_cd" stay disabled, "abc1" enables, and leading spaces keep it disabled
                // because nothing is trimmed here. The submit check also accepts '_' and '-'.
                if(referralLen >= 4 && referralLen <= 16 && referral.matches("[a-zA-Z0-9]+")) {
                    labelView.setTextColor(ContextCompat.getColor(EditReferralActivity.this, R.color.draretec_emerald));
                    codeInput.setSelected(true);
                    submitButton.setEnabled(true);

                } else {
                    labelView.setTextColor(ContextCompat.getColor(EditReferralActivity.this, R.color.draretec_magenta2));
                    codeInput.setSelected(false);
                    submitButton.setEnabled(false);
                }

                scrollView.invalidate();
            }
        });

        // Reacts only to gaining focus; losing focus does not undo the colour, tip, size or
        // position changes.
        codeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                labelView.setTextColor(ContextCompat.getColor(EditReferralActivity.this, R.color.draretec_emerald));
                codeInput.setSelected(true);
                customCodeTip.setVisibility(View.VISIBLE);

                // After 400 ms the scroll view moves down by 300 pixels.
                scrollView.postDelayed((Runnable) EditReferralActivity.this::scrollDown, 400);

                int duration = getResources().getInteger(R.integer.edit_referral_text_anim_duration);
                // Shrinks the label from 18sp to 14sp over the configured duration;
                // updateLabelTextSize applies each frame's value.
                ValueAnimator shrinkAnim = ValueAnimator.ofFloat(18f, 14f);
                shrinkAnim.setDuration(duration);

                shrinkAnim.addUpdateListener(animation -> updateLabelTextSize(animation));
                shrinkAnim.start();

                Animation labelAni = AnimationUtils.loadAnimation(EditReferralActivity.this, R.anim.trans_up_edit_text_label);
                // Keeps the label at the animation's end position instead of snapping back.
                labelAni.setFillAfter(true);

                labelView.startAnimation(labelAni);
            }
        });
    }

    private void scrollDown() {
        scrollView.scrollBy(0, 300);
    }

    private void updateLabelTextSize(ValueAnimator va) {
        float value = (Float) va.getAnimatedValue();
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
    }

    @Override
    public final void findViews() {
        titleView = (TextView) findViewById(R.id.edit_referral_title);
        labelView = (TextView) findViewById(R.id.edit_referral_input_label);
        codeInput = (EditText) findViewById(R.id.et_referral_code_act_edit_referral);
        customCodeTip = (LinearLayout) findViewById(R.id.edit_referral_custom_code_tip);
        scrollView = (ScrollView) findViewById(R.id.edit_referral_scroll_view);
        submitButton = (Button) findViewById(R.id.btn_submit_act_edit_referral);
    }

    @Override
    public final void setListeners() {
        submitButton.setOnClickListener(v -> onSubmitClicked(v));
    }

    private void onSubmitClicked(final View v) {
        String input = codeInput.getText().toString();
        // Allows letters, digits, '_' and '-', 4 to 16 characters, tested on the trimmed input;
        // for example, "  abcd  " trims to "abcd" and matches.
        Pattern p = Pattern.compile("^[a-zA-Z0-9_-]{4,16}$");
        //remove white space
        String customRefCode = input != null ? input.trim() : "";
        Matcher m = p.matcher(customRefCode);

        if(m.matches()) {
            AdjustHelper.trackEvent("x4dbi1");

            // The request runs on the IO scheduler and its result arrives on the main thread.
            // Errors go to onRequestError, which logs them and shows the error dialog.
            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                    .setReferralCode(DraretecPreferences.getCashButtonLoggedId(), codeInput.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            code -> onReferralCodeResult(code),
                            e -> onRequestError(e)
                    );

        } else {
            // False makes the dialog button only dismiss, leaving the user on this screen.
            showDialog(false, getString(R.string.all_error_title), getString(R.string.setting_edit_referral_validation));
        }
    }

    @Override
    protected final void initViews() {
        titleView.setTypeface(FontManager.getTertiaryItalic());
        labelView.setTypeface(FontManager.getTertiaryItalic());
        codeInput.setTypeface(FontManager.getTertiaryItalic());

        submitButton.setTypeface(FontManager.getTertiaryRegular());
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final void refreshData() {
    }

    private void onReferralCodeResult(final ReferralCode value) {
        // On success both the new code and the server's remaining count are saved to preferences
        // before the confirmation dialog.
        if(value.isSuccess()) {
            final String referralCode = value.getReferralCode();
            DraretecPreferences.setReferralCode(referralCode);
            remainingCount = value.getRemainingCount();
            DraretecPreferences.setRemainCustomizeCount(remainingCount);

            AnalyticsHelper.logEvent("Customize Referral Code Done", new Pair<>("Referral Code", referralCode));
            AnalyticsHelper.setUserProperties(new Pair<>("Referral Code", referralCode));

            if(!isFinishing()) {
                showDialog(true, getString(R.string.app_name), "Your referral code was changed to '" + referralCode + "'." );
            }
        } else {
            // The server's message is shown as the error text.
            if(!isFinishing()) {
                showDialog(false, getString(R.string.all_error_title), value.getMessage() );
            }
        }
    }

    private void onRequestError(final Throwable e) {
        Logger6.logInfo("referral request error=%s", e);
        // Some throwables have no message, so toString() is used instead.
        String message = e.getMessage() != null ? e.getMessage() : e.toString();
        showDialog(false, getString(R.string.all_error_title), message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    /**
     * When antialias is true the dialog's button finishes the activity; when false it only
     * dismisses. Nothing is shown while finishing.
     */
    private void showDialog(final boolean antialias, final String title, final String message) {
        Logger6.logInfo("dialog msg=%s", message);

        if (!isFinishing()) {
            final BaseDialog2 baseDialog = new BaseDialog2(this);
            baseDialog.setBottomMargin(12);
            baseDialog.hideNegativeButton();
            baseDialog.setTitleText(title);
            baseDialog.setMessageText(message);
            baseDialog.setCancelable(true);
            baseDialog.setPositiveListener(v -> onDialogButtonClicked(antialias, baseDialog, v));

            baseDialog.show();
        }
    }

    private void onDialogButtonClicked(final boolean antialias, final BaseDialog2 dialog, final View view) {
        if (antialias) {
            finish();
        }
        else {
            dialog.dismiss();
        }
    }

}
