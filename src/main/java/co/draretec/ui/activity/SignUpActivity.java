/*
 * Runs account registration as a sequence of fragments sharing one container and one action
 * button. Email sign-up goes from A (credentials) to B (birthday and gender), and pressing the
 * button on B sends the combined values. A Facebook sign-up, flagged by the "isFromFB" extra,
 * starts and ends on C. Both server paths build the parameter map through ApiHelper and disable
 * the button while waiting. On success they save the profile, request an access token, record the
 * auth type and finish with RESULT_OK. Server-reported and transport errors are posted to
 * SignUpErrorHandler, which shows them in a dialog.
 */
package co.draretec.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.ResponseError;
import co.draretec.model.UserInfo;
import co.draretec.ui.fragment.DatePickerFragment;
import co.draretec.ui.fragment.SignUpFragmentA;
import co.draretec.ui.fragment.SignUpFragmentB;
import co.draretec.ui.fragment.SignUpFragmentC;
import co.draretec.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AdjustHelper;
import unnamed.AnalyticsHelper;
import unnamed.AnalyticsTracker;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.DeviceIdHelper;
import unnamed.ErrorType;
import unnamed.FacebookLoginHelper;
import unnamed.ApiHelper;
import unnamed.DraretecPreferences;
import unnamed.LoadingDialog;
import unnamed.Logger6;
import unnamed.MessageHandler;
import unnamed.SignatureHelper;

public class SignUpActivity extends FragmentActivity {
    private static final String logTag = Logger6.tagFor(SignUpActivity.class);

    private ScrollView scrollView;
    private Button signUpButton;

    private Fragment fragmentA;
    private Fragment fragmentB;
    private Fragment fragmentC;

    /**
     * Compared by identity with the three fragment fields to decide what the button and back key
     * do; only showFragment sets it.
     */
    private Fragment currentFragment;
    SignUpErrorHandler handler;

    /**
     * Read once from the intent. It picks the starting fragment, the action bar title and the auth
     * type saved after success.
     */
    boolean isFromFacebook = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        handler = new SignUpErrorHandler(this);

        fragmentA = new SignUpFragmentA();
        fragmentB = new SignUpFragmentB();
        fragmentC = new SignUpFragmentC();

        Intent intent = this.getIntent();
        if (intent != null) {
            isFromFacebook = intent.getBooleanExtra("isFromFB", false);
        }

        scrollView = (ScrollView) findViewById(R.id.activity_sign_up_scrollview);

        signUpButton = (Button) findViewById(R.id.signup_button);
        // Starts disabled; only setSignUpButtonEnabled, which is public, turns it back on and
        // restyles it.
        signUpButton.setEnabled(false);

        signUpButton.setOnClickListener((v) -> onSignUpClicked(v));

        if (!isFromFacebook) {
            // Email sign-up gets an action bar back action that routes through onBackPressed, so
            // on B it returns to A; the Facebook flow passes null.
            ViewUtils.setupActionBar(this, R.string.sign_up_action_bar_title, () -> goBack());
        } else {
            ViewUtils.setupActionBar(this, R.string.sign_up_action_bar_title_additional_info, null);
        }

        if (!isFromFacebook) {
            showFragment(fragmentA);
        } else {
            showFragment(fragmentC);
        }
    }

    private void goBack() {
        onBackPressed();
    }

    private void onSignUpClicked(View signUpButton) {
        ViewUtils.hideKeyboard(this);

        // A advances to B only when its inputs validate. The button is disabled again on arrival
        // at B, so B's inputs must re-enable it.
        if (currentFragment == fragmentA) {
            SignUpFragmentA fragment = (SignUpFragmentA) fragmentA;

            if (fragment.validateInputs()) {
                showFragment(fragmentB);
                setSignUpButtonEnabled(false);
            }
        } else if (currentFragment == fragmentB) {
            // This analytics event fires on each press while B is shown, before validation.
            AdjustHelper.trackEvent("jsmgok");

            final String nickname;
            final String password;
            final String birthday;
            final int gender;

            SignUpFragmentA accountFragment = (SignUpFragmentA) fragmentA;
            nickname = accountFragment.getEmail();
            password = accountFragment.getPassword();

            SignUpFragmentB profileFragment = (SignUpFragmentB) fragmentB;
            String rawBirthday = profileFragment.getBirthday();
            // The birthday is converted before validation runs, and the converted string is what
            // gets sent.
            birthday = formatBirthday(rawBirthday);
            gender = profileFragment.getGenderSelection();

            if (profileFragment.validate()) {

                final String deviceId = DeviceIdHelper.getDeviceId(getApplicationContext());

                // A saved "rec_code" becomes the referrer; with none saved, an empty string is
                // sent instead.
                String tempReferral = DraretecPreferences.getInstance().getString("rec_code", null);
                final String referrer;
                if (tempReferral == null) {
                    referrer = "";
                } else {
                    referrer = tempReferral;
                }

                final TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                final String networkOperator = manager.getNetworkOperatorName();

                // The auth type goes to the server as the enum ordinal written as a decimal
                // string.
                String authType = String.valueOf(PersonalProfile.AuthType.Email.ordinal());
                String phoneNumber = null;
                String email = nickname;
                String lastName = null;
                String loginId = null;

                String passwordValue = password;
                String passwordConfirmation = password;

                // Positional arguments: the email entered on A fills the email slot, and the
                // password fills both password and confirmation. Phone, last name and login id are
                // null. The last two arguments carry the AES-encrypted device id and the Google
                // Play services flag.
                final Map<String, String> params = ApiHelper.buildSignUpParams(authType, phoneNumber, email, passwordValue, passwordConfirmation, lastName, loginId, birthday, String.valueOf(gender), "0", referrer, deviceId,
                        String.valueOf(DraretecPreferences.isRunOnRootedDevice()), networkOperator, SignatureHelper.encryptAes(deviceId), String.valueOf(MainApplication.getInstance().getMainHelper().supportGooglePlayService.booleanValue()));


                // Common parameters are added into the same map before it is sent.
                ApiHelper.addCommonParams(params);

                setSignUpButtonEnabled(false);

                // The dialog blocks touches for the whole request and is dismissed in both the
                // success and error callbacks.
                final LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.blockTouches();
                if (!isFinishing()) {
                    loadingDialog.show();
                }

                ApiHelper.signUp(params, new ApiHelper.ResultCallback2() {
                    @Override
                    public void onSuccess(final Object obj) {
                        UserInfo myInfo = (UserInfo) obj;
                        loadingDialog.dismiss();
                        setSignUpButtonEnabled(true);
                        // A clean response becomes a profile that is saved before the token
                        // request. If build returns null, nothing further happens: no finish and
                        // no message.
                        if (!myInfo.hasErrors()) {
                            final PersonalProfile personalProfile = PersonalProfile.build(myInfo);
                            if (personalProfile != null) {

                                if (personalProfile.getEmail() == null || personalProfile.getEmail().equals("")) {
                                    AnalyticsHelper.logEmailNull();
                                }

                                // save user info and login
                                PersonalProfile.savePersonalProfile(personalProfile);
                                AnalyticsHelper.logSignUpSuccess();
                                // The token request uses the profile's nickname and the password
                                // typed on A. Its two callbacks record the sign-up through
                                // AnalyticsTracker, differing only in the save flag.
                                AuthManager.requestAccessToken(SignUpActivity.this,
                                        personalProfile.getNickname(),
                                        password,
                                        () -> launchProfileEditorWithSave(personalProfile),
                                        () -> launchProfileEditor(personalProfile)
                                );

                                List<Boolean> recommend = myInfo.getRecommend();
                                // Only the first entry of the recommend list counts. A null or
                                // empty list reads as false, and only true triggers
                                // fetchUserStats.
                                boolean defaultValue = recommend != null && recommend.size() > 0 ? recommend.get(0) : false;
                                if (defaultValue) {

                                    AnalyticsHelper.fetchUserStats(null);
                                }

                                // B is reachable only from A, and A is shown only when
                                // isFromFacebook is false, so this branch stores the Email
                                // ordinal.
                                DraretecPreferences.setAuthType(isFromFacebook ? PersonalProfile.AuthType.Facebook.ordinal() : PersonalProfile.AuthType.Email.ordinal());

                                // The result is set before finish so the caller receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            // show error dialog
                            List<ResponseError> errorList = myInfo.getErrors();
                            // Only the first server error is shown, and an empty error list shows
                            // nothing. An empty message is replaced by the generic unknown-error
                            // string; the else branch reassigns the same text.
                            if (errorList.size() > 0) {
                                String errorMessage = errorList.get(0).getMessage();
                                if (errorMessage.equals("")) {
                                    errorMessage = getResources().getString(R.string.all_error_unknown);
                                } else {
                                    errorMessage = errorList.get(0).getMessage();
                                }
                                // The what code is the ERROR_DATA_PROCESSING ordinal. The handler
                                // maps it back with ErrorType.fromOrdinal and shows msg.obj as the
                                // text.
                                Message msg = handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), errorMessage);
                                handler.sendMessage(msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadingDialog.dismiss();
                        setSignUpButtonEnabled(true);
                        AnalyticsHelper.logSignUpError();

                        String errMsg = ApiHelper.errorMessage(t);

                        Message msg = handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), errMsg);
                        handler.sendMessage(msg);
                    }
                });


            }


        } else if (currentFragment == fragmentC) {
            // Facebook identity comes from the "fb_email", "fb_id" and "sex" extras, with sex
            // defaulting to -1. Email and birthday come from fragment C's fields.
            Intent intent = this.getIntent();
            if (intent != null) {
                String fb_email = intent.getStringExtra("fb_email");
                String fb_id = intent.getStringExtra("fb_id");
                int sex = intent.getIntExtra("sex", -1);

                String pEmail = null;
                String pBirthday = null;

                SignUpFragmentC facebookFragment = (SignUpFragmentC) fragmentC;
                pEmail = facebookFragment.getEmail();
                pBirthday = facebookFragment.getBirthday();
                pBirthday = formatBirthday(pBirthday);


                if (facebookFragment.validate()) {
                    final String deviceId = DeviceIdHelper.getDeviceId(getApplicationContext());

                    String tempReferral = DraretecPreferences.getInstance().getString("rec_code", null);
                    final String referrer;
                    if (tempReferral == null) {
                        referrer = "";
                    } else {
                        referrer = tempReferral;
                    }

                    final TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                    final String networkOperator = manager.getNetworkOperatorName();

                    // fb_id fills both the phone number and the login id, and fb_email fills the
                    // last name slot. The passwords are null, and the device id also fills the
                    // deviceModel argument. The final argument is null where the email path sends
                    // the Google Play services flag.
                    String authType = String.valueOf(PersonalProfile.AuthType.Facebook.ordinal());
                    String phoneNumber = fb_id;
                    String email = pEmail;
                    String lastName = fb_email;
                    String loginId = fb_id;
                    String birthday = pBirthday;
                    String gender = String.valueOf(sex);
                    String deviceModel = deviceId;
                    String isRooted = String.valueOf(DraretecPreferences.isRunOnRootedDevice());
                    String telecom = networkOperator;
                    String encryptedImei = SignatureHelper.encryptAes(deviceId);
                    String requester = null;

                    Map<String, String> params = ApiHelper.buildSignUpParams(authType, phoneNumber, email, null, null, lastName, loginId, birthday, gender, "0", referrer, deviceModel, isRooted, telecom, encryptedImei, requester);

                    ApiHelper.addCommonParams(params);

                    // This path shows no loading dialog, so the disabled button is the only guard
                    // against repeated presses.
                    setSignUpButtonEnabled(false);

                    ApiHelper.signUp(params, new ApiHelper.ResultCallback2() {
                        @Override
                        public void onSuccess(final Object obj) {

                            UserInfo myInfo = (UserInfo) obj;
                            setSignUpButtonEnabled(true);
                            if (!myInfo.hasErrors()) {
                                final PersonalProfile personalProfile = PersonalProfile.build(myInfo);
                                if (personalProfile != null) {

                                    if (personalProfile.getEmail() == null || personalProfile.getEmail().equals("")) {
                                        AnalyticsHelper.logEmailNull();
                                    }


                                    // save user info and login
                                    PersonalProfile.savePersonalProfile(personalProfile);

                                    AnalyticsHelper.logSignUpSuccess();
                                    // The Facebook token is refreshed from FacebookLoginHelper at
                                    // this moment rather than read from the intent.
                                    AuthManager.requestAccessToken(SignUpActivity.this,
                                            personalProfile.getNickname(),
                                            FacebookLoginHelper.refreshCurrentAccessToken().getToken(),// the Facebook access token is used as the password
                                            () -> launchProfileEditorWithSave(personalProfile),
                                            () -> launchProfileEditor(personalProfile)
                                    );

                                    List<Boolean> recommend = myInfo.getRecommend();
                                    boolean defaultValue = recommend != null && recommend.size() > 0 ? recommend.get(0) : false;
                                    if (defaultValue) {
                                        AnalyticsHelper.fetchUserStats(null);
                                    }

                                    DraretecPreferences.setAuthType(isFromFacebook ? PersonalProfile.AuthType.Facebook.ordinal() : PersonalProfile.AuthType.Email.ordinal());

                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                // show error dialog
                                List<ResponseError> errorList = myInfo.getErrors();
                                if (errorList.size() > 0) {
                                    String errorMessage = errorList.get(0).getMessage();
                                    if (errorMessage.equals("")) {
                                        errorMessage = getResources().getString(R.string.all_error_unknown);
                                    } else {
                                        errorMessage = errorList.get(0).getMessage();
                                    }
                                    Message msg = handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), errorMessage);
                                    handler.sendMessage(msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            setSignUpButtonEnabled(true);
                            AnalyticsHelper.logSignUpError();

                            String errMsg = ApiHelper.errorMessage(t);

                            Message msg = handler.obtainMessage(ErrorType.ERROR_DATA_PROCESSING.ordinal(), errMsg);
                            handler.sendMessage(msg);
                        }
                    });
                }

            }
        }
    }

    /**
     * The enabled state and colors change together: white text on emerald when enabled, gray
     * shades when disabled.
     */
    public final void setSignUpButtonEnabled(boolean enabled) {
        if (enabled) {
            signUpButton.setEnabled(true);
            signUpButton.setTextColor(ContextCompat.getColor(this, R.color.draretec_white1));
            signUpButton.setBackgroundColor(ContextCompat.getColor(this, R.color.draretec_emerald));
        } else {
            signUpButton.setEnabled(false);
            signUpButton.setTextColor(ContextCompat.getColor(this, R.color.draretec_gray3));
            signUpButton.setBackgroundColor(ContextCompat.getColor(this, R.color.draretec_gray2));
        }
    }

    /**
     * Swaps the fragment into the container, relabels the button and records the current fragment.
     * commit only schedules the transaction, so currentFragment changes before the swap is drawn.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.activity_sign_up_fragment, fragment);
        transaction.commit();
        updateButtonLabel(fragment);
        currentFragment = fragment;
    }

    /**
     * A reads "next", B reads "register" and C reads "done"; any other fragment leaves the label
     * unchanged.
     */
    private void updateButtonLabel(Fragment fragment) {
        if (fragment == fragmentA) {
            signUpButton.setText(R.string.sign_up_button_label_next);
        } else if (fragment == fragmentB) {
            signUpButton.setText(R.string.sign_up_button_label_register);
        } else if (fragment == fragmentC) {
            signUpButton.setText(R.string.sign_up_button_label_done);
        }
    }

    @Override
    public void onBackPressed() {
        // Back on B shows the same A instance again instead of leaving; on A or C the activity's
        // default back runs.
        if (currentFragment == fragmentB) {
            showFragment(fragmentA);
        } else {
            super.onBackPressed();
        }
    }


    private void scrollToY(int y) {
        scrollView.scrollTo(0, y);
    }

    /**
     * Waits 300 ms, then scrolls vertically to y with x fixed at 0.
     */
    public final void scrollToYDelayed(final int y) {
        scrollView.postDelayed(() -> scrollToY(y), 300);
    }

    /**
     * The picker receives the EditText to fill through its dateField before it is shown under the
     * tag "datePicker".
     */
    public final void showDatePicker(EditText currentField) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment fragment = new DatePickerFragment();
        ((DatePickerFragment) fragment).dateField = currentField;
        fragment.show(fragmentManager, "datePicker");
    }

    private void launchProfileEditorWithSave(PersonalProfile personalProfile) {
        AnalyticsTracker.trackSignUpOrLogin(this, 1, personalProfile, true);
    }

    private void launchProfileEditor(PersonalProfile personalProfile) {
        AnalyticsTracker.trackSignUpOrLogin(this, 1, personalProfile, false);
    }

    /**
     * Expects space-separated text of an English month name, day and year. For example, "Mar 5
     * 1990" parses to month index 2, gains 1, and becomes "03/05/1990". An unparsable month, or a
     * non-numeric day or year, yields "".
     */
    private static String formatBirthday(String unstructured) {
        String[] unstructuredSplit = unstructured.split(" ");
        Date date = null;
        try {
            date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(unstructuredSplit[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String result = "";
        try {
            if (date != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar months count from 0, hence the +1.
                final int month = cal.get(Calendar.MONTH) + 1;
                final int day = Integer.valueOf(unstructuredSplit[1]);
                final int year = Integer.valueOf(unstructuredSplit[2]);

                result = String.format(Locale.ENGLISH, "%02d/%02d/%04d", month, day, year);
            }
        } catch (NumberFormatException ignored) {/* well, let it be the empty string. */ }
        return result;
    }

    /**
     * Maps the ErrorType ordinal in msg.what to text: fixed strings for connection, IMEI and
     * unknown errors, and msg.obj for data processing. Any other type leaves the message null. The
     * dialog has only a positive button, which dismisses it.
     */
    static final class SignUpErrorHandler extends MessageHandler {
        public SignUpErrorHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Object context, Message msg) {
            Context theContext = (Context) context;

            final BaseDialog2 dialog = new BaseDialog2(theContext);
            String errorMessage = null;

            switch (ErrorType.fromOrdinal(msg.what)) {
                case ERROR_NETWORK_CONNECTION:
                    errorMessage = theContext.getString(R.string.all_error_connection_failed);
                    break;
                case ERROR_INVALID_IMEI:
                    errorMessage = theContext.getString(R.string.all_error_invalid_imei);
                    break;
                case ERROR_DATA_PROCESSING:
                    errorMessage = (String) msg.obj;
                    break;
                case ERROR_UNKNOWN:
                    errorMessage = theContext.getResources().getString(R.string.all_error_unknown);
                    break;
            }

            dialog.setTitle(R.string.all_error_title);
            dialog.hideNegativeButton();
            dialog.setMessageText(errorMessage);
            dialog.setBottomMargin(12);
            dialog.setPositiveListener(v -> dismissDialog(dialog, v));

            try {
                // The cast requires the context to be an Activity; a failure in the cast or in
                // show is caught and logged.
                if (!((Activity) theContext).isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }

        private static void dismissDialog(BaseDialog2 dialog, View unused) {
            dialog.dismiss();
        }
    }

}
