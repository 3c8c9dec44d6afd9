/*
 * Keeps the server and Intercom in step with the device's push token. updatePushToken compares the
 * token with the copy saved in DraretecPreferences. When they differ, it posts the token with the
 * logged-in id through an authenticated service, records a token refresh and passes the token to a
 * lazily created IntercomPushClient. handleTokenResponse saves the token only on result code 0 and
 * clears it on codes 1 and 2 so the next call resends it; a failure while sending also clears it.
 * isPlayServicesAvailable separately reports whether Google Play services can be used.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import co.draretec.model.ResponseBase;
import co.draretec.network.DraretecService;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.intercom.android.sdk.push.IntercomPushClient;
import rx.schedulers.Schedulers;

public class PushTokenManager {
  private static final String tag = Logger6.tagFor(PushTokenManager.class);
  private static IntercomPushClient intercomClient;

  /**
   * Sends the token to the server and to Intercom when it differs from the one already sent.
   *
   * @param token The new token.
   */
  public static void updatePushToken(Application application, String token) {

    try {
      // A null token throws here and is caught below, which also clears the saved copy.
      if (!token.equals(DraretecPreferences.getGcmTokenSentToServer())) {
        // use token
        DraretecService gcmSyncService = ApiClient2.createService(DraretecService.class,
          AuthManager.getStoredToken());
        // The reply is observed on a computation thread, so handleTokenResponse must not touch the
        // UI.
        gcmSyncService.setGCMToken(DraretecPreferences.getCashButtonLoggedId(), token)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
            .subscribe(result -> handleTokenResponse(token, result),
              e -> logSendError(e));

        AnalyticsHelper.trackTokenRefresh();

        // The client is created on first use and reused across calls.
        if (intercomClient == null)
          intercomClient = new IntercomPushClient();

        if (intercomClient != null) {
          intercomClient.sendTokenToIntercom(application, token);
        }
      }
    } catch (Exception e) {
      Logger6.logInfo("Failed to complete token refresh", e);
      DraretecPreferences.setGcmTokenSentToServer(null);
    }
  }

  private static void handleTokenResponse(String token, ResponseBase result) {
    int resultCode = result.getResultCode();
    Logger6.logInfo("result = %s", resultCode);
    switch (resultCode) {

      case 0:
        Logger6.logInfo("token retrieved and sent to server!");
        DraretecPreferences.setGcmTokenSentToServer(token);
        break;

      case 1:
      case 2:
        DraretecPreferences.setGcmTokenSentToServer(null);
        Logger6.logInfo("An error occurred while sending the fetched token to the server.");
        break;


      default:
        break;
    }
  }

  private static void logSendError(Throwable e) {
    Logger6.logVerbose("sendTokenToAppServer  throwable = %s", e.getMessage());
  }

  /**
   * @return true when Play Services are available
   */
  public static boolean isPlayServicesAvailable(Context context) {
    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
    // Any status other than SUCCESS, such as missing or outdated services, counts as unavailable.
    return resultCode == ConnectionResult.SUCCESS;
  }
}
