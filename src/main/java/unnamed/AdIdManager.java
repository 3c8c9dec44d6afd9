/*
 * Keeps the device's advertising ID and its limit-ad-tracking flag in preferences and reports to
 * the server through an authenticated call. updateAdId2 first calls the upload when the stored
 * needs-update flag is set, then reads the current values from Google Play services on a new
 * thread and stores them when either differs, setting a changed mark when a previously stored
 * non-empty ID is replaced. In the consent dialog, OK uploads and clears that mark, while close
 * finishes all activities. The upload's success callback sets the needs-update flag from the
 * response code, and a failure leaves it as it was.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import co.draretec.MainApplication;
import co.draretec.R;
import co.draretec.model.ResponseBase;
import co.draretec.network.DraretecService;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import rx.schedulers.Schedulers;

public class AdIdManager {
    private static final String TAG;

    private AdIdManager() {
    }

    /**
     * Returns the stored value, not a fresh read, so it reflects only the last completed
     * background read in updateAdId2.
     */
    public static String getAdId() {
        return DraretecPreferences.getAdid();
    }

    public static boolean isLimitAdTracking() {
        return DraretecPreferences.isAdidLimited();
    }

    /**
     * The dialog cannot be cancelled, so the user has to press one of the two buttons; the caller
     * still has to show the returned dialog.
     */
    public static Dialog showConsentDialog(final Activity activity) {
        final InfoDialog dialog = new InfoDialog(activity);
        dialog.setTitleText();
        dialog.setMessageText();
        dialog.setDetailText();
        dialog.setCancelable(false);
        dialog.setOkText(R.string.all_yes);
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                Logger6.logVerbose("User allowed to collect ad-id", new Object[0]);
                // The upload only starts here and finishes asynchronously, so the changed mark is
                // cleared without waiting for its result.
                updateAdIdOnServer2();
                DraretecPreferences.setChangedAdid(false);
                dialog.dismiss();
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                Logger6.logDebug("User denied to collect ad-id", new Object[0]);
                try {
                    final MainApplication instance = MainApplication.getInstance();
                    if (instance != null) {
                        // Denial closes every activity the application finishes through
                        // finishAllActivities and then the given one; any exception is only
                        // logged, so the click never propagates an error.
                        instance.finishAllActivities();
                    }
                    activity.finish();
                    dialog.dismiss();
                } catch (Exception ex) {
                    Logger6.logVerbose("error=%s", ex.getMessage());
                }
            }
        });
        return dialog;
    }

    public static void updateAdId2() {
        Logger6.logInfo("updateAdId(local)..", new Object[0]);
        // A pending upload is retried before the fresh read below, so it goes out with whatever is
        // currently stored.
        if (DraretecPreferences.needToUpdateAdId()) {
            updateAdIdOnServer2();
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Blocking Play services call, which is why the read runs on its own thread
                    // instead of the caller's.
                    final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainApplication.getInstance());
                    final String id = advertisingIdInfo.getId();
                    final boolean limitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled();
                    final String adid = DraretecPreferences.getAdid();
                    final boolean adidLimited = DraretecPreferences.isAdidLimited();
                    // Stored values are rewritten only when the ID or the flag differ; for
                    // example, the same ID with the flag going from false to true rewrites both
                    // but sets no changed mark.
                    if (adid == null || !adid.equals(id) || adidLimited != limitAdTrackingEnabled) {
                        // The changed mark needs a non-empty earlier ID that differs from the new
                        // one, so the very first read never sets it.
                        if (adid != null && !adid.equals("") && !adid.equals(id)) {
                            Logger6.logDebug("AdvertisingID is changed : (%b) %s", limitAdTrackingEnabled, id);
                            DraretecPreferences.setChangedAdid(true);
                        }
                        DraretecPreferences.setAdid(id);
                        DraretecPreferences.setAdidLimited(limitAdTrackingEnabled);
                    }
                } catch (IOException ex) {
                    Logger6.logVerbose("IOException=%s", ex.getMessage());
                } catch (GooglePlayServicesNotAvailableException ex) {
                    Logger6.logVerbose("GooglePlayServicesRepairableException=%s", ex.getMessage());
                } catch (GooglePlayServicesRepairableException ex) {
                    Logger6.logVerbose("GooglePlayServicesRepairableException=%s", ex.getMessage());
                } catch (Exception ex) {
                    Logger6.logVerbose("error=%s", ex.getMessage());
                }
            }
        }).start();
    }

    public static void updateAdIdOnServer2() {
        Logger6.logInfo("updateAdIdOnServer(server)..", new Object[0]);
        final String cashButtonLoggedId = DraretecPreferences.getCashButtonLoggedId();
        // Without a logged-in ID or a stored token nothing is sent, and the needs-update flag
        // stays as it was.
        if (cashButtonLoggedId == null || cashButtonLoggedId.equals("")) {
            return;
        }
        if (!AuthManager.hasStoredToken()) {
            return;
        }
        // Both the request and its callbacks run on the io scheduler, so the callbacks are not on
        // the main thread.
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).updateGoogleAdId(cashButtonLoggedId, SignatureHelper.buildSignature(), ApiHelper.buildCommonParams()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(base -> onAdIdUpdated(base), e -> onAdIdUpdateFailed(e));
    }

    private static void onAdIdUpdated(final ResponseBase responseBase) {
        int updated = 0;
        // A code of zero or more counts as success and clears the needs-update flag; a negative
        // code sets it, so the next updateAdId2 retries.
        if (responseBase.getCode() >= 0) {
            updated = 1;
        }
        DraretecPreferences.setNeedToUpdateAdId(updated == 0);
    }

    private static void onAdIdUpdateFailed(final Throwable t) {
    }

    static {
        TAG = Logger6.tagFor(AdIdManager.class);
    }
}
