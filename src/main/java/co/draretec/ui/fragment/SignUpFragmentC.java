/*
 * Collects email and birthday on a sign-up step, prefills them from the launching intent, and
 * enables SignUpActivity's sign-up button only while both fields have text. Clicking or focusing
 * the email field scrolls the host to a fixed offset. Clicking or focusing the birthday field
 * opens the host's date picker, and its touch listener keeps the keyboard hidden. A single
 * TextWatcher attached to both fields reruns the fill check. validate() tests empty email,
 * malformed email, then empty birthday, in that order, and shows the first failure in a one-button
 * dialog.
 */
package co.draretec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import co.draretec.R;
import co.draretec.ui.activity.SignUpActivity;

import java.text.DateFormatSymbols;
import java.util.Locale;

import unnamed.BaseDialog2;
import unnamed.EmailValidator;

public class SignUpFragmentC extends Fragment {
    private View rootView;
    private Activity mActivity;
    EditText mEmailInput;
    EditText mBirthdayInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_sign_up_c, container, false);

        mEmailInput = (EditText) rootView.findViewById(R.id.sign_up_input_email);
        mEmailInput.setSelected(true);
        mBirthdayInput = (EditText) rootView.findViewById(R.id.sign_up_input_birthday);
        mBirthdayInput.setSelected(true);

        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mEmailInput.setSelected(true);
                mBirthdayInput.setSelected(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read directly rather than through s, because the same watcher
                // serves both inputs.
                boolean email_fill = mEmailInput.getText().toString().length() > 0;
                boolean birthday_fill = mBirthdayInput.getText().toString().length() > 0;

                boolean allFieldsAreFilled = email_fill && birthday_fill;

                if (allFieldsAreFilled)
                    ((SignUpActivity) getActivity()).setSignUpButtonEnabled(true);
                else
                    ((SignUpActivity) getActivity()).setSignUpButtonEnabled(false);
            }
        };

        // The dimension is converted to pixels and truncated to an int for scrollToYDelayed.
        final int verticalOffsetForScroll = (int) getResources().getDimension(R.dimen.scroll_up_fragment_sign_up_c);
        final float verticalOffsetForScrollF = getResources().getDimension(R.dimen.scroll_up_fragment_sign_up_c_2);

        mEmailInput.setOnClickListener(v -> scrollOnClick(verticalOffsetForScroll, v));

        mEmailInput.setOnFocusChangeListener((v, hasFocus) -> scrollOnFocus(verticalOffsetForScroll, v, hasFocus));

        mEmailInput.addTextChangedListener(textWatcher);

        mBirthdayInput.setOnClickListener(this::onBirthdayClick);

        mBirthdayInput.setOnFocusChangeListener(this::onBirthdayFocus);

        mBirthdayInput.addTextChangedListener(textWatcher);

        // Forwards the touch to the view so click and focus still fire and open the date picker,
        // then hides the keyboard and consumes the event.
        mBirthdayInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.onTouchEvent(event);
                // hide virtual keyboard
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

        // The watchers are already attached here, so the setText calls below also update the
        // sign-up button state.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            String email = intent.getStringExtra("email");
            String birthday = intent.getStringExtra("age");
            if (email != null) {
                mEmailInput.setText(email);
            }
            // The "age" extra holds a month/day/year date with a 1-based month, and "0" means
            // there is no value; a string without two slashes or with non-numeric parts throws.
            if (birthday != null && !birthday.equals("0")) {
                String[] bits = birthday.split("/");
                // Example: "3/14/1990" splits into ["3","14","1990"], giving month index 2, day 14
                // and year 1990.
                int month = Integer.parseInt(bits[0]) - 1;
                int day = Integer.parseInt(bits[1]);
                int year = Integer.parseInt(bits[2]);

                // An English locale fixes the abbreviations regardless of the device language, so
                // index 2 yields "Mar" and the field shows "Mar 14 1990".
                String[] shortMonths = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();

                mBirthdayInput.setText(new StringBuilder()
                        .append(shortMonths[month]).append(" ").append(day).append(" ").append(year));
            }
        }

        return rootView;
    }

    private void scrollOnClick(int verticalOffsetForScroll, View v) {
        ((SignUpActivity) getActivity()).scrollToYDelayed(verticalOffsetForScroll);
    }

    private void scrollOnFocus(int verticalOffsetForScroll, View v, boolean hasFocus) {
        // Scrolls only when focus is gained, not when it is lost.
        if (hasFocus)
            ((SignUpActivity) getActivity()).scrollToYDelayed(verticalOffsetForScroll);
    }

    private void onBirthdayClick(View v) {
        ((SignUpActivity) getActivity()).showDatePicker(mBirthdayInput);
    }

    private void onBirthdayFocus(View v, boolean hasFocus) {
        // Opens the picker on focus gain, so tabbing into the field behaves like a tap.
        if (hasFocus)
            ((SignUpActivity) getActivity()).showDatePicker(mBirthdayInput);
    }


    // Handle Fragment Views //
    // ----------------------------------------------------
    public boolean validate() {
        String email = getEmail();
        String birthday = getBirthday();

        View focusedField = null;
        String errorMessage = null;

        final BaseDialog2 dialog = new BaseDialog2(mActivity);
        dialog.setTitle(R.string.all_error_title);
        dialog.setBottomMargin(12);
        dialog.hideNegativeButton();

        // The empty check comes before EmailValidator, so a blank email gets the empty-field
        // message rather than the invalid-format one.
        if (email == null || email.length() == 0)
        {
            errorMessage = getResources().getString(R.string.all_error_input_empty_username);
            focusedField = mEmailInput;
        }
        else if (!EmailValidator.isValid(email))
        {
            errorMessage = getResources().getString(R.string.all_error_input_empty_incorrect_username);
            focusedField = mEmailInput;
        }
        else if (birthday == null || birthday.length() == 0)
        {
            errorMessage = getResources().getString(R.string.all_error_input_empty_birthday);
            focusedField = mBirthdayInput;
        }

        if (errorMessage != null)
        {
            final View field = focusedField;

            dialog.setCancelable(true);
            dialog.setMessageText(errorMessage);
            // The single button dismisses the dialog and focuses the failing field, which for
            // birthday reopens the date picker through its focus listener.
            dialog.setPositiveListener(v -> dismissErrorDialog(dialog, field, v));

            // When the activity is gone or finishing, no dialog appears, but false is still
            // returned.
            if (mActivity != null && !mActivity.isFinishing())
                dialog.show();

            return false;
        }
        else
            return true;
    }

    /**
     * Clears the field's selected flag before focusing it; the next text change sets it back
     * through the watcher.
     */
    private static void dismissErrorDialog(BaseDialog2 dialog, View field, View v) {
        dialog.dismiss();
        field.setSelected(false);
        field.requestFocus();
    }

    // Get data //
    // ----------------------------------------------------
    public String getEmail() {
        // Returns the raw text without trimming, so surrounding spaces reach EmailValidator
        // unchanged.
        return mEmailInput.getText().toString();
    }

    public String getBirthday() {
        // Returns the displayed form, such as "Mar 14 1990", not the slash format read from the
        // intent.
        return mBirthdayInput.getText().toString();
    }

}
