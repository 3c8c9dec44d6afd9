/*
 * Lets the signed-in user edit the email, gender and birthday of the stored PersonalProfile, then
 * sends the change to the server after a password check. onSetup copies the stored profile into
 * the fields, and it runs again on every resume. Text, radio and click listeners keep the submit
 * button enabled only while something differs from that profile. onSubmitClick checks the input
 * and, when valid and changed, opens a password dialog whose confirm button calls confirmUpdate.
 * The request result comes back on the main thread: success saves the new profile and closes the
 * activity, and failures go through ErrorHandler to an error dialog.
 */
package co.draretec.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.ResponseError;
import co.draretec.model.UserInfo;
import co.draretec.network.DraretecService;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.quanoren.mb.barista.app.BNFragment;

import unnamed.AdjustHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.CreatePasswordDialog;
import unnamed.DisplayUtils;
import unnamed.EmailValidator;
import unnamed.FontManager;
import unnamed.DraretecPreferences;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.MessageHandler;
import unnamed.PasswordConfirmDialog;

public class AccountInfoFragment extends BNFragment {
    private static final String TAG2 = Logger6.tagFor(AccountInfoFragment.class);

    private FragmentActivity activity;
    private View rootView;
    private ErrorHandler handler;
    private EditText emailInput;
    private TextView emailLabel;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private TextView genderLabel;
    private EditText birthdayInput;
    private TextView birthdayLabel;
    private Button submitButton;
    private View genderUnderline;

    private PersonalProfile profile;
    /**
     * Birth date parts use -1 as "not set". birthMonth is zero-based like Calendar and DatePicker,
     * so January is 0; every check that a date exists tests all three for >= 0.
     */
    private int birthYear = -1;
    private int birthMonth = -1;
    private int birthDay = -1;
    /**
     * Holds the root view height from the first global layout only; -1 until then.
     */
    private int layoutHeight = -1;

    // variables for submit request.
    private String email;
    private String birthdayText;
    /**
     * Gender code: 1 male, 2 female, -1 when onSubmitClick finds neither button checked. onSetup
     * first sets it to the stored gender, and the three change listeners compare the current
     * selection against it.
     */
    private int gender;
    private String paypalId;
    private String zipcode;
    /**
     * Filled with the password typed into the confirm dialog and sent with the update request.
     */
    private String verificationCode;

    /**
     * Method reference, so every DatePickerDialog this fragment opens writes into the birth date
     * fields through onDateSet.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = this::onDateSet;

    /**
     * True while the email field or the birthday differs from the stored profile; both are
     * recomputed by the text watchers and feed the submit button state.
     */
    private boolean emailChanged = false;
    private boolean birthdayChanged = false;

    public AccountInfoFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this.getActivity();

        // The profile is read once here, and the text watchers compare against it. onSetup and
        // onSubmitClick fetch the stored profile again each time they run.
        this.profile = PersonalProfile.getPersonalProfile();
        // The PayPal id is not editable on this screen; it is captured once and sent unchanged
        // with every update.
        this.paypalId = this.profile.getPaypalId();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup root, Bundle bundle) {
        // With no container there is nothing to attach to, so no view is created.
        if (root == null)
            return null;

        // Because the instance is retained (setRetainInstance in onActivityCreated), the inflated
        // view is cached and reused. A reused view must be removed from its old parent before it
        // is returned, since a View that already has a parent cannot be added to another
        // container.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_account_info, root, false);
            super.refresh();

            // Replaces the default action bar title and icon with a custom view holding a back
            // arrow and a styled title, on the ocean colour with no shadow.
            ActionBar actionBar = this.activity.getActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.activity, R.color.draretec_ocean)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0);
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            View customActionBarView = inflater.inflate(R.layout.activity_custom_action_bar, null);
            LinearLayout backArrow = (LinearLayout) customActionBarView.findViewById(R.id.back_arrow);
            backArrow.setOnClickListener(this::onBackClick);

            TextView titleText = (TextView) customActionBarView.findViewById(R.id.action_bar_title);
            titleText.setText(this.getString(R.string.setting_personal_info));
            titleText.setTypeface(FontManager.getTertiaryBoldItalic());
            actionBar.setCustomView(customActionBarView);
            actionBar.setDisplayShowCustomEnabled(true);

            // On Lollipop and later the custom view's parent is cast to Toolbar to drop its
            // content insets, so the custom view spans the full width. If the parent is not a
            // Toolbar, the cast or call throws, and the bar simply keeps its insets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    Toolbar parent = (Toolbar) customActionBarView.getParent();
                    parent.setContentInsetsAbsolute(0, 0);
                } catch (Exception e) {
                    // ignored
                }
            }
        } else {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        }

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.activity = this.getActivity();
        // Keeps this fragment instance across configuration changes, which is what lets the cached
        // rootView and the field values survive.
        this.setRetainInstance(true);
        // Error dialogs are shown through this handler, bound to the current activity context.
        this.handler = new ErrorHandler(this.activity);
        // The view fields (emailInput, maleButton and so on) must already be bound by loadContent
        // here, because onSetup writes into them directly.
        this.onSetup();
    }

    /**
     * Runs when the password dialog is confirmed. It sends the values that onSubmitClick stored in
     * the request fields, plus the typed password, using a service built with the stored auth
     * token. Gender goes as its numeric text, for example "1" for male.
     */
    private void confirmUpdate(PasswordConfirmDialog dialog, View view) {
        this.verificationCode = dialog.getPassword();
        dialog.dismiss();

        String cashButtonLoggedId = DraretecPreferences.getCashButtonLoggedId();
        DraretecService service = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // both handlers may touch views, show toasts and finish the activity.
        service.setUserInfo(cashButtonLoggedId, this.email, this.verificationCode, this.birthdayText, String.valueOf(this.gender), this.zipcode, this.paypalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> this.handleUpdateResponse(info),
                        error -> this.onUpdateError(error));
    }

    private static void dismissDialog(BaseDialog2 dialog, View view) {
        dialog.dismiss();
    }

    /**
     * On success the reply is turned into a new profile and stored; the toast and finish happen
     * only while the activity is alive. If PersonalProfile.build returns null, nothing is stored
     * and the screen stays open with no message. On a reply carrying errors, only the first
     * error's text is shown, through handler code -3.
     */
    private void handleUpdateResponse(UserInfo userInfo) {
        if (!userInfo.hasErrors()) {
            PersonalProfile profile = PersonalProfile.build(userInfo);
            if (profile != null) {
                PersonalProfile.setPersonalProfile(profile);

                if (this.activity != null && !this.activity.isFinishing()) {
                    Toast.makeText(this.activity, "Your personal information has been updated.", Toast.LENGTH_LONG).show();
                    this.activity.finish();
                }
            }
        } else {
            List<ResponseError> errors = userInfo.getErrors();
            if (errors.size() > 0) {
                Message message = this.handler.obtainMessage(-3, errors.get(0).getMessage());
                this.handler.sendMessage(message);
            }
        }
    }

    /**
     * Any failure of the request itself, whatever the cause, is reported as the generic unknown
     * error (code -2).
     */
    private void onUpdateError(Throwable error) {
        this.handler.sendEmptyMessage(-2);
    }

    private void onBackClick(View view) {
        this.activity.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the stored profile on every resume, so the fields show the saved values again.
        // Setting them also fires the change listeners, which recompute the submit button state.
        this.onSetup();
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final void loadContent() {
        // email text input field
        this.emailInput = (EditText) this.rootView.findViewById(R.id.txt_email);
        // The email and birthday inputs are marked selected.
        this.emailInput.setSelected(true);

        // label of email
        this.emailLabel = (TextView) this.rootView.findViewById(R.id.txt_email_label);

        ((TextView) this.rootView.findViewById(R.id.txt_email_label)).setTypeface(FontManager.getTertiaryBoldItalic());

        // radio buttons
        this.maleButton = (RadioButton) this.rootView.findViewById(R.id.btn_male);
        this.femaleButton = (RadioButton) this.rootView.findViewById(R.id.btn_female);

        ((RadioButton) this.rootView.findViewById(R.id.btn_male)).setTypeface(FontManager.getTertiaryBoldItalic());
        ((RadioButton) this.rootView.findViewById(R.id.btn_female)).setTypeface(FontManager.getTertiaryBoldItalic());

        // gender label
        this.genderLabel = (TextView) this.rootView.findViewById(R.id.txt_gender_label);
        ((TextView) this.rootView.findViewById(R.id.txt_gender_label)).setTypeface(FontManager.getTertiaryBoldItalic());

        // birthday input field
        this.birthdayInput = (EditText) this.rootView.findViewById(R.id.txt_birthday);
        this.birthdayInput.setSelected(true);
        // Not focusable, so tapping the birthday opens the date picker through the click listener
        // instead of raising the keyboard.
        this.birthdayInput.setFocusable(false);
        this.birthdayInput.setHintTextColor(getResources().getColor(R.color.GLY_3));

        // label of birthday
        this.birthdayLabel = (TextView) this.rootView.findViewById(R.id.txt_birthday_label);
        ((TextView) this.rootView.findViewById(R.id.txt_birthday_label)).setTypeface(FontManager.getTertiaryBoldItalic());

        // submit button and the gender radio group.
        this.submitButton = (Button) this.rootView.findViewById(R.id.btn_submit);
        ((Button) this.rootView.findViewById(R.id.btn_submit)).setTypeface(FontManager.getTertiaryRegular());
        this.genderGroup = (RadioGroup) this.rootView.findViewById(R.id.radio_group_gender);

        // gender underline
        this.genderUnderline = this.rootView.findViewById(R.id.view_gender_underline);

        // Before Lollipop the gender underline is exactly 1 pixel high. On later versions it is
        // 1dp converted to pixels, so it scales with screen density.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams underlineLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1 //make this 1px height
            );
            this.genderUnderline.setLayoutParams(underlineLayoutParams);
        } else {
            LinearLayout.LayoutParams underlineLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPixels(1)
            );
            this.genderUnderline.setLayoutParams(underlineLayoutParams);
        }
    }

    @Override
    public final void updateContent() {
        // Attaches all interaction listeners to the views bound in loadContent.
        this.submitButton.setOnClickListener(view -> this.onSubmitClick(view));

        // global layout listener to record the layout height
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> this.recordLayoutHeight());

        this.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any state other than male checked counts as 2, the same encoding as the gender
                // field. A null stored email therefore always counts as changed.
                int genderIndex = maleButton.isChecked() ? 1 : 2;
                String email = profile.getEmail();

                if (email == null || !email.equals(s.toString())) {
                    emailChanged = true;
                } else {
                    emailChanged = false;
                }

                // Submit is disabled only when email and birthday both match the stored profile
                // and the selected gender equals the gender field. The same rule is repeated in
                // the other two listeners so the state holds whichever input changed last.
                if (!emailChanged && !birthdayChanged && gender == genderIndex) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        this.birthdayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads the birth date fields, not the typed text. This works because
                // updateBirthdayText only sets the text after onDateSet or onSetup has already
                // stored the new parts.
                int genderIndex = maleButton.isChecked() ? 1 : 2;
                // The displayed "3 / 7 / 1990" is compared as "03/07/1990" with the stored
                // birthday text.
                String newBirthday = String.format(Locale.US, "%02d/%02d/%04d", birthMonth + 1, birthDay, birthYear);

                if (profile.getBirthday() == null || !profile.getBirthday().equals(newBirthday)) {
                    birthdayChanged = true;
                } else {
                    birthdayChanged = false;
                }

                if (!emailChanged && !birthdayChanged && gender == genderIndex) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Called after the check changes, so maleButton.isChecked already reflects the new
                // selection. The checked button is drawn black and the other gray.
                int genderIndex = maleButton.isChecked() ? 1 : 2;

                if (checkedId == R.id.btn_male) {
                    maleButton.setTextColor(getResources().getColor(R.color.draretec_black));
                    femaleButton.setTextColor(getResources().getColor(R.color.draretec_gray3));
                } else {
                    femaleButton.setTextColor(getResources().getColor(R.color.draretec_black));
                    maleButton.setTextColor(getResources().getColor(R.color.draretec_gray3));
                }

                if (!emailChanged && !birthdayChanged && gender == genderIndex) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        });

        // Highlights the email label while the email field has focus and grays the other two
        // labels. On losing focus, only the email label is reset.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (v.getId() == R.id.txt_email) {
                        emailLabel.setTextColor(getResources().getColor(R.color.draretec_emerald));
                        genderLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                        birthdayLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                    }
                } else {
                    if (v.getId() == R.id.txt_email) {
                        emailLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                    }
                }
            }
        };

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a gender button moves the highlight to the gender label and takes focus
                // off the email field.
                if (v.getId() == R.id.btn_male || v.getId() == R.id.btn_female) {
                    genderLabel.setTextColor(getResources().getColor(R.color.draretec_emerald));
                    birthdayLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                    emailLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                    emailInput.clearFocus();
                } else if (v.getId() == R.id.txt_birthday) {
                    DatePickerDialog dialog = null;

                    // Opens the picker at the current birth date when one is set, otherwise at
                    // January 1, 1985 (month 0 is January).
                    if (birthMonth >= 0 && birthYear >= 0 && birthDay >= 0) {
                        dialog = new DatePickerDialog(activity, dateSetListener,
                                birthYear, birthMonth, birthDay);
                    } else {
                        dialog = new DatePickerDialog(activity, dateSetListener, 1985, 0, 1);
                    }

                    // The dialog is shown only while the activity is alive. The keyboard is hidden
                    // and the labels recoloured either way.
                    if (activity != null && !activity.isFinishing()) {
                        dialog.show();
                    }

                    // for birthday input field
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(birthdayInput.getWindowToken(), 0);
                    genderLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                    birthdayLabel.setTextColor(getResources().getColor(R.color.draretec_emerald));
                    emailLabel.setTextColor(getResources().getColor(R.color.draretec_gray3));
                    emailInput.clearFocus();
                }
            }
        };

        this.maleButton.setOnClickListener(clickListener);
        this.femaleButton.setOnClickListener(clickListener);
        this.birthdayInput.setOnClickListener(clickListener);
        this.emailInput.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Without a saved password the user is first sent to create one. Otherwise one info dialog is
     * prepared and its message is overwritten by each later check. The order is: nothing changed,
     * empty email, bad email, no gender, too young or no birthday. So any input error replaces the
     * "nothing changed" text, and only a valid and changed form reaches the password dialog.
     */
    private void onSubmitClick(View v) {
        if (!DraretecPreferences.hasPassword()) {
            CreatePasswordDialog dialog = new CreatePasswordDialog(this.activity);
            if (this.activity != null && !this.activity.isFinishing()) {
                dialog.show();
            }
        } else {
            // Reports an analytics event for the submit attempt, using a fixed event token.
            AdjustHelper.trackEvent("9rox7d");

            BaseDialog2 dialog = new BaseDialog2(this.activity);
            dialog.setBottomMargin(12);
            dialog.hideNegativeButton();

            String newEmail = this.emailInput.getText().toString();
            PersonalProfile.Gender newGender = this.maleButton.isChecked() ? PersonalProfile.Gender.Male : PersonalProfile.Gender.Female;
            // Formats the birthday like the stored one, for example month 2, day 7, year 1990
            // gives "03/07/1990". With no date set it becomes "00/-1/-001", which never matches a
            // stored birthday.
            String newBirthday = String.format(Locale.US, "%02d/%02d/%04d", this.birthMonth + 1, this.birthDay, this.birthYear);

            PersonalProfile pp = PersonalProfile.getPersonalProfile();
            String oldEmail = pp.getEmail();
            PersonalProfile.Gender oldGender = pp.getGender();
            String oldBirthday = pp.getBirthday();

            // An email counts as changed when it differs from the stored one, or when the stored
            // one is null and the field is not empty. A null stored email with an empty field is
            // therefore unchanged. Gender is compared as enum values.
            boolean bChanged = (oldEmail == null && newEmail.length() != 0) || (oldEmail != null && !oldEmail.equals(newEmail)) ||
                    (oldGender != newGender) ||
                    (oldBirthday == null && newBirthday.length() != 0) || (oldBirthday != null && !oldBirthday.equals(newBirthday));

            if (!bChanged) {
                dialog.setTitle(R.string.all_error_title);
                dialog.setMessageRes(R.string.setting_account_edit_profile_nothing_changed);
            }

            // value setting.
            this.email = this.emailInput.getText().toString();

            // change format of birthday.
            this.birthdayText = String.format(Locale.US, "%02d/%02d/%04d", this.birthMonth + 1, this.birthDay, this.birthYear);

            // change the format of gender.
            this.gender = -1;
            if (this.maleButton.isChecked()) {
                this.gender = 1;
            } else if (this.femaleButton.isChecked()) {
                this.gender = 2;
            }

            // A missing stored zipcode is sent as "0".
            String zip = this.profile.getZipcode();
            if (zip != null) {
                this.zipcode = zip;
            } else {
                this.zipcode = "0";
            }

            // perform error checking and show message.
            if (this.email.length() <= 0) {
                dialog.setTitle(R.string.all_error_title);
                dialog.setMessageRes(R.string.all_error_input_empty_username);
            } else if (!EmailValidator.isValid(this.email)) {
                dialog.setTitle(R.string.all_error_title);
                dialog.setMessageRes(R.string.all_error_input_empty_incorrect_username);
            } else if (this.gender == -1) {
                dialog.setTitle(R.string.all_error_title);
                dialog.setMessageRes(R.string.all_error_input_empty_gender);
            } else if (this.birthYear >= 0 && this.birthMonth >= 0 && this.birthDay >= 0) {
                // Age is the year difference, less one if this year's birthday has not come yet.
                // For example, born in month 6 on day 20 and checked fourteen years later in month
                // 6 on day 19, the age is 14 - 1 = 13.
                Calendar today = Calendar.getInstance();
                Calendar birthday = Calendar.getInstance();

                birthday.set(this.birthYear, this.birthMonth, this.birthDay);

                int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
                if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)) {
                    age--;
                } else if (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)) {
                    if (today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH)) {
                        age--;
                    }
                }

                // The age must be strictly above 13, so the 13 from the example is rejected and 14
                // is the first age accepted.
                boolean over13 = (age > 13);

                // A valid age with nothing changed falls through to the shared dialog, which still
                // holds the "nothing changed" message.
                if (!over13) {
                    dialog.setTitle(R.string.all_error_title);
                    dialog.setMessageRes(R.string.all_error_over_13_year_old);
                } else {
                    if (bChanged) {
                        try {
                            PasswordConfirmDialog passwordConfirmDialog = new PasswordConfirmDialog(this.activity);
                            // Input is limited to 32 characters. initViews and setupListeners run
                            // before the confirm listener is set and the dialog is shown.
                            passwordConfirmDialog.setMaxLength(32);
                            passwordConfirmDialog.initViews();
                            passwordConfirmDialog.setupListeners();
                            passwordConfirmDialog.setPositiveListener(view -> this.confirmUpdate(passwordConfirmDialog, view));

                            if (this.activity != null && !this.activity.isFinishing()) {
                                passwordConfirmDialog.show();
                            }
                        } catch (Exception e) {
                            // If building or showing the password dialog throws, the error is
                            // logged and no dialog appears. The method still returns, so the info
                            // dialog is not shown either.
                            Logger6.logVerbose("error=%s", e.getMessage());
                        }

                        // Returning here skips the shared info dialog, because the password dialog
                        // replaces it.
                        return;
                    }
                }
            } else {
                dialog.setTitle(R.string.all_error_title);
                dialog.setMessageRes(R.string.all_error_input_empty_birthday);
            }

            // Reached on every path that did not open the password dialog. Its only button just
            // closes it.
            dialog.setPositiveListener(view -> dismissDialog(dialog, view));

            if (this.activity != null && !this.activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Keeps the first measured height; each later layout pass reads the height but changes
     * nothing.
     */
    private void recordLayoutHeight() {
        int height = this.rootView.getHeight();
        if (this.layoutHeight < 0) {
            this.layoutHeight = height;
            return;
        }
    }

    // set selected birthday to the text field.
    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Month arrives zero-based from the picker and is stored as is; the +1 is applied only
        // when formatting.
        this.birthYear = year;
        this.birthMonth = month;
        this.birthDay = dayOfMonth;
        this.updateBirthdayText();
    }

    /**
     * Shows the date unpadded with a one-based month, for example month 2, day 7, year 1990 as "3
     * / 7 / 1990". Setting the text fires the birthday watcher. Nothing happens while any part is
     * still -1.
     */
    private void updateBirthdayText() {
        String[] months = (new DateFormatSymbols(Locale.ENGLISH)).getShortMonths();
        if (this.birthMonth >= 0 && this.birthDay >= 0 && this.birthYear >= 0) {
            this.birthdayInput.setText((this.birthMonth + 1) + " / " + this.birthDay + " / " + this.birthYear);
        }
    }

    @Override
    public final void onSetup() {
        // A null profile leaves every field as it was.
        PersonalProfile profile = PersonalProfile.getPersonalProfile();
        if (profile != null) {
            this.emailInput.setText(profile.getEmail());

            // A stored gender that is neither Male nor Female checks no button and leaves the
            // gender field at its previous value, 0 on first use.
            if (profile.getGender() == PersonalProfile.Gender.Male) {
                this.maleButton.setChecked(true);
                this.gender = 1;
            } else if (profile.getGender() == PersonalProfile.Gender.Female) {
                this.femaleButton.setChecked(true);
                this.gender = 2;
            }

            String birthday = profile.getBirthday();
            if (birthday != null) {
                // Expects the stored "MM/DD/YYYY" form, for example "03/07/1990" becomes month 2,
                // day 7, year 1990. A value without exactly three parts keeps the earlier date,
                // and a part that is not a number makes parseInt throw NumberFormatException.
                String[] splits = birthday.split("/");
                if (splits.length == 3) {
                    this.birthMonth = Integer.parseInt(splits[0]) - 1;
                    this.birthDay = Integer.parseInt(splits[1]);
                    this.birthYear = Integer.parseInt(splits[2]);
                }
            }

            this.updateBirthdayText();
        }
    }

    /**
     * Turns a message code into an error dialog: -1 shows the connection-failed text, -2 the
     * unknown-error text, and -3 the String carried in message.obj. Any other code leaves the
     * message null.
     */
    static final class ErrorHandler
            extends MessageHandler {
        public ErrorHandler(Context ctx) {
            super(ctx);
        }

        @Override
        public final void handleMessage(Object target, Message message) {
            // The target is cast to Context. A null target or a finishing activity means no dialog
            // is shown.
            Context context = (Context) target;
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }

            BaseDialog2 dialog = new BaseDialog2(context);
            dialog.hideNegativeButton();
            dialog.setBottomMargin(12);

            String errorMessage = null;
            switch (message.what) {
                case -1: {
                    errorMessage = context.getResources().getString(R.string.all_error_connection_failed);
                    break;
                }
                case -2: {
                    errorMessage = context.getResources().getString(R.string.all_error_unknown);
                    break;
                }
                case -3: {
                    errorMessage = (String) message.obj;
                    break;
                }
            }

            dialog.setTitle(R.string.all_error_title);
            dialog.setMessageText(errorMessage);
            dialog.setPositiveListener(view -> dismissDialog(dialog, view));

            // An exception thrown while showing the dialog is logged, and the dialog is dropped.
            try {
                dialog.show();
            } catch (Exception e) {
                Logger6.logVerbose("error=%s", e.getMessage());
            }
        }

        private static void dismissDialog(BaseDialog2 dialog, View view) {
            dialog.dismiss();
        }
    }
}
