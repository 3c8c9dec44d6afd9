/*
 * Shows a single email field for a password reset inside a LoginActivity, which every listener
 * casts to. A tap on the field, or the field gaining focus, scrolls the login view by a dimension
 * offset. Each edit enables the activity's button only while the field is non-empty.
 * validateInput, called from outside, shows a one-button error dialog for an empty or malformed
 * address and returns false. Dismissing that dialog clears the field's selected state and
 * refocuses it.
 */
package co.draretec.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.draretec.R;
import co.draretec.ui.activity.LoginActivity;
import co.draretec.ui.view.CustomEditText;

import unnamed.BaseDialog2;
import unnamed.EmailValidator;

public class ResetPasswordFragment extends Fragment {

    private Activity activity;
    private View rootView;

    CustomEditText emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = this.getActivity();
        this.rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        this.emailInput = (CustomEditText) this.rootView.findViewById(R.id.log_in_input_email);

        // The field starts selected. dismissDialog clears that state after an error, and the next
        // keystroke sets it again through onTextChanged.
        this.emailInput.setSelected(true);

        // Read once and truncated to int, then shared by the click and focus listeners.
        final int scrollUpOffset = (int)this.getResources().getDimension(R.dimen.scroll_up_fragment_reset_password);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((LoginActivity)getActivity()).scrollLoginViewBy(scrollUpOffset);
            }
        };

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus scrolls; losing focus does nothing.
                if (hasFocus) {
                    ((LoginActivity)getActivity()).scrollLoginViewBy(scrollUpOffset);
                }
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                emailInput.setSelected(true);
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // Only emptiness is checked here: typing "a" enables the button and deleting back
                // to "" disables it. Format checks happen in validateInput.
                boolean isEnabled = getEmail().length() > 0;

                if (isEnabled) {
                    ((LoginActivity)getActivity()).updateLoginButton(true);
                }
                else {
                    ((LoginActivity)getActivity()).updateLoginButton(false);
                }
            }
        };

        this.emailInput.setOnClickListener(clickListener);
        this.emailInput.setOnFocusChangeListener(focusChangeListener);
        this.emailInput.addTextChangedListener(textWatcher);
        return this.rootView;
    }

    /**
     * Relies on activity and emailInput set in onCreateView, so it must be called after the view
     * exists.
     */
    public final boolean validateInput() {
        String email = this.getEmail();
        View errorView = null;
        String errorMessage = null;
        BaseDialog2 dialog = new BaseDialog2(this.activity);
        dialog.hideNegativeButton();
        dialog.setBottomMargin(12);

        // The empty check comes first, so a blank field gets its own message rather than the
        // format error.
        if (email == null || email.length() == 0) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_username);
            errorView = this.emailInput;
        }
        else if (!EmailValidator.isValid(email)) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_incorrect_username);
            errorView = this.emailInput;
        }

        if (errorMessage != null) {
            // A lambda may capture only effectively final locals, and errorView is assigned on
            // several paths, hence this copy.
            View finalErrorView = errorView;
            dialog.setTitle(R.string.all_error_title);
            dialog.setMessageText(errorMessage);
            dialog.setPositiveListener(v -> dismissDialog(dialog, finalErrorView, v));

            // The dialog is skipped if the activity is gone or finishing, but validation still
            // fails.
            if (activity != null && !activity.isFinishing()) {
                dialog.show();
            }

            return false;
        }

        return true;
    }

    /**
     * Closes the dialog, then clears the offending field's selected state and moves focus to it. A
     * null view just closes the dialog.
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
}
