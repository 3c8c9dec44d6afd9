/*
 * Turns the base dialog into a password prompt. initViews first lets the parent build its views,
 * then sets the title and replaces the content area with an inflated password form. It also takes
 * the form's label as the message view and relabels the positive button. A length limit set before
 * initViews is stored and applied once the field exists. getPassword reads the field, so initViews
 * must have run with an inflater.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.draretec.R;

public final class PasswordConfirmDialog extends BaseDialog2 {
    private LayoutInflater inflater;
    private View confirmView;

    private EditText passwordField;
    private int maxLength;

    public PasswordConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        super.initViews();

        titleView.setText(R.string.setting_account_confirmation_password);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // The content area is passed only to supply layout params, and the form is not
            // attached here; it is added after the old children are cleared.
            confirmView = inflater.inflate(R.layout.view_confirm_password, (FrameLayout) contentView, false);
            confirmView
                    .setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            passwordField = (EditText) confirmView.findViewById(R.id.txt_password);
            passwordField.setSelected(true);

            // Rebinds messageView to the form's own label, so later message text appears inside
            // the form.
            messageView = (TextView) confirmView.findViewById(R.id.lbl_message);

            ((FrameLayout) contentView).removeAllViews();
            if (confirmView != null)
                ((FrameLayout) contentView).addView(confirmView);

            ((TextView) rootView.findViewById(R.id.lbl_message)).setTypeface(FontManager.getTertiaryBold());
        }

        messageView.setText(R.string.setting_account_edit_profile_confirmation_password);
        positiveButton.setText(R.string.all_submit_uppercase);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            passwordField.setHint(getContext().getResources().getString(R.string.all_password));
        }

        ((EditText) rootView.findViewById(R.id.txt_password)).setTypeface(FontManager.getTertiaryRegular());
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }

        // Resizes the window when the soft keyboard opens, so the password field stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Limits the password field to maxLength characters; kept so a rebuilt field gets it too.
     */
    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (passwordField != null) {
            // setFilters replaces any filters already on the field; a limit of 8 stops input after
            // eight characters.
            passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public final String getPassword() {
        return passwordField.getText().toString();
    }
}
