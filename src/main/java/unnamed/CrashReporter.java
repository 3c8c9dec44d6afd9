/*
 * Wraps Crashlytics behind FeatureFlags.adsEnabled, so every method returns without touching
 * Crashlytics when that flag is off. initCrashlytics must run first to register the kit with
 * Fabric. After that, setUserInfo tags reports with the stored logged-in id and the profile email,
 * and log and logException add breadcrumbs and non-fatal reports.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import co.draretec.model.PersonalProfile;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashReporter {
  private static final String tag = Logger6.tagFor(CrashReporter.class);

  public static void initCrashlytics(Context context) {
    if (FeatureFlags.adsEnabled) {
      Fabric.with(context, new Crashlytics());
    }
  }

  public static void setUserInfo() {
    if (FeatureFlags.adsEnabled) {
      try {
        String userId = DraretecPreferences.getCashButtonLoggedId();
        PersonalProfile personalProfile = PersonalProfile.getPersonalProfile();
        // Both the id and the profile are required; if either is missing no user data is set, and
        // an exception while reading them is only logged.
        if (userId != null && personalProfile != null) {
          Crashlytics.setUserIdentifier(userId);
          Crashlytics.setUserEmail(personalProfile.getEmail());
          Crashlytics.setUserName(userId);
        }
      } catch (Exception e) {
        Logger6.logVerbose("Crashlytics set user info error=%s", e.getMessage());
      }
    }
  }

  public static void log(String tag, String message) {
    if (FeatureFlags.adsEnabled) {
      // Every message is recorded at ERROR priority whatever its content.
      Crashlytics.log(Log.ERROR, tag, message);
    }
  }

  public static void logException(Throwable throwable) {
    if (FeatureFlags.adsEnabled) {
      Crashlytics.logException(throwable);
    }
  }
}
