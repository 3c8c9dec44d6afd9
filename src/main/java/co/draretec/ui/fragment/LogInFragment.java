/*
 * Builds the email and password login screen inside a LoginActivity host and links it to Facebook
 * login, the reset-password screen, and the host's scrolling and terms display. Every edit in
 * either field re-runs a check and calls setLoading, which passes true to the host's
 * updateLoginButton only when both fields are non-empty. The host owns the shared state: its
 * handler is reused as loginState, and it receives the Facebook CallbackManager. validateInput
 * checks the fields in a fixed order and shows an error dialog for the first failure. Dismissing
 * that dialog moves focus back to the field that failed.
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

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.ui.activity.LoginActivity;
import co.draretec.ui.activity.ShowTermsRunnable;
import co.draretec.ui.view.CustomEditText;
import co.draretec.ui.view.CustomTextView;
import co.draretec.util.ViewUtils;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

import unnamed.BaseDialog2;
import unnamed.EmailValidator;
import unnamed.ErrorDialogHandler;
import unnamed.FacebookLoginHelper;
import unnamed.DraretecPreferences;

public class LogInFragment extends Fragment
{
	/**
	 * Both fields are assigned only in onCreateView, so getEmail, getPassword and validateInput
	 * must not run before the view exists.
	 */
	CustomEditText emailInput;
	CustomEditText passwordInput;

	private View rootView;
	private CustomTextView resetPasswordText;
	private Activity activity;
	private CallbackManager callbackManager;
	private ErrorDialogHandler loginState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_log_in, container, false);
		// Every cast to LoginActivity in this class assumes that class hosts the fragment; any
		// other host throws ClassCastException here.
		loginState = ((LoginActivity) getActivity()).handler;

		LoginButton btnFacebookOriginal = (LoginButton) rootView.findViewById(R.id.btn_facebook_original);
		// The lambda sends the two values from a successful Facebook login to loginWithFacebook,
		// and the returned manager is also stored on the host.
		callbackManager = FacebookLoginHelper.setupFacebookLogin(activity, btnFacebookOriginal,
				loginState, (fbAuthCode, user) -> loginWithFacebook(fbAuthCode, user));
		((LoginActivity) getActivity()).callbackManager = callbackManager;

		// log in
		emailInput = (CustomEditText) rootView.findViewById(R.id.log_in_input_email);
		emailInput.setSelected(true);

		passwordInput = (CustomEditText) rootView.findViewById(R.id.log_in_input_password);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());
		passwordInput.setSelected(true);

		// The input type is set after the transformation method, so the value from ViewUtils is
		// the last input setting applied to the password field.
		passwordInput.setInputType(ViewUtils.getPasswordInputType());

		resetPasswordText = (CustomTextView) rootView.findViewById(R.id.log_in_text_reset_password);
		resetPasswordText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Fragment fragment = ((LoginActivity) getActivity()).resetPasswordFragment;
				((LoginActivity) getActivity()).showFragment(fragment);
			}
		});

		// Below Lollipop the hints are set in code from string resources.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			emailInput.setHint(getResources().getString(R.string.all_email));
			passwordInput.setHint(getResources().getString(R.string.all_password));
		}

		// getDimension returns pixels as a float, which the cast truncates; the click and focus
		// listeners share this one offset.
		final int scrollOffset = (int) getResources().getDimension(R.dimen.scroll_up_fragment_log_in);
		final View.OnClickListener onClickScroll = new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				((LoginActivity) getActivity()).setTermsVisible(false);
				((LoginActivity) getActivity()).scrollLoginViewBy(scrollOffset);
			}
		};
		// Gaining focus hides the terms and losing focus shows them again, and both cases scroll
		// by the same offset.
		final View.OnFocusChangeListener onFocusScroll = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				((LoginActivity) getActivity()).setTermsVisible(!hasFocus);
				((LoginActivity) getActivity()).scrollLoginViewBy(scrollOffset);
			}
		};
		final CustomEditText.KeyPressedListener onKeyPressed = new CustomEditText.KeyPressedListener() {
			@Override
			public void onBackPressed()
			{
				final LoginActivity loginActivity = ((LoginActivity) getActivity());
				// The back key does not show the terms at once; a ShowTermsRunnable is posted on
				// the host's handler with a delay of 300.
				loginActivity.handler.postDelayed(new ShowTermsRunnable(loginActivity), 300);
			}
		};

		TextWatcher textWatcher = new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				// Each edit marks both fields selected again, which undoes the setSelected(false)
				// that dismissErrorDialog applies to the failing field.
				emailInput.setSelected(true);
				passwordInput.setSelected(true);
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				boolean enableLogin = getEmail().length() > 0 && getPassword().length() > 0;
				if (enableLogin)
				{
					setLoading(true);
				}
				else
				{
					setLoading(false);
				}
			}
		};

		// handle scrolling
		emailInput.setOnClickListener(onClickScroll);
		emailInput.setOnFocusChangeListener(onFocusScroll);
		emailInput.setOnKeyPressedListner(onKeyPressed);
		emailInput.addTextChangedListener(textWatcher);

		passwordInput.setOnClickListener(onClickScroll);
		passwordInput.setOnFocusChangeListener(onFocusScroll);
		passwordInput.setOnKeyPressedListner(onKeyPressed);
		passwordInput.addTextChangedListener(textWatcher);

		resetPasswordText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Fragment fragment = ((LoginActivity)getActivity()).resetPasswordFragment;
				((LoginActivity)getActivity()).showFragment(fragment);
			}
		});

		return rootView;
	}

	/**
	 * The first value from the Facebook callback arrives here as accountSync. The auth type is
	 * saved as the Facebook ordinal before finishLogin receives the token from a refreshed access
	 * token.
	 */
	private void loginWithFacebook(int accountSync, PersonalProfile user)
	{
		DraretecPreferences.setAuthType(PersonalProfile.AuthType.Facebook.ordinal());
		((LoginActivity) getActivity()).finishLogin(activity, accountSync, user, FacebookLoginHelper.refreshCurrentAccessToken().getToken());
	}

	final void setLoading(boolean isLoading)
	{
		// The text watcher can fire while the fragment has no activity, and then the host button
		// is not updated.
		if (getActivity() != null)
		{
			((LoginActivity) getActivity()).updateLoginButton(isLoading);
		}
	}

	public final boolean validateInput()
	{
		String email = getEmail();
		String password = getPassword();

		// The dialog is built on every call but shown only when a check fails.
		final BaseDialog2 dialog = new BaseDialog2(activity);
		dialog.hideNegativeButton();
		dialog.setBottomMargin(12);
		String errorMessage = null;
		View focusView = null;

		if (email == null || email.length() == 0)
		{
			focusView = emailInput;
			errorMessage = getResources().getString(R.string.all_error_input_empty_username);
		}
		else if (!EmailValidator.isValid(email))
		{
			focusView = emailInput;
			errorMessage = getResources().getString(R.string.all_error_input_empty_incorrect_username);
		}
		else if (password == null || password.length() == 0)
		{
			focusView = passwordInput;
			errorMessage = getResources().getString(R.string.all_error_input_empty_password);
		}
		else if (password.length() < 6)
		{
			focusView = passwordInput;
			errorMessage = getResources().getString(R.string.all_error_too_short_password);
		}

		if (errorMessage != null)
		{
			dialog.setTitle(R.string.all_error_title);
			dialog.setMessageText(errorMessage);

			// The lambda needs an effectively final copy of focusView.
			View finalFocusView = focusView;
			dialog.setPositiveListener((View v) -> dismissErrorDialog(dialog, finalFocusView, v));

			// When the activity is missing or finishing, the dialog is skipped but the method
			// still returns false.
			if (activity != null && !activity.isFinishing())
			{
				dialog.show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Clears the failing field's selected state and gives it focus so the user can correct it.
	 */
	private static void dismissErrorDialog(BaseDialog2 dialog, View finalFocusView, View v)
	{
		dialog.dismiss();
		if (finalFocusView != null)
		{
			finalFocusView.setSelected(false);
			finalFocusView.requestFocus();
		}
	}

	public final String getEmail()
	{
		return emailInput.getText().toString();
	}

	public final String getPassword()
	{
		return passwordInput.getText().toString();
	}
}
