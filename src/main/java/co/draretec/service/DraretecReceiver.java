/*
 * Dispatches app broadcasts by action, and each branch returns once handled. USER_PRESENT launches
 * and then clears a starting intent stored on the application. Screen on/off update the
 * lock-screen manager's flag, and a time-change request refreshes the clock on the lock-screen
 * activity held as the application payload. A heart update posts an event on the default EventBus,
 * and the temporary-filter reset ages rows in the AdFilterList table.
 */
package co.draretec.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.draretec.MainApplication;
import co.draretec.lockscreen.LockScreenActivity;

import unnamed.AdFilterDbHelper;
import unnamed.AdManager3;
import unnamed.DefaultFlag;
import org.greenrobot.eventbus.EventBus;
import unnamed.LockScreenManager;
import unnamed.Logger;

public class DraretecReceiver extends BroadcastReceiver {

	private static final String TAG = Logger.tagFor(DraretecReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// A broadcast without an action makes this equals call throw NullPointerException.
		if(action.equals(Intent.ACTION_USER_PRESENT)) {
			Logger.logInfo("LockScreenReceiverHandler - ACTION_USER_PRESENT");
			Intent startingIntent = MainApplication.getInstance().pendingIntent;
			PendingIntent pintent;
			if (startingIntent != null) {
				pintent = PendingIntent.getActivity(context, 0, startingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				if(pintent != null) {
					try {
						pintent.send();
					} catch (PendingIntent.CanceledException e) {
						e.printStackTrace();
						Logger.logVerbose("error=%s", e.getMessage());
					}
				}
				// The stored intent is cleared even when sending fails, so each stored intent is
				// attempted only once.
				MainApplication.getInstance().pendingIntent = null;
			}

			return;
		}

		if(action.equals("co.draretec.intent.ACTION_SCREEN_ON")) {
			Logger.logInfo("screen on");
			LockScreenManager.setScreenOn(true);
			return;
		}

		if(action.equals("co.draretec.intent.ACTION_SCREEN_OFF")) {
			Logger.logInfo("screen off");
			LockScreenManager.setScreenOn(false);
			return;
		}

		if(action.equals("co.draretec.intent.ACTION_LOCKSCREEN_TIME_CHANGED")) {
			Logger.logInfo("lockscreen time change request");
			// The payload is cast without a type check. A null payload is handled below, but an
			// object of another type throws ClassCastException.
			LockScreenActivity activity = (LockScreenActivity) MainApplication.getInstance().payload;
			if(activity != null && activity.lockScreenView != null) {
				activity.lockScreenView.refreshDateTime();
			}
			return;
		}

		if(action.equals("co.draretec.intent.ACTION_LOTTERY_HEART_UPDATE_VIEWS")) {
			EventBus.getDefault().post(new DefaultFlag());
			return;
		}

		// 임시로 필터 조회중 필터링 해둔 광고들 삭제
		if(action.equals("co.draretec.intent.ACTION_RESET_TEMPORARY_FILTERED_ADS")) {
			try {
				AdFilterDbHelper helper = new AdFilterDbHelper(context);
				SQLiteDatabase db = helper.getWritableDatabase();

				// 1보다 큰 값들 테이블 안에서 1씩 감소
				db.execSQL("UPDATE AdFilterList SET temporary = temporary - 1 WHERE temporary > 1");

				// 이번에 삭제될 것들은 다시 AdManager의 필터 리스트에 넣어주자
				Cursor c = db.query("AdFilterList", null, "temporary = 1", null, null, null, null);
				// After the decrement, rows with temporary = 1 include those that just dropped
				// from 2 and any already at 1. For example, values 3, 2, 1 become 2, 1, 1.
				c.getCount();
				while (c.moveToNext()) {
					// Column 0 of each row is read as the ad id, so the query relies on the
					// table's first column holding it.
					int adId = c.getInt(0);
					AdManager3.getInstance().addAd(adId);
				}
				c.close();

				db.close();
				helper.close();
			} catch (Exception e) {
				// Any failure while opening, updating or querying the database ends handling
				// silently.
				return;
			}
		}
	}
}
