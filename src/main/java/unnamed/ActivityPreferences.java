/*
 * Pairs an Activity with a SharedPreferences instance in package-visible final fields that other
 * code reads directly.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

public final class ActivityPreferences {
    final Activity activity;

    final SharedPreferences preferences;

    public ActivityPreferences(Activity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
}
