/*
 * Shows the email and password form of a SignUpActivity, which every listener casts to. Both
 * fields get the same input type and typeface, the password is masked, and hints are set in code
 * only on older platforms. One click listener, one focus listener and one text watcher are shared
 * by both fields. Clicks and focus changes schedule a scroll, and edits enable the sign-up button
 * while both fields are non-empty. validateInputs reports the first failing rule in a dialog and
 * returns false.
 */
package co.draretec.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import co.draretec.R;
import co.draretec.ui.activity.SignUpActivity;
import co.draretec.util.ViewUtils;

import unnamed.BaseDialog2;
import unnamed.EmailValidator;
import unnamed.FontManager;

public class SignUpFragmentA extends Fragment {

    private Activity activity;
    private View rootView;

    EditText emailInput;
    EditText passwordInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = this.getActivity();
        this.rootView = inflater.inflate(R.layout.fragment_sign_up_a, container, false);

        this.emailInput = (EditText) this.rootView.findViewById(R.id.sign_up_input_email);
        this.emailInput.setSelected(true);
        this.emailInput.setInputType(ViewUtils.getTextInputType());
        this.emailInput.setTypeface(FontManager.getTertiaryBoldItalic());

        this.passwordInput = (EditText) this.rootView.findViewById(R.id.sign_up_input_password);
        this.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        this.passwordInput.setSelected(true);
        this.passwordInput.setInputType(ViewUtils.getTextInputType());
        this.passwordInput.setTypeface(FontManager.getTertiaryBoldItalic());

        // Below Lollipop (API 21) the hints are set here from string resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.emailInput.setHint(getResources().getString(R.string.all_email));
            this.passwordInput.setHint(getResources().getString(R.string.all_password));
        }

        // Truncated to int and shared by both fields' click and focus listeners.
        final int scrollUpOffset = (int)this.getResources().getDimension(R.dimen.scroll_up_fragment_sign_up_a);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((SignUpActivity)getActivity()).scrollToYDelayed(scrollUpOffset);
            }
        };

        // hasFocus is not checked, so both gaining and losing focus schedule a scroll, and moving
        // between the two fields triggers two.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                ((SignUpActivity)getActivity()).scrollToYDelayed(scrollUpOffset);
            }
        };

        // The single watcher is attached to both fields, so an edit in either one re-evaluates
        // both values.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are reselected on any edit, undoing the cleared state dismissDialog
                // left on whichever field failed.
                emailInput.setSelected(true);
                passwordInput.setSelected(true);
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // getActivity() is null once the fragment is detached, so a late text event skips
                // the button update.
                SignUpActivity activity = (SignUpActivity)getActivity();
                if (activity != null) {
                    String email = getEmail();
                    String password = getPassword();
                    // With email "a@b" and password "" the button stays disabled, and with both
                    // non-empty it is enabled. Format and length are left to validateInputs.
                    boolean isEnabled = email.length() > 0 && password.length() > 0;

                    if (isEnabled) {
                        activity.setSignUpButtonEnabled(true);
                    } else {
                        activity.setSignUpButtonEnabled(false);
                    }
                }
            }
        };

        this.emailInput.addTextChangedListener(textWatcher);
        this.emailInput.setOnClickListener(clickListener);
        this.emailInput.setOnFocusChangeListener(focusChangeListener);
        this.passwordInput.addTextChangedListener(textWatcher);
        this.passwordInput.setOnClickListener(clickListener);
        this.passwordInput.setOnFocusChangeListener(focusChangeListener);

        return this.rootView;
    }

    /**
     * Checks run in order: email empty, email format, password empty, password length. Only the
     * first failure is reported, so with email "x" and an empty password the email format error is
     * shown and the password is not examined.
     */
    public final boolean validateInputs() {
        View errorView = null;
        String errorMessage = null;
        String email = this.getEmail();
        String password = this.getPassword();
        BaseDialog2 dialog = new BaseDialog2(this.activity);
        dialog.setTitle(R.string.all_error_title);
        dialog.setBottomMargin(12);
        dialog.hideNegativeButton();

        if (email == null || email.length() == 0) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_username);
            errorView = this.emailInput;
        }
        else if (!EmailValidator.isValid(email)) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_incorrect_username);
            errorView = this.emailInput;
        }
        else if (password == null || password.length() == 0) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_password);
            errorView = this.passwordInput;
        }
        else if (password.length() < 6) {
            errorMessage = getResources().getString(R.string.all_error_too_short_password);
            errorView = this.passwordInput;
        }

        if (errorMessage != null) {
            View finalErrorView = errorView;
            // Cancelable, so the dialog can close without the positive listener running, and then
            // focus is not moved to the error field.
            dialog.setCancelable(true);
            dialog.setMessageText(errorMessage);
            dialog.setPositiveListener(v -> dismissDialog(dialog, finalErrorView, v));

            // The dialog is skipped if the activity is gone or finishing, but false is still
            // returned.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }

            return false;
        }

        return true;
    }

    /**
     * Closes the dialog, then clears the offending field's selected state and gives it focus. A
     * null view only closes the dialog.
     */
    private static void dismissDialog(BaseDialog2 dialog, View view, View v) {
        dialog.dismiss();

        if (view != null) {
            view.setSelected(false);
            view.requestFocus();
        }
    }

    public final String getEmail() {
        return this.emailInput.getText().toString();
    }

    public final String getPassword() {
        return this.passwordInput.getText().toString();
    }
}
