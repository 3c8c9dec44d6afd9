package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which ad led to the install of which package, until the install is reported.
 */
public final class InstallTracker {

	private static final String PREFS_NAME = "InstallTracker";
	private static InstallTracker instance;

	private final SharedPreferences preferences;

	private InstallTracker(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized InstallTracker getInstance(Context context) {
		if (instance == null) {
			instance = new InstallTracker(context);
		}
		return instance;
	}

	/**
	 * The ad id recorded for the package, -1 when none is.
	 */
	public int getAdId(String packageName) {
		return preferences.getInt(packageName, -1);
	}

	public void remove(String packageName) {
		preferences.edit().remove(packageName).apply();
	}
}
