package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Moves one key of a SharedPreferences file into a preference module. The key is removed from
 * the SharedPreferences file once the module holds the same value.
 */
public class PreferenceItem implements PreferenceMigration {
    private final SharedPreferences preferences;
    private final String sharedPrefsKey;
    private final String trayKey;

    public PreferenceItem(Context context, String sharedPrefsName, String sharedPrefsKey, String trayKey) {
        this.preferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        this.sharedPrefsKey = sharedPrefsKey;
        this.trayKey = trayKey;
    }

    @Override
    public boolean shouldMigrate() {
        return preferences.contains(sharedPrefsKey);
    }

    @Override
    public String getTrayKey() {
        return trayKey;
    }

    @Override
    public Object getData() {
        return preferences.getAll().get(sharedPrefsKey);
    }

    @Override
    public void onPostMigrate(StoredItem item) {
        Object data = getData();
        if (item != null && data != null && String.valueOf(data).equals(item.value())) {
            preferences.edit().remove(sharedPrefsKey).apply();
        }
    }
}
