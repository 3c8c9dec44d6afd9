/*
 * Makes the asynchronous "show" call to the web view blocking. The caller waits on a condition
 * variable until the callback a reports OK or the configured timeout passes.
 */
package unnamed;

import android.os.ConditionVariable;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ShowBlocker {
	private static ConditionVariable lock;

	/**
	 * Being synchronized at class level allows only one blocking show at a time, so the shared
	 * lock field is never replaced mid-wait.
	 */
	public static synchronized boolean showAndBlock(String showId, JSONObject showOptions) throws NoSuchMethodException {
		// Callback is looked up by name, so a(ShowResult) must keep its name
		Method callback = ShowBlocker.class.getMethod("a", ShowResult.class);

		ShowBlocker.lock = new ConditionVariable();
		ApiDispatcher.getInstance().dispatch("webview", "show", callback, showId, showOptions);
		// Returns true only if a(OK) opened the lock before the timeout, and false if it timed
		// out.
		boolean result = ShowBlocker.lock.block(AdsConfig.getShowTimeout());
		ShowBlocker.lock = null;
		return result;
	}

	/**
	 * Ignored once the wait has finished and the lock is null. Results other than OK never open
	 * the lock, so the caller waits out the timeout.
	 */
	public static void a(ShowResult result) {
		ConditionVariable currentLock = lock;
		if(currentLock == null){
			return;
		}
		if (result.equals(ShowResult.OK)) {
			currentLock.open();
		}
	}
}
