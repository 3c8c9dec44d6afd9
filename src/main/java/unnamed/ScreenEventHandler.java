/*
 * Handles screen and app broadcasts passed in by the lock-screen receiver's listener. On screen
 * off it sets the lock state from preferences, then binds the local lock-screen service; the
 * connection calls performAction once over the binder and unbinds. Dismiss actions clear
 * notifications. A refill action adds one lottery heart and, while hearts are still below the
 * maximum, sets an alarm that sends the same action again, so refills repeat until full.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import co.draretec.service.DraretecReceiver;
import co.draretec.ui.activity.LotteryActivity;

import com.braroto.lockscreen.NBTLockScreenLocalService;
import com.braroto.lockscreen.NBTLockScreenReceiver;

import org.joda.time.DateTime;

public class ScreenEventHandler implements NBTLockScreenReceiver.ScreenEventListener {

	private static final String TAG = Logger6.tagFor(ScreenEventHandler.class);

	Context context;

	/**
	 * Binder proxy from the latest connection, set in onServiceConnected.
	 */
	ILockScreenLocalService lockScreenService;

	public ScreenEventHandler(Context context) {
		this.context = context;
	}

	@Override
	public final void onScreenEvent(Intent intent) {

		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {

			if (DraretecPreferences.isLockScreenEnabled()) {
				LockScreenManager.setLockEnabled(true);
			} else {
				LockScreenManager.setLockEnabled(false);
			}

			Intent clIntent = new Intent(context, NBTLockScreenLocalService.class);
			// BIND_AUTO_CREATE starts the service if needed; the work happens asynchronously in
			// serviceConnection.
			context.bindService(clIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {

			// Nothing to do on screen on

		} else if (action.equals("co.draretec.intent.ACTION_DISMISS_GCM_NOTIFICATION")) {

			NotificationHelper.clearRewardNotifications(context);

		} else if (action.equals("co.draretec.intent.ACTION_DISMISS_CLICK_COMPLETION_NOTIFICATION")) {

			NotificationHelper.clearCompletionNotifications(context);

		} else if (action.equals("co.draretec.intent.ACTION_LOTTERY_HEART_REFILL")) {

			Logger6.logInfo("refillLotteryHeart -- 1");

			int maxHeart = DraretecPreferences.getLotteryHeartMax();
			int currentHeart = DraretecPreferences.getLotteryHeartCurrent();

			// Example: with a maximum of 5 and 3 hearts, this raises the count to 4, and the check
			// below then schedules another refill; starting from 4, the count reaches 5 and
			// nothing is scheduled.
			if (currentHeart < maxHeart) {
				Logger6.logInfo("refillLotteryHeart -- 2");
				currentHeart++;
				LotteryActivity.syncLotteryHearts(currentHeart);
				Intent refillIntent = new Intent(context, DraretecReceiver.class);
				refillIntent.setAction("co.draretec.intent.ACTION_LOTTERY_HEART_UPDATE_VIEWS");
				context.sendBroadcast(refillIntent);
			}
			
			if (currentHeart < maxHeart) {

				Logger6.logInfo("refillLotteryHeart -- 3 -- schedule once again");

				long triggerInterval = DraretecPreferences.getLotteryHeartRefillInterval();
				// The refill interval is in seconds, hence the factor of 1000.
				long triggerFromNowMilli = new DateTime().getMillis()
						+ triggerInterval * 1000;

				Intent refillIntent = new Intent("co.draretec.intent.ACTION_LOTTERY_HEART_REFILL");
				// Fixed request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so
				// scheduling again replaces any pending refill alarm.
				PendingIntent refillPendingIntent = PendingIntent.getBroadcast(context, 1, refillIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					alarmManager.set(AlarmManager.RTC_WAKEUP, triggerFromNowMilli, refillPendingIntent);
				} else {
					// From KitKat on, set() may be delivered late, so setExact keeps the stored
					// next-refill time accurate.
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerFromNowMilli, refillPendingIntent);
				}
				DraretecPreferences.setLotteryHeartNextRefillTime(triggerFromNowMilli);
			}

		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			lockScreenService = ILockScreenLocalService.Stub.asInterface(service);
			try {
				// Unbinds right after the one call, so each screen-off binds, calls performAction
				// once and lets go.
				lockScreenService.performAction();
				context.unbindService(serviceConnection);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

}
