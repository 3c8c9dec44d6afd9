package kr.co.quanoren.mb.barista.app;

import android.support.v4.app.Fragment;

import unnamed.Logger;

public class BNFragment extends Fragment {
	private static final String TAG = Logger.tagFor(BNFragment.class);

	public BNFragment() {
		super();
	}

	/**
	 * Refresh fragment datasource 
	 * -> loadContent + updateContent
	 */
	public void refresh() {
		// Order matters: updateContent runs only after loadContent returns, so it sees freshly
		// loaded data.
		loadContent();
		updateContent();
	}

	/**
	 * Hook run first by refresh()
	 */
	public void loadContent() { 
	};

	/**
	 * Hook run after loadContent() by refresh()
	 */
	public void updateContent() { 
	};
	
	/**
	 * Setup hook for subclasses
	 */
	public void onSetup() {
	};
	
	public void onNavigateBack() {
	};

	/**
	 * Builds the fragment's screen: initViews, then initEvents
	 */
	public void initialize() {
		initViews();
		initEvents();
	}

	/**
	 * Hook of initialize(): finds and sets up the views
	 */
	public void initViews() {
	}

	/**
	 * Hook of initialize(): sets the views' listeners
	 */
	public void initEvents() {
	}

	/**
	 * Reads the fragment's data
	 */
	public void initData() {
	}

}
