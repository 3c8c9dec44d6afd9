/*
 * Collects gender and birthday on a sign-up step, and enables the host's sign-up button only while
 * a radio button is checked and the birthday field has text. The gender EditText works as a tap
 * target: giving it focus reveals the radio group, and checking a radio writes a single space into
 * it so it reads as filled. The birthday field takes no typed input; a click or focus asks
 * SignUpActivity to show a date picker, and the resulting text change runs the same fill check.
 * validate() reports the first missing field in a one-button dialog. The listeners cast
 * getActivity() to SignUpActivity, so the host must be one.
 */
package co.draretec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import co.draretec.R;
import co.draretec.ui.activity.SignUpActivity;

import unnamed.BaseDialog2;
import unnamed.FontManager;

public class SignUpFragmentB extends Fragment {
    private View rootView;
    private Activity mActivity;
    EditText mGenderInput;
    RadioGroup mRadioGroupGender;
    EditText mBirthdayInput;
    RadioButton radioMale;
    RadioButton radioFemale;
    /**
     * Set on every checked-change event and never reset, so after the first choice, losing focus
     * on the gender input no longer hides the radio group.
     */
    boolean isChoiceHappened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_sign_up_b, container, false);

        mGenderInput = (EditText) rootView.findViewById(R.id.sign_up_input_gender);
        // Both inputs start selected; any birthday text change sets both back to selected, and
        // dismissErrorDialog clears the flag only on the field that failed validation.
        mGenderInput.setSelected(true);
        mGenderInput.setTypeface(FontManager.getTertiaryBoldItalic());
        mRadioGroupGender = (RadioGroup) rootView.findViewById(R.id.sign_up_radio_gender);
        mBirthdayInput = (EditText) rootView.findViewById(R.id.sign_up_input_birthday);
        mBirthdayInput.setSelected(true);
        mBirthdayInput.setTypeface(FontManager.getTertiaryBoldItalic());
        radioMale = (RadioButton) rootView.findViewById(R.id.sign_up_radio_male);
        radioMale.setTypeface(FontManager.getTertiaryItalic());
        radioFemale = (RadioButton) rootView.findViewById(R.id.sign_up_radio_female);
        radioFemale.setTypeface(FontManager.getTertiaryItalic());

        // On API 21 and above no hint is set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mGenderInput.setHint(getResources().getString(R.string.all_gender));
            mBirthdayInput.setHint(getResources().getString(R.string.all_birthday));
        }

        // Attached only to the birthday input (see the addTextChangedListener call below), so
        // gender changes rerun the same check inside the radio listener instead.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mGenderInput.setSelected(true);
                mBirthdayInput.setSelected(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // getGenderSelection returns -1, 1 or 2, so a value above zero means a radio is
                // checked.
                boolean gender_fill = getGenderSelection() > 0;
                boolean birthday_fill = getBirthday().length() > 0;

                boolean allFieldsAreFilled = gender_fill && birthday_fill;

                // For example, male checked and birthday "Jan 5 1990" enables the button; clearing
                // the birthday text disables it again.
                if (allFieldsAreFilled)
                    ((SignUpActivity) getActivity()).setSignUpButtonEnabled(true);
                else
                    ((SignUpActivity) getActivity()).setSignUpButtonEnabled(false);
            }
        };


        final CompoundButton.OnCheckedChangeListener onRadioCheckedChange = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // When checking one button unchecks the other, this listener fires for both; only
                // the call with isChecked true recolors, but both calls still run the lines that
                // follow.
                if (isChecked && buttonView.getId() == R.id.sign_up_radio_male) {
                    radioMale.setTextColor(getResources().getColor(R.color.draretec_black));
                    radioFemale.setTextColor(getResources().getColor(R.color.draretec_gray2));
                } else if (isChecked && buttonView.getId() == R.id.sign_up_radio_female) {
                    radioMale.setTextColor(getResources().getColor(R.color.draretec_gray2));
                    radioFemale.setTextColor(getResources().getColor(R.color.draretec_black));
                }
                isChoiceHappened = true;
                // A single space makes the gender input non-empty, so its hint disappears and it
                // looks filled without showing a value.
                mGenderInput.setText(" ");

                boolean gender_fill = getGenderSelection() > 0;
                boolean birthday_fill = getBirthday().length() > 0;

                boolean allFieldsAreFilled = gender_fill && birthday_fill;

                if (allFieldsAreFilled)
                    ((SignUpActivity) getActivity()).setSignUpButtonEnabled(true);
                else
                    ((SignUpActivity) getActivity()).setSignUpButtonEnabled(false);
            }
        };

        final View.OnClickListener radioButtonClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving focus back to the gender input keeps the radio group visible through the
                // focus listener below.
                mGenderInput.requestFocus();
            }
        };


        mGenderInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click also reveals the group, covering taps that arrive while the input
                // already holds focus.
                mRadioGroupGender.setVisibility(View.VISIBLE);
            }
        });

        mGenderInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While focused, the input is disabled so it cannot take typed text; on blur it is
                // re-enabled, and the group hides only if no radio has ever been checked.
                if (hasFocus) {
                    mRadioGroupGender.setVisibility(View.VISIBLE);
                    mGenderInput.setEnabled(false);
                } else {
                    mGenderInput.setEnabled(true);
                    if (!isChoiceHappened)
                        mRadioGroupGender.setVisibility(View.GONE);
                }
            }
        });

        radioMale.setOnCheckedChangeListener(onRadioCheckedChange);
        radioFemale.setOnCheckedChangeListener(onRadioCheckedChange);

        radioMale.setOnClickListener(radioButtonClickListener);
        radioFemale.setOnClickListener(radioButtonClickListener);

        mBirthdayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SignUpActivity) getActivity()).showDatePicker(mBirthdayInput);
            }
        });

        mBirthdayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    ((SignUpActivity) getActivity()).showDatePicker(mBirthdayInput);
            }
        });

        mBirthdayInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards the event to the view's own handling so click and focus still fire and
                // open the date picker, then hides the keyboard; returning true consumes the
                // touch.
                v.onTouchEvent(event);
                // hide virtual keyboard
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
        });

        mBirthdayInput.addTextChangedListener(textWatcher);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the gender input from the radio state: with nothing checked the text is
        // cleared, the group hidden and focus dropped; otherwise the space placeholder is restored
        // and the group stays visible.
        if (!radioFemale.isChecked() && !radioMale.isChecked()) {
            mGenderInput.setText("");
            mRadioGroupGender.setVisibility(View.GONE);
            mGenderInput.clearFocus();
        } else {
            mGenderInput.setText(" ");
            mRadioGroupGender.setVisibility(View.VISIBLE);
        }
    }

    // Handle Fragment Views //
    // ----------------------------------------------------
    public boolean validate() {
        String birthday = getBirthday();
        int gender = getGenderSelection();

        View focusedField = null;
        String errorMessage = null;

        final BaseDialog2 dialog = new BaseDialog2(mActivity);
        dialog.setTitle(R.string.all_error_title);
        dialog.setBottomMargin(12);
        dialog.hideNegativeButton();

        // Gender is checked first, so when both fields are empty only the gender error is shown.
        if (gender < 0) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_gender);
            focusedField = mGenderInput;
        } else if (birthday == null || birthday.length() == 0) {
            errorMessage = getResources().getString(R.string.all_error_input_empty_birthday);
            focusedField = mBirthdayInput;
        }

        if (errorMessage != null) {
            final View field = focusedField;

            dialog.setCancelable(true);
            dialog.setMessageText(errorMessage);
            // The dialog's single button dismisses it and moves focus to the field that failed.
            dialog.setPositiveListener(v -> dismissErrorDialog(dialog, field, v));

            // The dialog is skipped when the activity is gone or finishing, but validation still
            // returns false.
            if (mActivity != null && !mActivity.isFinishing())
                dialog.show();

            return false;
        } else
            return true;
    }

    /**
     * Clears the selected flag on the failing field before focusing it; for the gender input,
     * focus reopens the radio group.
     */
    private static void dismissErrorDialog(BaseDialog2 dialog, View field, View v) {
        dialog.dismiss();
        field.setSelected(false);
        field.requestFocus();
    }

    // Get data //
    // ----------------------------------------------------
    public int getGenderSelection() {
        // Returns -1 for none, 1 for male, 2 for female; if both report checked, male wins.
        int gender = -1;
        if (radioMale.isChecked())
            gender = 1;
        else if (radioFemale.isChecked())
            gender = 2;

        return gender;
    }
    /**
     * Returns the displayed text exactly as the date picker wrote it, with no parsing.
     */
    public String getBirthday() { return mBirthdayInput.getText().toString(); }
}
