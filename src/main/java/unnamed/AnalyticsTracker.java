/*
 * Sends user events to the app's own server, to analytics helpers and to the Facebook app-events
 * SDK. trackAdEvent posts an ad event code with impression parameters. trackSignUpOrLogin turns
 * the action code and the profile's auth type into an event name and an account type, then logs
 * right away or, for a login with fetchStatsFirst, waits for fetched user stats before logging
 * through logRegistration. trackPurchase logs a purchase event, updates purchase stats and, behind
 * a feature flag, logs a Facebook purchase.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import co.draretec.model.Advertisement;
import co.draretec.model.PersonalProfile;
import co.draretec.model.RedeemProduct;
import co.draretec.network.DraretecService;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.TimeZone;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class AnalyticsTracker {
    private static final String TAG;

    static {
        TAG = Logger6.tagFor(AnalyticsTracker.class);
    }

    /**
     * A null advertisement sends nothing; otherwise the event code is sent as a string and both
     * result callbacks, run on the main thread, ignore the outcome.
     */
    public static void trackAdEvent(final Advertisement advertisement, final int adEvent) {
        if (advertisement == null) {
            Logger6.logVerbose("No advertisement is specified. No tracking info will be sent", new Object[0]);
            return;
        }
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).sendAdEvent(DraretecPreferences.getCashButtonLoggedId(), ApiHelper.buildImpressionParams(String.valueOf(adEvent), advertisement)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> onAdEventSent(s), e -> onAdEventFailed(e));
    }

    /**
     * authAction 1 means sign-up and 2 login; any other value leaves eventName null, so the
     * account type is worked out but nothing is logged.
     */
    public static void trackSignUpOrLogin(final Context context, final int authAction, final PersonalProfile personalProfile, final boolean fetchStatsFirst) {
        String eventName = null;
        if (authAction == 1) {
            eventName = "Sign Up";
        }
        else if (authAction == 2) {
            eventName = "Log In";
        }
        String accountType;
        if (personalProfile.getAuthType() == PersonalProfile.AuthType.Email) {
            accountType = "Email";
        }
        else if (personalProfile.getAuthType() == PersonalProfile.AuthType.Facebook) {
            accountType = "Facebook";
        }
        else if (personalProfile.getAuthType() == PersonalProfile.AuthType.Google) {
            accountType = "Google";
        }
        else if (personalProfile.getAuthType() == PersonalProfile.AuthType.Twitter) {
            accountType = "Twitter";
        }
        else {
            // Auth types other than the four listed are still logged, with the account type
            // "Unknown".
            Logger6.logVerbose("unknown account type", new Object[0]);
            accountType = "Unknown";
        }
        if (eventName != null) {
            // Sign-up always reports user stats, logs the registration and calls
            // AdjustHelper.trackEvent, whatever fetchStatsFirst says.
            if (eventName.equals("Sign Up")) {
                AnalyticsHelper.reportUserStats();
                logRegistration(context, personalProfile, eventName, accountType);
                AdjustHelper.trackEvent("");
                return;
            }
            if (eventName.equals("Log In")) {
                // With fetchStatsFirst, logging waits for the fetch callback and reportUserStats
                // is skipped; eventName and accountType are reassigned above, so they are copied
                // into final locals for the lambda to capture.
                if (fetchStatsFirst) {
                    final String loginEventName = eventName;
                    final String loginAccountType = accountType;
                    AnalyticsHelper.fetchUserStats(stats -> onUserStatsFetched(context, personalProfile, loginEventName, loginAccountType, stats));
                    return;
                }
                AnalyticsHelper.reportUserStats();
                logRegistration(context, personalProfile, eventName, accountType);
            }
        }
    }

    /**
     * The fetched stats are not used; this callback only delays logRegistration until the fetch
     * answers.
     */
    private static void onUserStatsFetched(final Context context, final PersonalProfile personalProfile, final String eventName, final String accountType, final Object stats) {
        logRegistration(context, personalProfile, eventName, accountType);
    }

    private static void logRegistration(final Context context, final PersonalProfile personalProfile, final String eventName, final String accountType) {
        // One list of pairs feeds three sinks: the analytics event, the user properties and the
        // Facebook registration bundle, so a pair added here reaches all three.
        if (eventName != null) {
            if (accountType == null) {
                return;
            }
            final ArrayList<Pair> list = new ArrayList<Pair>();
            list.add(new Pair("User ID", personalProfile.getNickname()));
            list.add(new Pair("Account Type", accountType));
            // Attribution pairs, when available, follow User ID and Account Type in the list.
            final ArrayList<Pair> attribution = AdjustHelper.getAttribution();
            if (attribution != null) {
                list.addAll(attribution);
            }
            if (eventName.equals("Sign Up")) {
                // Only sign-up gets the sign-up date, formatted in GMT.
                list.add(new Pair("Sign Up Date", DateUtils2.formatNow(TimeZone.getTimeZone("GMT"))));
            }
            AnalyticsHelper.logEvent(eventName, list.toArray(new Pair[list.size()]));
            AnalyticsHelper.setUserProperties(list.toArray(new Pair[list.size()]));
            final Bundle bundle = ShareUtils.toBundle(list);
            // The account type reaches the bundle twice: as "Account Type" from the list and again
            // as the registration method.
            bundle.putString("fb_registration_method", accountType);
            AnalyticsLogger.logEventWithParams(context, "fb_mobile_complete_registration", bundle);
        }
    }

    public static void trackPurchase(final Context context, final RedeemProduct redeemProduct) {
        final String companyName = redeemProduct.getCompanyName();
        final int intOrZero = AnalyticsHelper.parseIntOrZero(redeemProduct.getName());
        // With no company name nothing is logged, though the product name has already been parsed
        // above.
        if (companyName == null) {
            return;
        }
        // The number parsed from the product name, not the price, is what goes out as "Price" here
        // and as the Facebook purchase value below.
        AnalyticsHelper.logEvent("Purchase", new Pair("Product Type", companyName), new Pair("Product Name", redeemProduct.getName()), new Pair("Product Settlement USD", redeemProduct.getPrice()), new Pair("Price", intOrZero));
        redeemProduct.getPrice();
        AnalyticsHelper.updatePurchaseStats();
        final Bundle bundle = new Bundle();
        bundle.putString("Product Type", companyName);
        bundle.putInt("Price", intOrZero);
        final BigDecimal value = BigDecimal.valueOf(intOrZero);
        final Currency instance = Currency.getInstance("");
        // The Facebook purchase is logged only when offlineModeEnabled is set; the analytics event
        // and purchase stats above go out either way.
        if (FeatureFlags.offlineModeEnabled) {
            AppEventsLogger.newLogger(context).logPurchase(value, instance, bundle);
        }
    }

    /**
     * Both ad-event callbacks discard what they receive.
     */
    private static void onAdEventSent(final String response) {
    }

    private static void onAdEventFailed(final Throwable t) {
    }
}
