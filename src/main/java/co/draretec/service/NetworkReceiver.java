/*
 * On connectivity-change broadcasts, refreshes the cached network type. It then notifies the last
 * activity in the application's activity list if that activity is one of the two fragment activity
 * types. Other activity types, and a null or empty list, get no callback.
 */
package co.draretec.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.draretec.MainApplication;

import java.util.List;

import kr.co.quanoren.mb.barista.app.BNFragmentActivity;
import kr.co.quanoren.mb.barista.app.BNTabBarFragmentActivity;

import unnamed.NetworkState;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			return;
		}

		NetworkState.refreshNetworkType(context);

		MainApplication application = MainApplication.getInstance();
		List<Activity> activities = application.activities;
		if (activities != null && activities.size() > 0) {
			final Activity lastActivity = application.activities.get((application.activities.size() - 1));

			// The tab-bar type is tested first, so an activity matching both checks receives only
			// the tab-bar call.
			if (lastActivity instanceof BNTabBarFragmentActivity) {
				((BNTabBarFragmentActivity) lastActivity).onNetworkStateChanged();
			} else if (lastActivity instanceof BNFragmentActivity) {
				((BNFragmentActivity) lastActivity).onNetworkStateChanged();
			}
		}
	}
}
