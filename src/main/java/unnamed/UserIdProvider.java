package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Default user id of the offer-wall SDK client: a random id made on first use and kept in
 * the SDK's preferences.
 */
public final class UserIdProvider {
	private static final String KEY = "STATE_GENERATED_USERID_KEY";

	private UserIdProvider() {
	}

	public static synchronized String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("FyberPreferences", Context.MODE_PRIVATE);
		String userId = prefs.getString(KEY, null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			prefs.edit().putString(KEY, userId).apply();
		}
		return userId;
	}
}
