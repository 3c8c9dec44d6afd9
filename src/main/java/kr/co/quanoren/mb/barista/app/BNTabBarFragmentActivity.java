/*
 * Hosts a TabHost whose tabs are tagged by position and backed by fragments shown in a separate
 * container. addTab must follow onCreate, which builds the TabManager; each tab's fragment is
 * created on first selection, then detached and reattached as tabs change. Tapping the already
 * selected tab pops a BNNavigationFragment back to its root, and getCurrentFragment looks through
 * such a fragment to the top of its stack.
 */
package kr.co.quanoren.mb.barista.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.quanoren.barista.R;

public class BNTabBarFragmentActivity extends BNFragmentActivity {

	private static final String TAG = "BNTabBarFragmentActivity";

	protected TabHost tabHost;
	public TabManager tabManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set only when the subclass has not already supplied a view containing the
		// tabhost.
		if (findViewById(android.R.id.tabhost) == null)
			setContentView(R.layout.fragment_tabbar);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabManager = new TabManager(this, tabHost,
				R.id.realtabcontent);
	}

	/**
	 * Builds a fresh TabManager on the current TabHost, so earlier tabs and the current selection
	 * are forgotten and tabs must be added again.
	 */
	@Override
	public void updateContent() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabManager = new TabManager(this, tabHost,
				R.id.realtabcontent);
	}

	/**
	 * Does not call the superclass, so nothing is written to outState here.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	public static final class TabManager implements
			TabHost.OnTabChangeListener {
		private final FragmentActivity activity;
		private final TabHost tabHost;
		private final int containerId;
		private final Map<String, TabInfo> tabs = new HashMap<String, TabInfo>();
		public TabInfo currentTab;
		public TabChangeListener listener;

		public interface TabChangeListener {
			public void onTabChanged(String tabId);
		}

		public static final class TabInfo {
			/**
			 * The only constructor sets args to null, so tab fragments are instantiated without
			 * arguments.
			 */
			final String tag;
			final Class<?> clss;
			final Bundle args;
			Fragment fragment;

			public TabInfo(String tag, Class<?> clss) {
				this.tag = tag;
				this.clss = clss;
				this.args = null;
			}
		}

		/**
		 * Tab content is a zero-size view because the visible fragments live in the container
		 * given to TabManager.
		 */
		public static final class EmptyTabContentFactory implements TabHost.TabContentFactory {
			private final Context context;

			public EmptyTabContentFactory(Context context) {
				this.context = context;
			}

			@Override
			public final View createTabContent(String tag) {
				View view = new View(context);
				view.setMinimumWidth(0);
				view.setMinimumHeight(0);
				return view;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			this.activity = activity;
			this.tabHost = tabHost;
			this.containerId = containerId;
			this.tabHost.setOnTabChangedListener(this);
		}

		public final void addTab(final View indicator,
				final Class<?> clss) {
			
			// The tab's position becomes its tag: with two tabs already added, the new one is
			// tagged "2", used as TabHost tag, map key and fragment tag.
			final Integer tabIndex = this.tabHost.getTabWidget().getChildCount();
			final int index = tabIndex;
			TabInfo tabInfo = new TabInfo(tabIndex.toString(), clss);
			// A fragment left under this tag by an earlier instance is reused and detached, so
			// only the selected tab's fragment ends up attached.
			tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tabIndex.toString());
			if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				ft.detach(tabInfo.fragment);
				ft.commit();
			}
			tabs.put(tabIndex.toString(), tabInfo);
			TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(tabIndex.toString());
			tabSpec.setIndicator(indicator).setContent(new EmptyTabContentFactory(this.activity));
			this.tabHost.addTab(tabSpec);
			// Replacing the widget's click handling routes every tap through selectTab, which is
			// what lets a repeat tap on the same tab be seen.
			this.tabHost.getTabWidget().getChildAt(tabIndex).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					selectTab(tabIndex.toString());
				}
			});
		}
		
		public final void selectTab(final String tag) {
			/* if the tab already selected, then pop to top */
			if (this.tabHost.getCurrentTabTag().equals(tag)) {
				if (currentTab.fragment instanceof BNNavigationFragment) {
					BNNavigationFragment navFragment = (BNNavigationFragment) currentTab.fragment;
					if (navFragment.stack.getTopIndex() > 0) {
						navFragment.popToRoot();
					}
				}
				return;
			}
			/* else select the tab */
			this.tabHost.setCurrentTabByTag(tag);
		}

		@Override
		public final void onTabChanged(String tabId) {
			TabInfo newTab = this.tabs.get(tabId);
			if (currentTab != newTab) {
				FragmentTransaction ft = this.activity.getSupportFragmentManager().beginTransaction();
				if (currentTab != null) {
					if (currentTab.fragment != null) {
						ft.detach(currentTab.fragment);
					}
				}
				if (newTab != null) {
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
				// Runs the transaction now so the listener and getCurrentFragment see the new
				// tab's fragment.
				this.activity.getSupportFragmentManager()
						.executePendingTransactions();
				if(listener != null) {
					this.listener.onTabChanged(tabId);
				}
			}
		}

		public final Fragment getCurrentFragment() {
			Fragment result = null;
			if (currentTab != null) {
				if (currentTab.fragment instanceof BNNavigationFragment) {
					BNNavigationFragment navFragment = (BNNavigationFragment) currentTab.fragment;
					result = navFragment.stack.peek();
				} else {
					result = currentTab.fragment;
				}
			}
			return result;
		}
	}
}
