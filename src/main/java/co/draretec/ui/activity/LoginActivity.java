/*
 * Runs a login screen that swaps a login form and a password-reset form in one container, with one
 * shared button whose label, action bar title, terms visibility and click action follow the form
 * currently shown. A login attempt checks the form, then sends email, password and device id
 * through an unauthenticated service on an io thread. The result comes back on the main thread
 * while a non-cancelable loading dialog is up. A JSON body becomes a saved profile handed to
 * finishLogin, which requests an access token, updates preferences and wallet, and closes with
 * RESULT_OK; a plain-text body becomes an error dialog.
 */
package co.draretec.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ScrollView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.WalletItem;
import co.draretec.network.DraretecService;
import co.draretec.ui.fragment.LogInFragment;
import co.draretec.ui.fragment.ResetPasswordFragment;
import co.draretec.ui.view.CustomButton;
import co.draretec.ui.view.CustomTextView;
import co.draretec.util.ViewUtils;

import com.facebook.CallbackManager;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsTracker;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.DeviceIdHelper;
import unnamed.ErrorDialogHandler;
import unnamed.ErrorType;
import unnamed.EventType2;
import unnamed.ApiHelper;
import unnamed.DraretecPreferences;
import unnamed.HttpClientFactory;
import rx.schedulers.Schedulers;
import unnamed.LoadingDialog;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ServerErrorMessage;

public class LoginActivity extends FragmentActivity {

    static final String TAG = Logger6.tagFor(LoginActivity.class);

    private CustomButton loginButton;
    private CustomTextView termsAndPrivacyView;
    private ScrollView scrollView;

    public CallbackManager callbackManager;

    public ErrorDialogHandler handler;

    public Fragment resetPasswordFragment;
    Fragment loginFragment;

    /**
     * Null until the first showFragment call; the click handler compares it by identity with the
     * two fragment instances created in onCreate.
     */
    Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_log_in);

        this.handler = new ErrorDialogHandler(this);

        this.loginFragment = new LogInFragment();
        this.resetPasswordFragment = new ResetPasswordFragment();

        this.scrollView = (ScrollView) this.findViewById(R.id.activity_log_in_scrollview);

        this.termsAndPrivacyView = (CustomTextView) this.findViewById(R.id.terms_and_privacy);
        // The layout text is read back as HTML markup and replaced with the parsed Spanned so its
        // links render; LinkMovementMethod makes those links respond to taps.
        this.termsAndPrivacyView.setText(Html.fromHtml((String)((this.termsAndPrivacyView.getText()))));
        this.termsAndPrivacyView.setMovementMethod(LinkMovementMethod.getInstance());

        ViewUtils.styleLinks(this.termsAndPrivacyView);

        this.loginButton = (CustomButton)this.findViewById(R.id.login_button);
        // Starts disabled; only updateLoginButton(true) turns it back on.
        this.loginButton.setEnabled(false);
        this.loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ViewUtils.hideKeyboard(LoginActivity.this);

                // Identity checks against the two fields, so any other fragment makes a click do
                // nothing beyond hiding the keyboard.
                if (currentFragment == loginFragment)
                {
                    attemptLogin();
                }
                else if (currentFragment == resetPasswordFragment)
                {
                    LoginActivity activity = LoginActivity.this;
                    AdjustHelper.trackEvent("xuj3dm");
                    ResetPasswordFragment resetPasswordFragment = ((ResetPasswordFragment) activity.resetPasswordFragment);
                    String email = resetPasswordFragment.getEmail();
                    // Nothing is sent unless the reset form validates; on success the login form
                    // is shown again, while an exception is only logged and the reset form stays.
                    if (resetPasswordFragment.validateInput()) {
                        try {
                            ApiHelper.resetPassword(activity, DraretecPreferences.getCashButtonLoggedId(), email);
                            activity.showFragment(activity.loginFragment);
                            return;
                        } catch (Exception exception) {
                            String tag = LoginActivity.TAG;
                            Logger6.logVerbose("error=%s", exception.getMessage());
                            return;
                        }
                    }
                }
            }
        });

        ViewUtils.setActionBarTitle(this, R.string.log_in_action_bar_title, null);

        // Sets currentFragment as well, so the first click goes to attemptLogin.
        this.showFragment(this.loginFragment);
    }

    /**
     * Besides the enabled flag, text and background colors swap between the white-on-emerald and
     * gray palettes so the state is visible.
     */
    public final void updateLoginButton(boolean shouldEnable) {

        if (shouldEnable) {

            this.loginButton.setEnabled(true);
            this.loginButton.setTextColor(ContextCompat.getColor(this, R.color.draretec_white1));
            this.loginButton.setBackgroundColor(ContextCompat.getColor(this, R.color.draretec_emerald));

        } else {

            this.loginButton.setEnabled(false);
            this.loginButton.setTextColor(ContextCompat.getColor(this, R.color.draretec_gray3));
            this.loginButton.setBackgroundColor(ContextCompat.getColor(this, R.color.draretec_gray2));
        }
    }

    /**
     * The three update helpers compare the argument rather than currentFragment, which is set
     * last; a fragment that is neither form keeps the previous label, title and terms visibility.
     */
    public final void showFragment(Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_log_in_fragment, f);
        transaction.commit();
        this.updateButtonLabel(f);
        this.updateActionBarTitle(f);
        this.updateButtonState(f);
        this.currentFragment = f;
    }

    private void updateButtonLabel(Fragment fragment) {
        if (fragment == loginFragment) {
            loginButton.setText(R.string.log_in_button_label_login);
        } else if (fragment == resetPasswordFragment) {
            loginButton.setText(R.string.log_in_button_label_reset);
        }
    }

    private void updateActionBarTitle(Fragment fragment) {
        if (fragment == loginFragment) {
            ViewUtils.setActionBarTitle(this, R.string.log_in_action_bar_title, null);
        } else if (fragment == resetPasswordFragment) {
            ViewUtils.setActionBarTitle(this, R.string.log_in_action_bar_title_password_reset, null);
        }
    }

    /**
     * Only toggles the terms text: shown with the login form, hidden with the reset form.
     */
    private void updateButtonState(Fragment fragment) {
        if (fragment == loginFragment) {
            setTermsVisible(true);
        } else if (fragment == resetPasswordFragment) {
            setTermsVisible(false);
        }
    }

    public final void setTermsVisible(boolean visible) {
        if (!visible) {
            this.termsAndPrivacyView.setVisibility(View.GONE);
        } else {
            this.termsAndPrivacyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scrolling runs 300 ms later on the scroll view's queue and moves vertically by y pixels; a
     * negative y scrolls up.
     */
    public final void scrollLoginViewBy(final int y) {

        this.scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                LoginActivity.this.scrollView.scrollBy(0, y);
            }
        }, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The two callbacks differ only in the flag passed to analytics (true or false). The steps
     * after the request do not depend on either callback, so preferences, wallet refresh and
     * finishing with RESULT_OK proceed whichever one runs.
     */
    public final void finishLogin(Context context, final int authType, final PersonalProfile profile, final String password) {
        AuthManager.requestAccessToken(context, profile.getNickname(), password,
                () -> startProfileFlowEnabled(authType, profile),
                () -> startProfileFlowDisabled(authType, profile)
        );

        DraretecPreferences.setTutorialDone();

        WalletItem.updateMyWallet(this);

        setResult(RESULT_OK);
        finish();
    }

    private void startProfileFlowEnabled(int authType, PersonalProfile profile) {
        AnalyticsTracker.trackSignUpOrLogin(this, authType, profile, true);
    }

    private void startProfileFlowDisabled(int authType, PersonalProfile profile) {
        AnalyticsTracker.trackSignUpOrLogin(this, authType, profile, false);
    }

    public final void attemptLogin() {

        AdjustHelper.trackEvent("4rnknd");

        // Stores values at the time of the login attempt.

        LogInFragment fragment = (LogInFragment) this.loginFragment;
        String email = fragment.getEmail();
        String password = fragment.getPassword();

        // Checks for a valid email address and password.
        if (!fragment.validateInput()) {
            return;
        }

        // The device id is the third login parameter; a server reply mentioning an invalid device
        // is mapped to its own error in handleLoginResponse.
        String imei = DeviceIdHelper.getDeviceId(MainApplication.getAppContext());

        final LoadingDialog pd = new LoadingDialog(LoginActivity.this);
        pd.setCancelable(false);
        // The dialog is not shown for an activity that is already finishing, but it is still
        // dismissed later by either handler.
        if (!LoginActivity.this.isFinishing())
            pd.show();

        // Network work runs on the io scheduler and both handlers run on the main thread, so
        // dialogs and dismissal touch views from the UI thread.
        ApiClient2.createUnauthenticatedService(DraretecService.class)
                .login(email, password, imei)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ResponseBody found) -> this.handleLoginResponse(password, pd, found), (Throwable e) -> this.handleLoginError(pd, e));
    }

    /**
     * The body is either a JSON profile or a plain-text error. Every Exception is caught, so the
     * dialog is always dismissed, and a read failure shows an error dialog.
     */
    private void handleLoginResponse(String password, LoadingDialog pd, ResponseBody found) {
        try {
            String resultJSON = HttpClientFactory.readBodyString(found);
            // Telling the reply kind apart relies on whether the body parses as a JSON object; for
            // example the body "Invalid user/password combination" fails to parse and takes the
            // error branch.
            if (LoginActivity.isValidJson(resultJSON)) {
                try {
                    PersonalProfile profile = PersonalProfile.parseJSON(resultJSON);
                    Logger6.logVerbose("profile=%s", profile);
                    PersonalProfile.savePersonalProfile(profile);
                    profile.getNickname();
                    AnalyticsHelper.trackLoginSuccess();
                    // Stores the Email auth type's ordinal as the saved auth type, while
                    // finishLogin receives the literal 2 as the auth type for analytics.
                    DraretecPreferences.setAuthType(PersonalProfile.AuthType.Email.ordinal());
                    this.finishLogin(this, 2, profile, password);
               } catch (JSONException e) {
                    EventType2 eventType = EventType2.LOGIN_EMAIL;
                    AnalyticsHelper.trackLoginError();
                    ErrorDialogHandler.showError(this, this.handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), "profile parse error"));
               }
            } else {
                EventType2 eventType = EventType2.LOGIN_EMAIL;
                ServerErrorMessage errorMessage = new ServerErrorMessage(resultJSON);
                AnalyticsHelper.trackLoginRejected();
                ErrorDialogHandler handler = this.handler;
                // The first two messages must match exactly, including case; the device case is a
                // lowercase substring test, so "Invalid Device ID" also maps to
                // ERROR_INVALID_IMEI. Any other text is shown as is under ERROR_DATA_PROCESSING.
                if (resultJSON.equals("Invalid user/password combination")) {
                    ErrorDialogHandler.showError(this, handler.obtainMessage(ErrorType.ERROR_INVALID_PASSWORD.ordinal()));
                } else if (resultJSON.equals("You cannot run Draretec on a rooted device or an emulator")) {
                    ErrorDialogHandler.showError(this, handler.obtainMessage(ErrorType.ERROR_ROOTED.ordinal()));
                } else if (resultJSON.toLowerCase().contains("invalid device")) {
                    ErrorDialogHandler.showError(this, handler.obtainMessage(ErrorType.ERROR_INVALID_IMEI.ordinal()));
                } else {
                    ErrorDialogHandler.showError(this, handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), resultJSON));
                }
            }
        } catch (Exception e) {
            EventType2 eventType = EventType2.LOGIN_EMAIL;
            AnalyticsHelper.trackLoginError();
            ErrorDialogHandler.showError(this, this.handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), ApiHelper.errorMessage(e)));
        }
        pd.dismiss();
    }

    /**
     * Handles transport-level failures such as no connection or an error status: records a login
     * error, shows the derived message and dismisses the dialog.
     */
    private void handleLoginError(LoadingDialog pd, Throwable e) {
        EventType2 eventType = EventType2.LOGIN_EMAIL;
        AnalyticsHelper.trackLoginError();
        String errorMessage = ApiHelper.errorMessage(e);
        ErrorDialogHandler.showError(this, this.handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), errorMessage));
        pd.dismiss();
    }

    /**
     * Only a JSON object counts; an array like "[]" or a bare string like "\"ok\"" makes the
     * constructor throw, so the result is false.
     */
    private static boolean isValidJson(String s) {
        try {
            new JSONObject(s);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
}
