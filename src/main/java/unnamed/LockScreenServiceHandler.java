/*
 * Reacts to broadcasts passed in by the lock-screen library's intent listener. On each time tick
 * it re-broadcasts a time-changed action, arms a randomly delayed sync while
 * DateUtils2.isGmtLastHour() holds, runs that sync once its time has passed, and resets per-hour
 * counters when the hour start changes. The sync makes two network calls: one writes the expected
 * value into preferences, the other pushes the balance into the application. The armed flag is per
 * instance, but the wake time (MainApplication.nextWakeTime) and the tick counter are static and
 * shared. Notification and screen on/off actions go to notification helpers or are re-sent to the
 * app's receiver.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import co.draretec.MainApplication;
import co.draretec.model.ExpectedValue;
import co.draretec.model.UserAccount;
import co.draretec.network.DraretecService;
import co.draretec.service.DraretecReceiver;

import com.braroto.lockscreen.NBTLockScreenService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class LockScreenServiceHandler implements NBTLockScreenService.IntentListener {

	static final String TAG = Logger6.tagFor(LockScreenServiceHandler.class);
	/**
	 * True between arming a sync and firing it; while true, later ticks neither re-arm nor pick a
	 * new delay.
	 */
	private boolean reminderScheduled = false;
	/**
	 * Start of the hour in which a sync was last armed, or -1 before any. It stops a sync from
	 * being armed a second time in the same hour after the first one has fired.
	 */
	private long armedHourStart = -1;

	private Context context;

	/**
	 * Static, so every instance shares one count. It is advanced once per time tick, which the
	 * platform sends once a minute.
	 */
	private static int tickCount = 0;

	ActivityManager activityManager;

	public LockScreenServiceHandler(Context controlContext) {
		context = controlContext;
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	@Override
	public final void onIntent(Intent intent) {

		// Handle internal events

		String action = intent.getAction();
		// Intents without an action carry nothing to dispatch on, and the equals calls below need
		// a non-null action.
		if (action == null) {
			return;
		}

		if (action.equals(Intent.ACTION_TIME_TICK)) {

			Logger6.logInfo("LockScreenServiceHandler - ACTION_TIME_TICK");

			// Every tick is re-sent as an explicit broadcast, so the app's receiver gets a
			// once-a-minute signal.
			sendBroadcastAction("co.draretec.intent.ACTION_LOCKSCREEN_TIME_CHANGED");

			if ((!reminderScheduled) && DateUtils2.isGmtLastHour()
					&& DateUtils2.currentHourStart() != armedHourStart) {

				// Delay of 0 to 49 minutes. For example, arming at 23:05 with a draw of 37 sets
				// the wake time to 23:42, and the first tick strictly after that runs the sync.
				int waitingMinute = new Random().nextInt(50);
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				cal.add(Calendar.MINUTE, waitingMinute);
				MainApplication.nextWakeTime = cal.getTime().getTime();

				armedHourStart = DateUtils2.currentHourStart();
				reminderScheduled = true;
			}

			long nowTime = Calendar.getInstance().getTime().getTime();
			long nextTime = MainApplication.nextWakeTime;
			Logger6.logInfo("user info sync - current time = "
					+ nowTime + ", scheduled time = " + nextTime);

			// The comparison is strict, so the sync runs on the first tick after the wake time,
			// never on the tick that equals it.
			if (reminderScheduled && (nowTime > nextTime)) {

				// Long.MAX_VALUE makes the nowTime > nextTime test false until a new wake time is
				// armed.
				MainApplication.nextWakeTime = Long.MAX_VALUE;
				reminderScheduled = false;

				// The result is handled on the main thread by applyExpectedValue, and failures go
				// to onExpectedValueError.
				final DraretecService retrofitDraretecService = ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken());
				retrofitDraretecService.getExpectedValue(DraretecPreferences.getCashButtonLoggedId())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(LockScreenServiceHandler::applyExpectedValue, LockScreenServiceHandler::onExpectedValueError);

				Map<String, String> params = new HashMap<String, String>();

				params.put("nickname", DraretecPreferences.getCashButtonLoggedId());

				// Runs alongside the expected-value request; nothing orders the two.
				ApiHelper.getUserAccount2(
						params,
						new ApiHelper.ResultCallback2() {

							@Override
							public void onSuccess(Object response) {

								ResponseBody body = (ResponseBody) response;
								try {
									// string() reads the whole body, so the body is closed right
									// after. A JSON or model error is logged and leaves the
									// balance unchanged.
									String strResponse = body.string();
									body.close();
									if (strResponse != null) {
										try {
											JSONObject json = new JSONObject(strResponse);
											UserAccount userAccount = new UserAccount(json);
											MainApplication.getInstance().updateBalance(userAccount.getCurrentSave());
										} catch (Exception e) {
											Logger6.logVerbose("error=%s", e.getMessage());
										}
									}

								} catch (IOException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onError(Throwable t) {
							}
						});

			}

			long lastResetTime = DraretecPreferences.getLastMetaResetTime();
			long currentTime = DateUtils2.currentHourStart();

			// The last reset time is stored as an hour start, so this block runs once on the first
			// tick of each new hour. resetDailyState writes the new value, which stops it from
			// repeating within the hour.
			if (lastResetTime != currentTime) {

				DraretecPreferences.getInstance().putInt("reward_lock_count", 0);
				resetDailyState(currentTime);
				AppConfigLoader.loadConfig();

				// lastResetTime still holds the previous reset, so the video count is cleared only
				// when that reset fell on a different day.
				if (!DateUtils2.isSameDay(lastResetTime, TimeZone.getDefault())) {
					DraretecPreferences.getInstance();
					DraretecPreferences.setOfferwallVideoViewCount(0);
				}

				List<Pair<String, Object>> propertyList = new ArrayList<Pair<String, Object>>();
				propertyList.add(new Pair<String, Object>("Device Time (Epoch)", DateUtils2.nowSeconds()));
				propertyList.add(new Pair<String, Object>("Device Time (Calendar)", DateUtils2.formatNow(TimeZone.getTimeZone("GMT"))));
				// Read after resetDailyState, so this reports the hour just stored, converted to
				// seconds.
				propertyList.add(new Pair<String, Object>("Last Reset Time", DraretecPreferences.getLastMetaResetTime() / 1000));
				AnalyticsHelper.setUserProperties(propertyList.toArray(new Pair[propertyList.size()]));

				sendBroadcastAction("co.draretec.intent.ACTION_RESET_TEMPORARY_FILTERED_ADS");

			}

			// Pre-increment: the count runs 1..60, so a location fetch happens at 30 and 60, about
			// every half hour of ticks.
			if (++tickCount % 30 == 0) {
				LocationHelper.getLastLocation(context);
			}

			// Returning to 0 at 60 keeps the count small; the fetch at 60 has already happened
			// above.
			if (tickCount >= 60) {
				tickCount = 0;
			}

		} else if (action.equals("co.draretec.intent.ACTION_GCM_NOTIFICATION")) {
			String notiMessage = intent.getStringExtra(Notification.EXTRA_TEXT);
			NotificationHelper.showRewardNotification(context, notiMessage);
		} else if (action.equals("co.draretec.intent.ACTION_CLICK_COMPLETION_NOTIFICATION")) {
			String notiMessage = intent.getStringExtra(Notification.EXTRA_TEXT);
			NotificationHelper.showCompletionNotification(context, notiMessage);
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			// Screen on and off are forwarded under the app's own action names.
			sendBroadcastAction("co.draretec.intent.ACTION_SCREEN_ON");
		} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			sendBroadcastAction("co.draretec.intent.ACTION_SCREEN_OFF");
		}

	}

	/**
	 * Sets the receiver class as the component, so the broadcast goes only to that receiver.
	 */
	private void sendBroadcastAction(String action) {
		Intent intent = new Intent(context, DraretecReceiver.class);
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	/**
	 * Public and static so code outside the tick handler can reset the hourly state. It stores
	 * currentTime as the last reset time, the value the tick check compares against.
	 */
	public static void resetDailyState(long currentTime) {

		AdSlotManager.getInstance().resetSlotPointer();
		DraretecPreferences.getInstance();
		DraretecPreferences.setLastMetaResetTime(currentTime);

		// Refreshes the lock screen only while the screen is off and the feature is enabled, then
		// records a local event.
		if (!LockScreenManager.isScreenOn()) {
			if (DraretecPreferences.isLockScreenEnabled()) {
				MainApplication.getInstance();
				MainApplication.refreshLockScreen();
				LocalDatabase.getInstance(MainApplication.getInstance()).logEvent("refresh lock screen", null);
			}
		}
	}

	/**
	 * On success, stores value, current value, currency and country, and maps status to a trend
	 * label. On failure only the message is logged and the stored values stay as they were.
	 */
	private static void applyExpectedValue(ExpectedValue expectedValue) {

		boolean success = expectedValue.isSuccess();
		String msg = expectedValue.getMsg();

		float projectedValue = expectedValue.getValue();
		float currentValue = expectedValue.getCurrentValue();
		int status = expectedValue.getStatus();
		String currencyCode = expectedValue.getCurrencyCode();
		String countryCode = expectedValue.getCountryCode();

		if (success) {
			DraretecPreferences.setProjectedValue(projectedValue);
			DraretecPreferences.setCurrentValue(currentValue);
			DraretecPreferences.setCurrencyCode(currencyCode);
			DraretecPreferences.setCountryCode(countryCode);

			final String[] earningTrends = {"Excellent", "Average", "Poor"};
			// status is 1-based: 1 gives "Excellent", 2 "Average", 3 "Poor", and 0, negatives or
			// values above 3 give "unknown".
			if (status > 0 && status <= earningTrends.length) {
				DraretecPreferences.setEarningTrend(earningTrends[status - 1]);
			} else {
				DraretecPreferences.setEarningTrend("unknown");
			}
		} else {
			Logger6.logVerbose("error=" + msg);
		}
	}

	/**
	 * An error handler must be supplied; in RxJava a failed request with no error handler raises
	 * OnErrorNotImplementedException.
	 */
	private static void onExpectedValueError(Throwable t) {

	}

}
