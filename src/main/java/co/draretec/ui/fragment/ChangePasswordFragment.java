/*
 * Lets a signed-in user change their password. loadContent looks up the three password fields, the
 * submit button, the reset link and the scroll view, and updateContent, which uses those
 * references, wires listeners onto them. Text watchers track each field's length so that the
 * submit button is enabled only while all three fields are non-empty. A submit click runs
 * submitPasswordChange, which validates the input locally and then either shows an error dialog or
 * sends the change request off the main thread. showChangeResult handles the reply on the main
 * thread, the reset link asks for confirmation before requesting a reset, and focusing a field
 * scrolls it into view.
 */
package co.draretec.ui.fragment;

import android.app.ActionBar;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.network.DraretecService;
import co.draretec.ui.view.CustomEditText;

import kr.co.quanoren.mb.barista.app.BNFragment;

import unnamed.ApiHelper;
import unnamed.AdjustHelper;
import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.FontManager;
import rx.schedulers.Schedulers;
import unnamed.Logger6;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.DraretecPreferences;

public class ChangePasswordFragment
extends BNFragment {
    /**
     * Host activity, assigned in onCreate and again in onActivityCreated. Dialogs, the action bar
     * and finish() all go through it, so it must be set before onCreateView runs.
     */
    private FragmentActivity activity;
    private CustomEditText confirmPasswordField;
    /**
     * Text of the current-password field as read at the last submit; newPassword holds the same
     * for the new field.
     */
    private String currentPassword;
    private CustomEditText currentPasswordField;
    private ScrollView  contentScroll;

    private FrameLayout linkView;
    private TextView    linkLabel;
    private View        rootView;

    private Button      submitButton;
    private int	initialState     = -1;
    /**
     * Latest lengths of the three fields. Each is written only by its own text watcher and read by
     * the other two, so the button state depends on all three without reading the fields. They
     * start at 0, so the watchers enable nothing until every field has been edited.
     */
    private int	currentLength    = 0;
	private int	newLength        = 0;
	private int	confirmLength    = 0;

	private String newPassword;
	private CustomEditText newPasswordField;

    private static final String TAG3 = Logger6.tagFor(ChangePasswordFragment.class);

    /**
     * Discards the request error; the caller then reports failure through showChangeResult with an
     * empty reply.
     */
    private static void ignoreError(Throwable error) {
    }

    // Adds up the view's offsets along its parent chain until the given container is reached.
    private static void accumulateOffset(ViewGroup container, ViewParent parent, View view, Point offset) {
        // The container must be an ancestor of the view. The walk stops only when a parent equals
        // it, and otherwise it climbs past the root, where the cast or the equals call fails.
        // Offsets are added before the check, so the result includes the top of the container's
        // direct child. A field 30 px into a row that sits 200 px into the scroll child, at top 0,
        // gives y = 230.
        ViewGroup parentGroup = (ViewGroup)parent;
        offset.x += view.getLeft();
        offset.y += view.getTop();
        if (parentGroup.equals(container)) {
            return;
        }
        ViewParent nextParent = parentGroup.getParent();
        view = parentGroup;
        parent = nextParent;
        // Recurses one level up with the parent as the new view, so the depth equals the number of
        // layouts between the field and the container.
        accumulateOffset(container, parent, view, offset);
    }

    /**
     * Back-arrow handler in the custom action bar; it closes the whole host activity.
     */
    private void finishActivity(View view) {
        this.activity.finish();
    }

    /**
     * Positive-button handler for the validation error dialogs raised in submitPasswordChange.
     */
    private static void closeDialog(BaseDialog2 dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Positive-button handler for the failure dialog raised in showChangeResult.
     */
    private static void dismissDialog(BaseDialog2 dialog, View view) {
        dialog.dismiss();
    }

    private void showChangeResult(BaseDialog2 dialog, String result) {

		// Nothing is shown if the activity is already finishing, since the reply can arrive after
		// the user has left.
		if (result.toString() == null ||this.activity.isFinishing()) {
            return;
        }

        // The reply counts as success only when it equals "success" once every newline is removed,
        // so "success\n" passes while "Success" or "" does not. Any other reply, including the
        // empty string passed on a request error, turns the dialog built in submitPasswordChange
        // into a failure message.
        if (result.toString().replaceAll("\n", "").equals("success")) {
			Toast.makeText(this.activity, "Your password has been changed.", Toast.LENGTH_LONG).show();
			this.activity.finish();
        } else {
			dialog.setTitle(R.string.all_error_title);
			dialog.setMessageRes(R.string.setting_account_change_password_failed);
			dialog.setPositiveListener(view -> dismissDialog(dialog, view));
			if (this.activity == null ||this.activity.isFinishing()) {
				return;
			}
			dialog.show();
        }
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        // Retaining the instance keeps rootView across configuration changes, which is why
        // onCreateView may find it already built.
        setRetainInstance(true);
        onSetup();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null container means the fragment has no place in the layout, so no view is created.
        if (container == null) {
            return null;
        }
        // The view and the custom action bar are built only once; later calls reuse the retained
        // rootView.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
            ActionBar actionBar = this.activity.getActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.activity, R.color.draretec_ocean)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                actionBar.setElevation(0.0F);
            }
            View customView = LayoutInflater.from(this.activity).inflate(R.layout.activity_custom_action_bar, null);
            ((LinearLayout)customView.findViewById(R.id.back_arrow)).setOnClickListener(view -> finishActivity(view));
            TextView titleView = (TextView)customView.findViewById(R.id.action_bar_title);
            titleView.setText(getString(R.string.setting_change_password));
            titleView.setTypeface(FontManager.getTertiaryBoldItalic());
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
            // When the custom view's parent is a Toolbar, its content insets are zeroed so the
            // custom layout reaches both edges. Any other parent makes the cast throw, and that
            // exception is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    ((Toolbar)customView.getParent()).setContentInsetsAbsolute(0, 0);
                } catch (Exception ignored) {
                }
            }
            refresh();
        } else {
            // A retained view may still be attached to the previous container. A view can have
            // only one parent, so it is detached before being returned for the new container.
            ViewGroup parent = (ViewGroup)this.rootView.getParent();
            if (parent != null && parent != container) {
                parent.removeView(this.rootView);
            }
        }
        return this.rootView;
    }

    @Override
	public final void loadContent() {
		// Looks up and styles the views that updateContent later wires, so this must run first.
		// The color variable is reused: first for the page background, then as the tint for the
		// three field backgrounds.
		int color = getResources().getColor(R.color.GLY_6);

        this.rootView.setBackgroundColor(color);
        this.currentPasswordField = (CustomEditText)this.rootView.findViewById(R.id.txt_current_password);
		this.currentPasswordField.setSelected(true);
		this.newPasswordField = (CustomEditText)this.rootView.findViewById(R.id.txt_new_password);
		this.newPasswordField.setSelected(true);
        this.confirmPasswordField = (CustomEditText)this.rootView.findViewById(R.id.txt_confirm_new_password);
        this.confirmPasswordField.setSelected(true);

         color = getResources().getColor(R.color.draretec_gray2);

        // SRC_IN replaces the colors of each field's background drawable with gray2 while keeping
        // the drawable's shape.
        this.currentPasswordField.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.newPasswordField.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.confirmPasswordField.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		this.submitButton = (Button)this.rootView.findViewById(R.id.btn_submit);
        ((Button)this.rootView.findViewById(R.id.btn_submit)).setTypeface(FontManager.getTertiaryRegular());
		this.linkView = ((FrameLayout)this.rootView.findViewById(R.id.link_view));
        this.linkLabel = ((TextView)this.rootView.findViewById(R.id.lbl_link));
		this.linkLabel.setTextColor(getResources().getColorStateList(R.color.btn_text_gray_select));
        ((TextView)this.rootView.findViewById(R.id.lbl_link)).setTypeface(FontManager.getTertiaryBoldItalic());
		this.contentScroll = (ScrollView)this.rootView.findViewById(R.id.view_content);

        // Below Lollipop the hints are set here from string resources; on newer versions this code
        // leaves them as inflated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.currentPasswordField.setHint(getResources().getString(R.string.setting_change_password_current));
            this.newPasswordField.setHint(getResources().getString(R.string.setting_account_new_password));
            this.confirmPasswordField.setHint(getResources().getString(R.string.setting_change_password_confirm));
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

	/**
	 * Validates the fields in a fixed order and reports only the first problem: an empty field, a
	 * new or confirmation password under 6 characters, a mismatch, then a new password equal to
	 * the current one. For example, current "secret1" with new and confirm "abc12" stops at the
	 * length check. The current password is only checked for being empty. Error branches fall
	 * through to the shared show at the end. The network branch returns early and leaves the
	 * dialog, with its hidden negative button and margin, to showChangeResult.
	 */
	public final void submitPasswordChange() {

        String owner = DraretecPreferences.getCashButtonLoggedId();
		this.currentPassword = this.currentPasswordField.getText().toString();
		this.newPassword = this.newPasswordField.getText().toString();
		String confirmPassword = this.confirmPasswordField.getText().toString();
		BaseDialog2 dialog = new BaseDialog2(this.activity);
		dialog.hideNegativeButton();
		dialog.setBottomMargin(12);

		if ((this.currentPassword.length() == 0) ||(this.newPassword.length() == 0) ||(confirmPassword.length() == 0)) {
			dialog.setTitle(R.string.all_error_title);
			dialog.setMessageRes(R.string.all_error_input_empty_password);
		} else if ((this.newPassword.length() < 6) || (this.newPassword.length() < 6) ||(confirmPassword.length() < 6)) {

			dialog.setTitle(R.string.all_error_title);
			dialog.setMessageRes(R.string.all_error_too_short_password);
		} else if (!this.newPassword.equals(confirmPassword)) {

            dialog.setTitle(R.string.all_error_title);
            dialog.setMessageRes(R.string.all_error_invalid_password2);
		} else if (this.currentPassword.equals(this.newPassword)) {

			dialog.setTitle(R.string.all_error_title);
			dialog.setMessageRes(R.string.all_error_same_password);
		} else {
            // The request runs on the IO scheduler and its result is delivered on the main thread,
            // because showChangeResult changes dialogs and finishes the activity.
            ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken())
                    .changePassword(owner, this.currentPassword, this.newPassword)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showChangeResult(dialog, result), error -> {
                        // Errors become an empty reply, so they take the same failure path as a
                        // non-success response.
                        ignoreError(error);
                        showChangeResult(dialog, "");
                    });
            return;
		}

		dialog.setPositiveListener(view -> closeDialog(dialog, view));
        if ((this.activity == null) || (this.activity.isFinishing())) {
            return;
        }
        dialog.show();
    }

    @Override
    public final void updateContent() {

		// Each watcher stores its own field's length and enables submit only when that length and
		// the other two stored lengths are all above zero. Typing "a" into all three fields turns
		// the button on; clearing any one of them turns it off.
		this.currentPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

                ChangePasswordFragment.this.currentLength = s.length();
                if (s.length() <= 0 || ChangePasswordFragment.this.newLength <= 0 || ChangePasswordFragment.this.confirmLength <= 0) {
                    submitButton.setEnabled(false);
                    return;
                }
                submitButton.setEnabled(true);
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

		this.newPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

                ChangePasswordFragment.this.newLength = s.length();
                if (s.length() <= 0 || ChangePasswordFragment.this.currentLength <= 0 || ChangePasswordFragment.this.confirmLength <= 0) {
                    submitButton.setEnabled(false);
                    return;
                }
                submitButton.setEnabled(true);
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
		this.confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

                ChangePasswordFragment.this.confirmLength = s.length();

                if (s.length() <= 0 || ChangePasswordFragment.this.currentLength <= 0 || ChangePasswordFragment.this.newLength <= 0) {
                    submitButton.setEnabled(false);
                    return;
                }
                submitButton.setEnabled(true);
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
		this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Records a tracking event before validation, so every click is counted whether or
                // not the change is sent.
                AdjustHelper.trackEvent("ohry1b");
                ChangePasswordFragment.this.submitPasswordChange();
            }
        });
		// The reset link first shows a confirmation dialog. Only its positive button sends the
		// reset request, for the logged-in id and the stored personal profile's email, and then
		// dismisses the dialog.
		this.linkLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AdjustHelper.trackEvent("e1n2yf");
                final BaseDialog2 dialog = new BaseDialog2(ChangePasswordFragment.this.activity);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View positiveView) {
                        ApiHelper.resetPassword(ChangePasswordFragment.this.getActivity(), DraretecPreferences.getCashButtonLoggedId(), PersonalProfile.getPersonalProfile().getEmail());
                        dialog.dismiss();
                    }
                });
                dialog.setMessageRes(R.string.setting_account_msg_reset_password);
                dialog.setTitle(R.string.setting_account_reset_password);
                dialog.setNegativeCancel();
                if ((ChangePasswordFragment.this.activity == null) || (ChangePasswordFragment.this.activity.isFinishing())) {
                    return;
                }
                dialog.show();
            }
        });

		// Scrolls the focused password field into view.
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                // Losing focus does nothing. Gaining it scrolls so that the field's top sits 50 px
                // below the visible top, using the offset that accumulateOffset computes inside
                // contentScroll.
                if (hasFocus) {
                    if (view.getId() == R.id.txt_current_password) {
                        Point fieldOffset = new Point();
                        ViewParent fieldParent = ChangePasswordFragment.this.currentPasswordField.getParent();

                        ChangePasswordFragment.accumulateOffset(ChangePasswordFragment.this.contentScroll, fieldParent, ChangePasswordFragment.this.currentPasswordField, fieldOffset);
                        // With the y = 230 example the scroll target is 180; a field less than 50
                        // px from the top gives a negative target.
                        ChangePasswordFragment.this.contentScroll.smoothScrollTo(0, fieldOffset.y - 50);
                        return;
                    }
                    if (view.getId() == R.id.txt_new_password) {
                        Point fieldOffset = new Point();
                        ViewParent fieldParent = ChangePasswordFragment.this.newPasswordField.getParent();

                        ChangePasswordFragment.accumulateOffset(ChangePasswordFragment.this.contentScroll, fieldParent, ChangePasswordFragment.this.newPasswordField, fieldOffset);
                        ChangePasswordFragment.this.contentScroll.smoothScrollTo(0, fieldOffset.y - 50);
                        return;
                    }
                    if (view.getId() == R.id.txt_confirm_new_password) {

                        Point fieldOffset = new Point();
                        ViewParent fieldParent = ChangePasswordFragment.this.confirmPasswordField.getParent();

                        ChangePasswordFragment.accumulateOffset(ChangePasswordFragment.this.contentScroll, fieldParent, ChangePasswordFragment.this.confirmPasswordField, fieldOffset);
                        ChangePasswordFragment.this.contentScroll.smoothScrollTo(0, fieldOffset.y - 50);
                    }
                }
            }
        };

		// One listener serves all three fields and tells them apart by view id.
		this.currentPasswordField.setOnFocusChangeListener(focusListener);
		this.newPasswordField.setOnFocusChangeListener(focusListener);
		this.confirmPasswordField.setOnFocusChangeListener(focusListener);
    }
}
