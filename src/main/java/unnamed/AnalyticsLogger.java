/*
 * Forwards app events to the Facebook AppEventsLogger, with or without a parameter bundle, but
 * only while FeatureFlags.offlineModeEnabled is set; otherwise each call does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public final class AnalyticsLogger {

  public static void logEvent2(Context context, String eventName) {
    if (FeatureFlags.offlineModeEnabled)
      AppEventsLogger.newLogger(context).logEvent(eventName);
  }

  public static void logEventWithParams(Context context, String eventName, Bundle params) {
    if (FeatureFlags.offlineModeEnabled)
      AppEventsLogger.newLogger(context).logEvent(eventName, params);
  }
}
