/*
 * Inflates a tab bar layout and hands its TabHost to a nested TabManager, which swaps child
 * fragments in the real tab content container as tabs change. The manager is built in
 * onCreateView, and the instance is retained across activity recreation once the activity is
 * created. A tab switch detaches the old fragment, then creates the new one on first use or
 * reattaches it, and a follow-up task flushes the committed transaction.
 */
package kr.co.quanoren.mb.barista.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.quanoren.barista.R;

public class BNTabBarFragment extends BNFragment {

	private static final String TAG = "BNTabBarFragment";
	
	protected View tabBarView;
	protected TabHost tabHost;
	protected TabManager tabManager;
	protected BNFragmentActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		tabBarView = inflater.inflate(R.layout.fragment_tabbar, null);
		// Throws ClassCastException unless the host activity is a BNFragmentActivity.
		activity = (BNFragmentActivity) getActivity();
		if (tabBarView != null) {
			tabHost = (TabHost) tabBarView.findViewById(android.R.id.tabhost);
			// A TabHost found by id must have setup() called before any tab is added.
			tabHost.setup();
			tabManager = new TabManager(getActivity(), tabHost, R.id.realtabcontent);
		}
		return tabBarView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* set retain any fragment when recreate activity, useful for orientation */
		setRetainInstance(true);
	}
	
	/**
	 * Final no-op, so BNFragment's loadContent then updateContent chain never runs for tab bars or
	 * their subclasses.
	 */
	@Override
	public final void refresh() { }
	
	@Override
	public final void onSetup() { }

	public static final class TabManager implements TabHost.OnTabChangeListener {
		private final FragmentActivity activity;
		private final TabHost tabHost;
		private final int containerId;
		private final Map<String, TabInfo> tabs = new HashMap<String, TabInfo>();
		public TabInfo currentTab;

		public static final class TabInfo {
			String tag;
			Class<?> clss;
			Bundle args;
			Fragment fragment;
		}

		/**
		 * Does nothing in the background; onPostExecute then runs on the main thread and executes
		 * pending transactions, so the commit lands without waiting.
		 */
		private final class TabChangeTask extends AsyncTask<Object, Object, Object> {
			@Override
			protected Object doInBackground(Object... parameters) {
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				activity.getSupportFragmentManager().executePendingTransactions();
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost, int containerId) {
			this.activity = activity;
			this.tabHost = tabHost;
			this.containerId = containerId;
			this.tabHost.setOnTabChangedListener(this);
		}

		@Override
		public final void onTabChanged(String tabId) {
			TabInfo newTab = this.tabs.get(tabId);
			// An unknown tabId maps to null, and reselecting the current TabInfo does nothing.
			if (currentTab != newTab) {
				FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
				if (currentTab != null) {
					if (currentTab.fragment != null) {
						ft.detach(currentTab.fragment);
					}
				}
				if (newTab != null) {
					// The fragment is instantiated from its class name and args only on first
					// selection; later selections reattach the same instance.
					if (newTab.fragment == null) {
						newTab.fragment = Fragment.instantiate(activity,
								newTab.clss.getName(), newTab.args);
						ft.add(containerId, newTab.fragment, newTab.tag);
					} else {
						ft.attach(newTab.fragment);
					}
				}
				currentTab = newTab;
				ft.commit();
				new TabChangeTask().execute();
			}
		}
	}

}
