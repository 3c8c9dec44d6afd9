/*
 * Turns the shared dialog into a create-password form by swapping its content area for two
 * password fields and a message label. On submit it checks the input locally and then sends an
 * AES-encrypted payload to the setPassword endpoint. The reply arrives on the main thread, and a
 * separate result dialog reports the outcome.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.network.DraretecService;

import com.facebook.AccessToken;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class CreatePasswordDialog extends BaseDialog2 {
    private static final String TAG = Logger6.tagFor(CreatePasswordDialog.class);

    private View createPasswordView;

    private LayoutInflater inflater;
    private EditText passwordField;
    private EditText confirmPasswordField;

    public CreatePasswordDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        super.initViews();

        // Runs from the base constructor, so the context field is already set but this class's own
        // constructor body has not run yet.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(inflater != null) {
            // Inflated against contentView with attachToRoot false, so the view gets FrameLayout
            // params without being added twice. The cast requires contentView to be a FrameLayout.
            createPasswordView = inflater.inflate(R.layout.view_create_password, (FrameLayout)contentView, false);
            createPasswordView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            passwordField = (EditText)createPasswordView.findViewById(R.id.txt_password);
            passwordField.setSelected(true);
            passwordField.setTypeface(FontManager.getTertiaryBoldItalic());

            confirmPasswordField = (EditText)createPasswordView.findViewById(R.id.txt_confirm_password);
            confirmPasswordField.setSelected(true);
            confirmPasswordField.setTypeface(FontManager.getTertiaryBoldItalic());

            // Repoints the inherited messageView at the label in the new layout, so the setText
            // below and every base-class message setter write here.
            messageView = (TextView)createPasswordView.findViewById(R.id.lbl_message);
            messageView.setTypeface(FontManager.getTertiaryBold());

            ((FrameLayout)contentView).removeAllViews();

            if(createPasswordView != null) {
                ((FrameLayout) contentView).addView(createPasswordView);
            }
        }

        titleView.setText(R.string.setting_account_create_password);
        messageView.setText(R.string.setting_account_msg_create_password);
        positiveButton.setText(R.string.all_submit_uppercase);

        // Only the submit button stays visible. The neutral button is already hidden by the base
        // class.
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);

        // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so the fields stay on
        // screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        positiveButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The form closes on every submit before any checks run, so an error dialog
                // appears alone and the user has to reopen the form to retry.
                dismiss();

                String password = passwordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();

                // One plain error dialog is prepared up front, with a 12 dp bottom margin and no
                // negative button. Only the matching check shows it.
                BaseDialog2 dialog = new BaseDialog2(context);

                dialog.setBottomMargin(12);
                dialog.hideNegativeButton();

                // Checks run in this order: empty field, length below 6, then mismatch. For
                // example, "abc12" with a matching confirmation fails at the length check and
                // never reaches the equality test.
                if(password.length() == 0 || confirmPassword.length() == 0) {
                    dialog.setTitleText(context.getResources().getString(R.string.setting_change_password));
                    dialog.setMessageText(context.getResources().getString(R.string.all_error_input_empty_password));
                    dialog.show();

                    return;
                }

                if(password.length() < 6) {
                    dialog.setTitleText(context.getResources().getString(R.string.setting_change_password));
                    dialog.setMessageText(context.getResources().getString(R.string.all_error_too_short_password));
                    dialog.show();

                    return;
                }

                if(!password.equals(confirmPassword)) {
                    dialog.setTitleText(context.getResources().getString(R.string.setting_change_password));
                    dialog.setMessageText(context.getResources().getString(R.string.all_error_invalid_password2));
                    dialog.show();

                    return;
                }

                // Without a current access token the method returns without showing anything.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if(null == accessToken) {
                    return;
                }

                // The plaintext is pipe-joined as millis|loggedId|deviceId|token|password, for
                // example "1700000000000|42|dev|tok|secret". All of it is encrypted together and
                // sent as one field.
                String dataToBeEncrypted = String.format("%d|%s|%s|%s|%s",
                                                System.currentTimeMillis(),
                                                DraretecPreferences.getCashButtonLoggedId(),
                                                DeviceIdHelper.getDeviceId(app),
                                                accessToken.getToken(),
                                                password);

                // The network call runs on the io scheduler, and both handlers run on the main
                // thread, so they can build dialogs directly.
                ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                        .setPassword(DraretecPreferences.getCashButtonLoggedId(),
                                                        DeviceIdHelper.getDeviceId(MainApplication.getInstance()),
                                                        SignatureHelper.encryptAes(dataToBeEncrypted))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::handleResponse, this::handleError);
            }

            private void handleResponse(String response) {
                // The reply is matched by substring. Any text without "success" counts as a
                // failure, and the known phrases only choose the analytics error code (1 to 3, or
                // 4 for anything else). Every failure shows the same message.
                if(!response.toString().contains("success")) {
                    if (response.toString().contains("Permission Denied")) {
                        EventType2 type = EventType2.CREATE_PASSWORD;
                        int code = 1;
                        ServerErrorMessage msg = new ServerErrorMessage("error code = " + String.valueOf(code));

                        AnalyticsHelper.logErrorEvent();

                        showResultDialog(R.string.setting_change_password, R.string.setting_account_change_password_failed);
                    } else if (response.toString().contains("No such a user")) {
                        EventType2 type = EventType2.CREATE_PASSWORD;
                        int code = 2;
                        ServerErrorMessage msg = new ServerErrorMessage("error code = " + String.valueOf(code));

                        AnalyticsHelper.logErrorEvent();

                        showResultDialog(R.string.setting_change_password, R.string.setting_account_change_password_failed);
                    } else if (response.toString().contains("Password already set")) {
                        EventType2 type = EventType2.CREATE_PASSWORD;
                        int code = 3;
                        ServerErrorMessage msg = new ServerErrorMessage("error code = " + String.valueOf(code));

                        AnalyticsHelper.logErrorEvent();

                        showResultDialog(R.string.setting_change_password, R.string.setting_account_change_password_failed);
                    } else {
                        EventType2 type = EventType2.CREATE_PASSWORD;
                        int code = 4;
                        ServerErrorMessage msg = new ServerErrorMessage("error code = " + String.valueOf(code));

                        AnalyticsHelper.logErrorEvent();

                        showResultDialog(R.string.setting_change_password, R.string.setting_account_change_password_failed);
                    }

                    return;
                }

                // Requires the context to be an Activity. The success dialog is skipped while that
                // Activity is finishing.
                if(null != context && false == ((Activity)context).isFinishing()) {
                    // hasPassword is read before setHasPassword, so the first successful call
                    // shows the "set" message and later calls show the "changed" message.
                    if (!DraretecPreferences.hasPassword()) {
                        showResultDialog(R.string.setting_account_create_password, R.string.setting_account_set_password_success);
                    } else {
                        showResultDialog(R.string.setting_change_password, R.string.setting_account_change_password_success);
                    }
                }

                DraretecPreferences.setHasPassword();
            }

            private void handleError(Throwable error) {
                EventType2 type = EventType2.CREATE_PASSWORD;
                // Transport or parse errors are logged as code 5 and show the same failure dialog
                // as a rejected reply.
                int code = 5;
                ServerErrorMessage msg = new ServerErrorMessage("error code = " + String.valueOf(code));

                AnalyticsHelper.logErrorEvent();

                showResultDialog(R.string.setting_change_password, R.string.setting_account_change_password_failed);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showResultDialog(int title, int message) {
        // Showing a dialog on a finishing Activity is avoided by returning early. The cast
        // requires the context to be an Activity.
        if(((Activity)context).isFinishing()) {
            return;
        }

        BaseDialog2 dialog = new BaseDialog2(context);
        dialog.setTitle(title);
        dialog.setMessageRes(message);
        dialog.hideNegativeButton();
        dialog.show();
    }
}
