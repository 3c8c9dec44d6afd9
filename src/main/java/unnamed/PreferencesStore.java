package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesStore {
	
	/**
	 * Public handle to the SDK preferences file, opened in private mode.
	 */
	public SharedPreferences preferences; 
	
//////////////////////////////////////////////////////////////
// CONSTRUCTOR
//////////////////////////////////////////////////////////////

	/**
	 * Initializes instance of a preferences store backed by the SDK preferences.
	 */
	public PreferencesStore(Context context) {
		// Get the SDK preferences
		preferences = context.getSharedPreferences("FyberPreferences",
				Context.MODE_PRIVATE);
	}
}
