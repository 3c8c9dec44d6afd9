/*
 * Shows the account-deletion confirmation on top of BaseDialog2 and replaces the base content with
 * a layout that holds a message and a password field. initViews builds and fills those views.
 * setupListeners wires the confirm button, which reads passwordEdit, so initViews must run first.
 * On confirm the dialog closes. If the account has a password and the field is empty, a separate
 * error dialog appears; otherwise ApiHelper.unregister receives the logged-in id and the password.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.draretec.R;
import co.draretec.ui.view.CustomEditText;

public final class DeleteAccountDialog extends BaseDialog2 {

    private View deleteAccountView;
    private LayoutInflater inflater;
    private CustomEditText passwordEdit;

    public DeleteAccountDialog(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        super.initViews();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            // Inflating with contentView as parent but without attaching lets the root params
            // resolve against a FrameLayout. The view is added explicitly after the old content is
            // cleared.
            deleteAccountView = inflater.inflate(R.layout.view_delete_account, (FrameLayout) contentView, false);
            deleteAccountView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));

            passwordEdit = (CustomEditText) deleteAccountView.findViewById(R.id.txt_password);
            passwordEdit.setSelected(true);
            // messageView now points at the label inside the new layout, so the setText below
            // writes into the deletion view and not into the base message.
            messageView = (TextView) deleteAccountView.findViewById(R.id.lbl_message);

            ((FrameLayout) contentView).removeAllViews();

            if (deleteAccountView != null) {
                ((FrameLayout) contentView).addView(deleteAccountView);
            }

            final TextView lblMessage = (TextView) rootView.findViewById(R.id.lbl_message);
            lblMessage.setTypeface(FontManager.getTertiaryBold());
        }

        titleView.setText(R.string.setting_delete_account);
        messageView.setText(R.string.setting_account_msg_withdraw);
        positiveButton.setText(R.string.setting_btn_confirm_uppercase);

        // For accounts without a password the field's container is hidden, and the confirm handler
        // then skips the empty-password check.
        if (!DraretecPreferences.hasPassword()) {
            deleteAccountView.findViewById(R.id.container).setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            passwordEdit.setHint(getContext().getResources().getString(R.string.all_password));
        }

        // Resizing the window when the soft keyboard opens keeps the password field and the button
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public final void setupListeners() {
        super.setupListeners();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before validation. Its views still exist, so the
                // password can be read afterwards, and a failed check opens a new dialog instead
                // of keeping this one.
                dismiss();

                final String loggedId = DraretecPreferences.getCashButtonLoggedId();
                final String password = passwordEdit.getText().toString();
                if (DraretecPreferences.hasPassword() && password.length() == 0) {
                    final BaseDialog2 errorDialog = new BaseDialog2(context);
                    errorDialog.setTitleText(context.getResources().getString(R.string.setting_account_tle_withdraw_failed));
                    errorDialog.setMessageText(context.getResources().getString(R.string.setting_account_msg_withdraw_failed));
                    errorDialog.hideNegativeButton();
                    errorDialog.setBottomMargin(12);
                    errorDialog.show();
                    return;
                }

                ApiHelper.unregister(getContext(), loggedId, password);
            }
        });
    }
}
