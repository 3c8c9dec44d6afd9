package kr.co.quanoren.mb.barista.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base activity of the screens: setup hooks that subclasses override and call in their own
 * onCreate (initialize = initView + initListeners, then initData), a content refresh hook, and
 * the network change notice sent by the network receiver.
 */
public class BNFragmentActivity extends FragmentActivity {

	/**
	 * Builds the screen: initView, then initListeners.
	 */
	public void initialize() {
		initView();
		initListeners();
	}

	/** Finds and sets up the views. */
	public void initView() {
	}

	/** Sets the views' listeners. */
	public void initListeners() {
	}

	/** Reads the screen's data (intent extras, server). */
	public void initData() {
	}

	/** Builds the tabs of a tab screen. */
	public void setupTabs() {
	}

	/** Shows the current data again. */
	public void updateContent() {
	}

	/**
	 * Called by the network receiver when connectivity changed, on the foremost activity.
	 */
	public void onNetworkStateChanged() {
		onNetworkChanged();
		refreshNetworkState();
	}

	/** Hook of onNetworkStateChanged. */
	public void onNetworkChanged() {
	}

	/** Hook of onNetworkStateChanged. */
	public void refreshNetworkState() {
	}

	/**
	 * Hides the soft keyboard of the focused view.
	 */
	public void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
