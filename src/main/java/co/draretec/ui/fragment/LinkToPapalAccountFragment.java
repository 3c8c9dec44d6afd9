/*
 * Lets the user enter a PayPal email and save it to their profile after confirming with their
 * password. onCreate styles the host's ActionBar with a custom back button and title; onCreateView
 * inflates once, and refresh() fills the input from the stored PersonalProfile. Connect is enabled
 * only while the input has text, checks the email format, opens a password dialog, and
 * submitPaypalId resends the whole profile with the new id through setUserInfo. Success stores the
 * rebuilt profile and closes the activity; server errors and request failures become codes sent to
 * ErrorDialogHandler, which shows an error dialog.
 */
package co.draretec.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.ResponseError;
import co.draretec.model.UserInfo;
import co.draretec.network.DraretecService;
import co.draretec.ui.view.CustomEditText;

import java.util.List;

import kr.co.quanoren.mb.barista.app.BNFragment;

import unnamed.ApiClient2;
import unnamed.AuthManager;
import unnamed.BaseDialog2;
import unnamed.FontManager;
import unnamed.Logger6;
import unnamed.MessageHandler;
import unnamed.PasswordConfirmDialog;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LinkToPapalAccountFragment extends BNFragment {
	private static final String LOG_TAG = Logger6.tagFor(AccountInfoFragment.class);

	private View rootView;
	private FragmentActivity activity;

	/**
	 * Loaded in loadContent; submitPaypalId resends its other fields unchanged alongside the new
	 * id.
	 */
	private PersonalProfile personalProfile;

	private TextView infoText;

	private CustomEditText paypalAccountInput;

	private Button connectButton;
	/**
	 * Built with the host activity, which it later receives back to show dialogs.
	 */
	private ErrorDialogHandler errorHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		errorHandler = new ErrorDialogHandler(activity);

		// The host must have a framework ActionBar; its home icon and title are hidden so only the
		// custom view shows.
		ActionBar actionBar = activity.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.draretec_ocean)));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Elevation is removed on API 21 and above, where setElevation exists.
			actionBar.setElevation(0);
		}

		View customActionBar = LayoutInflater.from(activity).inflate(R.layout.activity_custom_action_bar, null);
		LinearLayout backButton = (LinearLayout) customActionBar.findViewById(R.id.back_arrow);
		backButton.setOnClickListener(this::onBackClick);

		TextView actionBarTitle = (TextView) customActionBar.findViewById(R.id.action_bar_title);
		actionBarTitle.setText(getString(R.string.setting_paypal_account));
		actionBarTitle.setTypeface(FontManager.getTertiaryBoldItalic());

		actionBar.setCustomView(customActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Toolbar parent = null;
			// Zeroing the Toolbar's content insets lets the custom view span the full width; if
			// the parent is not a Toolbar or is null, the exception is swallowed and the insets
			// stay.
			try {
				parent = (Toolbar) customActionBar.getParent();
				parent.setContentInsetsAbsolute(0, 0);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savesInstanceState) {

		if (container == null) {
			return null;
		}

		if (rootView == null) {
			// Inflated against the container without attaching, so layout params come from the
			// container while the fragment still controls attachment.
			rootView = inflater.inflate(R.layout.fragment_link_to_papal_account, container, false);
			refresh();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null && parent != container) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public final void loadContent() {
		paypalAccountInput = (CustomEditText) rootView.findViewById(R.id.txt_paypal_account_id);
		paypalAccountInput.setSelected(true);

		connectButton = (Button) rootView.findViewById(R.id.btn_connect);
		connectButton.setTypeface(FontManager.getTertiaryRegular());

		infoText = (TextView) rootView.findViewById(R.id.txt_link_to_papal_info);
		infoText.setTypeface(FontManager.getTertiaryBold());

		personalProfile = PersonalProfile.getPersonalProfile();

		// The input is prefilled only when the profile already holds a non-empty PayPal id.
		if (!TextUtils.isEmpty(personalProfile.getPaypalId())) {
			paypalAccountInput.setText(personalProfile.getPaypalId());
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			paypalAccountInput.setHint(getResources().getString(R.string.setting_account_paypal_account_id));
		}
	}

	@Override
	public final void updateContent() {
		paypalAccountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button follows the text length: enabled with at least one character,
				// disabled when empty.
				if (s.length() > 0) {
					connectButton.setEnabled(true);
				} else {
					connectButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		connectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CharSequence email = paypalAccountInput.getText().toString();

				// Only text matching Android's EMAIL_ADDRESS pattern opens the confirm dialog;
				// anything else shows a toast and sends nothing.
				if (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					showConfirmDialog();
				} else {
					Toast.makeText(activity, "Please enter a valid email.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * The password dialog allows 32 characters, has no negative button, and runs submitPaypalId on
	 * confirm. It is shown only if the activity is not finishing, and any setup exception is
	 * logged and swallowed.
	 */
	public final void showConfirmDialog() {
		try {
			PasswordConfirmDialog passwordConfirmDialog = new PasswordConfirmDialog(activity);
			passwordConfirmDialog.setMaxLength(32);
			passwordConfirmDialog.initViews();
			passwordConfirmDialog.hideNegativeButton();
			passwordConfirmDialog.setPositiveListener(view -> submitPaypalId(passwordConfirmDialog, view));

			if (!activity.isFinishing()) {
				passwordConfirmDialog.show();
			}
		} catch (Exception e) {
			Logger6.logVerbose("error=%s", e.getMessage());
		}
	}

	private void submitPaypalId(PasswordConfirmDialog dialog, View view) {
		String linkedPaypalAccount = paypalAccountInput.getText().toString();
		String password = dialog.getPassword();
		// Gender is sent as a code string: Male is 1, Female is 2, anything else 0.
		int gender = 0;

		if (personalProfile.getGender() == PersonalProfile.Gender.Male) {
			gender = 1;
		} else if (personalProfile.getGender() == PersonalProfile.Gender.Female) {
			gender = 2;
		}

		// An unchanged id skips the request and just closes the activity; the dialog is dismissed
		// in both cases.
		if (!linkedPaypalAccount.equals(personalProfile.getPaypalId())) {
			DraretecService api = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());

			api.setUserInfo(personalProfile.getNickname(),
					personalProfile.getEmail(),
					password,
					personalProfile.getBirthday(),
					Integer.toString(gender),
					personalProfile.getZipcode(),
					linkedPaypalAccount)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::handleLinkResult, this::handleLinkError);
		} else {
			activity.finish();
		}

		dialog.dismiss();
	}

	private void handleLinkResult(UserInfo info) {
		if (!info.hasErrors()) {
			// If the response cannot be built into a profile, nothing is stored, no toast appears
			// and the screen stays open.
			PersonalProfile profile = PersonalProfile.build(info);
			if (profile != null) {
				PersonalProfile.setPersonalProfile(profile);
				Toast.makeText(activity, "Your PayPal account has been linked.", Toast.LENGTH_LONG).show();
				activity.finish();
			}
		} else {
			List<ResponseError> errors = info.getErrors();

			// Only the first server error is shown.
			if (errors.size() > 0) {
				ResponseError err = errors.get(0);
				// -3: show the server's error message
				Message errMsg = errorHandler.obtainMessage(-3, err.getMessage());
				errorHandler.sendMessage(errMsg);
			}
		}
	}

	private void handleLinkError(Throwable throwable) {
		// -2: show the generic error message
		errorHandler.sendEmptyMessage(-2);
	}

	private void onBackClick(View view) {
		activity.finish();
	}

	/**
	 * As a static nested class it holds no reference to the fragment. Code -3 shows the string in
	 * obj, -2 the unknown-error text and -1 the connection-failed text; any other code leaves the
	 * message null.
	 */
	static final class ErrorDialogHandler extends MessageHandler {

		public ErrorDialogHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Object argObject, Message firstMessage) {
			// The context must be an Activity, since it is cast to check isFinishing before the
			// dialog is built.
			Context activity = (Context) argObject;
			if (activity != null) {
				if (!((Activity) activity).isFinishing()) {
					BaseDialog2 baseDialog2 = new BaseDialog2(activity);
					baseDialog2.hideNegativeButton();
					baseDialog2.setBottomMargin(12);

					String message = null;

					switch (firstMessage.what) {
						case -3:
							message = (String) firstMessage.obj;
							break;

						case -2:
							message = activity.getResources().getString(R.string.all_error_unknown);
							break;

						case -1:
							message = activity.getResources().getString(R.string.all_error_connection_failed);
							break;
					}

					baseDialog2.setTitle(R.string.all_error_title);
					baseDialog2.setMessageText(message);
					baseDialog2.setPositiveListener(view -> dismissDialog(baseDialog2, view));

					baseDialog2.show();
				}
			}

		}


		/**
		 * Closes the error dialog from its single positive button.
		 */
		private static void dismissDialog(BaseDialog2 dialog, View view) {
			dialog.dismiss();
		}
	}
}
