/*
 * Lets the user view and change the PayPal email linked to the logged-in account. onCreate
 * inflates the layout, adds the activity to the application, wires views and listeners through
 * initialize, and initData then fills the title and the current id from intent extras. Submitting
 * checks for empty input, then email format; a changed id goes to the server through
 * DraretecService on the io scheduler with the reply handled on the main thread, while an
 * unchanged id just finishes. Server failures reach ErrorHandler as message -3 (server text) or -2
 * (generic text), which shows a one-button error dialog while the activity is still running.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.ResponseError;
import co.draretec.model.UserInfo;
import co.draretec.network.DraretecService;
import co.draretec.ui.view.CustomTopBar;

import java.util.List;

import kr.co.quanoren.mb.barista.app.BNFragmentActivity;

import unnamed.MessageHandler;
import unnamed.Logger6;
import unnamed.EmailValidator;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import unnamed.DraretecPreferences;
import unnamed.AuthManager;
import unnamed.ApiClient2;
import unnamed.BaseDialog2;
import unnamed.FontManager;

public class PaypalAccountActivity extends BNFragmentActivity {
    private static final String TAG = Logger6.tagFor(PaypalAccountActivity.class);
    private MainApplication app;
    private ErrorHandler errorHandler;
    private ViewGroup rootView;
    private CustomTopBar topBar;
    private TextView welcomeLabel;
    private TextView paypalIdLabel;
    private EditText emailInput;
    private Button submitButton;
    private String savedPaypalId;
    private String paypalIdInput;

    @Override
    public void onCreate(Bundle savedInstaneState) {
        // The layout is set before super.onCreate, so the base class's onCreate already sees the
        // inflated views.
        setContentView(R.layout.activity_paypal_account);
        super.onCreate(savedInstaneState);
        app = (MainApplication) getApplication();
        app.addActivity(this);

        try {
            rootView = (ViewGroup) getWindow().getDecorView().getRootView();
            errorHandler = new ErrorHandler(PaypalAccountActivity.this);
            initialize();
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
            ;
        }

        // initData runs after the try block and dereferences topBar and emailInput, so it depends
        // on initView having completed.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    @Override
    public final void initialize() {
        initView();
        initListeners();
        if (rootView != null) {
            FontManager.applyMainFonts(rootView);
        }
    }

    @Override
    public final void initView() {
        // getColor returns a resolved ARGB value, not a resource id.
        int colorId = getResources().getColor(R.color.GLY_6);
        rootView.setBackgroundColor(colorId);
        topBar = (CustomTopBar) rootView.findViewById(R.id.topBar);
        welcomeLabel = (TextView) rootView.findViewById(R.id.lbl_welcome);
        welcomeLabel.setText(R.string.setting_account_paypal);
        paypalIdLabel = (TextView) rootView.findViewById(R.id.txt_paypal_id_label);
        emailInput = (EditText) rootView.findViewById(R.id.txt_email);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        submitButton.setText(R.string.all_ok_got_it);
    }

    @Override
    public final void initListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Activity activity = PaypalAccountActivity.this;
                // getCurrentFocus() is null when no view holds focus, so the keyboard is hidden
                // only when there is a focused window token.
                if(activity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
                submitPaypalId();
            }
        });
        paypalIdLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                emailInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) app.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public final void initData() {
        // kPaypalId becomes savedPaypalId, which submitPaypalId compares against to skip an
        // unchanged id.
        Intent loginIntent = getIntent();
        String titleLabel;
        if (loginIntent != null) {
            titleLabel = loginIntent.getStringExtra("kTitleLabel");
            topBar.setTitleText(titleLabel);
            savedPaypalId = loginIntent.getStringExtra("kPaypalId");
            emailInput.setText(savedPaypalId);
        }
    }

    /**
     * Checks run in order, and only the first failing one acts: "" shows the empty-id dialog, a
     * non-email string shows the invalid dialog, the saved id finishes with no network call, and
     * anything else is sent to the server.
     */
    public final void submitPaypalId() {
        paypalIdInput = emailInput.getText().toString();
        if (paypalIdInput.length() == 0) {
            BaseDialog2 dialog = new BaseDialog2(PaypalAccountActivity.this);
            dialog.hideNegativeButton();
            dialog.setBottomMargin(12);
            dialog.setTitle(R.string.all_error_title);
            dialog.setMessageRes(R.string.redeem_input_empty_paypal_id);
            dialog.setPositiveListener((View v) -> dismissEmptyIdDialog(dialog, v));
            if (!isFinishing()) {
                dialog.show();
            }
        } else if (!EmailValidator.isValid(paypalIdInput)) {
            BaseDialog2 dialog = new BaseDialog2(PaypalAccountActivity.this);
            dialog.hideNegativeButton();
            dialog.setBottomMargin(12);
            dialog.setTitle(R.string.all_error_title);
            dialog.setMessageRes(R.string.redeem_registration_input_invalid_paypal_id);
            dialog.setPositiveListener((View v) -> dismissInvalidIdDialog(dialog, v));
            if (!isFinishing()) {
                dialog.show();
            }
        } else if (!paypalIdInput.equals(savedPaypalId)) {
            // The service is built with the stored auth token and the request is keyed by the
            // logged-in id from preferences.
            DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
            String loggedId = DraretecPreferences.getCashButtonLoggedId();

            // Work runs on the io scheduler and results are observed on the main thread, so both
            // handlers may touch views and dialogs.
            service.setPaypalId(loggedId, paypalIdInput)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            .subscribe((UserInfo response) -> handleSaveResponse(response),
                    (Throwable e) -> handleSaveError(e));
        } else {
            finish();
        }
    }

    private static void dismissEmptyIdDialog(BaseDialog2 dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissInvalidIdDialog(BaseDialog2 dialog, View view) {
        dialog.dismiss();
    }

    private void handleSaveResponse(UserInfo response) {
        // On success the profile is updated and the activity finishes with result -2; if
        // PersonalProfile.build returns null, nothing visible happens and the screen stays open.
        if (!response.hasErrors()) {
            // Set current user information
            PersonalProfile personalProfile = PersonalProfile.build(response);
            if (personalProfile != null) {
                PersonalProfile.setPersonalProfile(personalProfile);
                setResult(-2);
                finish();
            }
        } else {
            List<ResponseError> errors = response.getErrors();
            // Only the first error's message is shown; an empty error list produces no dialog.
            if (errors.size() > 0) {
                Message message = errorHandler.obtainMessage(-3, errors.get(0).getMessage());
                errorHandler.sendMessage(message);
            }
        }
    }

    /**
     * Any failure, such as a network error, maps to message -2 and the generic unknown-error text.
     */
    private void handleSaveError(Throwable e) {
        errorHandler.sendEmptyMessage(-2);
    }

    /**
     * Declared static, so it holds no implicit reference to the enclosing activity; the context it
     * receives is cast to Activity and must be one.
     */
    static final class ErrorHandler extends MessageHandler {
        public ErrorHandler(Context context) {
            super(context);
        }

        @Override
        public final void handleMessage(final Object context, Message msg) {
            // Skips the dialog when there is no context or the activity is finishing, since a
            // dialog cannot be shown on a closing window.
            if (context != null && !((Activity) context).isFinishing()) {
                BaseDialog2 dialog = new BaseDialog2((Context) context);
                dialog.hideNegativeButton();
                dialog.setBottomMargin(12);
                String message = null;

                // Codes -2 and -1 both give the generic unknown-error text; any other code leaves
                // the message null.
                switch (msg.what) {
                    case -3:
                        message = (String) msg.obj;
                        break;
                    case -2:
                    {
                        Activity activity = (Activity) context;
                        message = activity.getResources().getString(R.string.all_error_unknown);
                    }
                    break;
                    case -1:
                    {
                        Activity activity = (Activity) context;
                        message = activity.getResources().getString(R.string.all_error_unknown);
                    }
                    break;
                    default:
                        break;
                }
                dialog.setTitle(R.string.all_error_title);
                dialog.setMessageText(message);
                dialog.setPositiveListener((View v) -> dismissErrorDialog(dialog, v));
                dialog.show();
            }
        }

        private static void dismissErrorDialog(BaseDialog2 dialog, View view) {
            dialog.dismiss();
        }
    }
}
