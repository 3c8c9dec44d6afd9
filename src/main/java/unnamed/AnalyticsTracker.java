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

    public static void trackAdEvent(final Advertisement advertisement, final int n) {
        if (advertisement == null) {
            Logger6.logVerbose("No advertisement is specified. No tracking info will be sent", new Object[0]);
            return;
        }
        ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).sendAdEvent(DraretecPreferences.getCashButtonLoggedId(), ApiHelper.buildImpressionParams(String.valueOf(n), advertisement)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> onAdEventSent(s), e -> onAdEventFailed(e));
    }

    public static void trackSignUpOrLogin(final Context context, final int n, final PersonalProfile personalProfile, final boolean b) {
        String s3 = null;
        if (n == 1) {
            s3 = "Sign Up";
        }
        else if (n == 2) {
            s3 = "Log In";
        }
        String s4;
        if (personalProfile.getAuthType() == PersonalProfile.AuthType.Email) {
            s4 = "Email";
        }
        else if (personalProfile.getAuthType() == PersonalProfile.AuthType.Facebook) {
            s4 = "Facebook";
        }
        else if (personalProfile.getAuthType() == PersonalProfile.AuthType.Google) {
            s4 = "Google";
        }
        else if (personalProfile.getAuthType() == PersonalProfile.AuthType.Twitter) {
            s4 = "Twitter";
        }
        else {
            Logger6.logVerbose("unknown account type", new Object[0]);
            s4 = "Unknown";
        }
        if (s3 != null) {
            if (s3.equals("Sign Up")) {
                AnalyticsHelper.reportUserStats();
                logRegistration(context, personalProfile, s3, s4);
                AdjustHelper.trackEvent("");
                return;
            }
            if (s3.equals("Log In")) {
                if (b) {
                    final String s5 = s3;
                    final String s6 = s4;
                    AnalyticsHelper.fetchUserStats(o -> onUserStatsFetched(context, personalProfile, s5, s6, o));
                    return;
                }
                AnalyticsHelper.reportUserStats();
                logRegistration(context, personalProfile, s3, s4);
            }
        }
    }

    private static void onUserStatsFetched(final Context context, final PersonalProfile personalProfile, final String s, final String s2, final Object o) {
        logRegistration(context, personalProfile, s, s2);
    }

    private static void logRegistration(final Context context, final PersonalProfile personalProfile, final String s, final String s2) {
        if (s != null) {
            if (s2 == null) {
                return;
            }
            final ArrayList<Pair> list = new ArrayList<Pair>();
            list.add(new Pair("User ID", personalProfile.getNickname()));
            list.add(new Pair("Account Type", s2));
            final ArrayList<Pair> attribution = AdjustHelper.getAttribution();
            if (attribution != null) {
                list.addAll(attribution);
            }
            if (s.equals("Sign Up")) {
                list.add(new Pair("Sign Up Date", DateUtils2.formatNow(TimeZone.getTimeZone("GMT"))));
            }
            AnalyticsHelper.logEvent(s, list.toArray(new Pair[list.size()]));
            AnalyticsHelper.setUserProperties(list.toArray(new Pair[list.size()]));
            final Bundle bundle = ShareUtils.toBundle(list);
            bundle.putString("fb_registration_method", s2);
            AnalyticsLogger.logEventWithParams(context, "fb_mobile_complete_registration", bundle);
        }
    }

    public static void trackPurchase(final Context context, final RedeemProduct redeemProduct) {
        final String companyName = redeemProduct.getCompanyName();
        final int intOrZero = AnalyticsHelper.parseIntOrZero(redeemProduct.getName());
        if (companyName == null) {
            return;
        }
        AnalyticsHelper.logEvent("Purchase", new Pair("Product Type", companyName), new Pair("Product Name", redeemProduct.getName()), new Pair("Product Settlement USD", redeemProduct.getPrice()), new Pair("Price", intOrZero));
        redeemProduct.getPrice();
        AnalyticsHelper.updatePurchaseStats();
        final Bundle bundle = new Bundle();
        bundle.putString("Product Type", companyName);
        bundle.putInt("Price", intOrZero);
        final BigDecimal value = BigDecimal.valueOf(intOrZero);
        final Currency instance = Currency.getInstance("");
        if (FeatureFlags.offlineModeEnabled) {
            AppEventsLogger.newLogger(context).logPurchase(value, instance, bundle);
        }
    }

    private static void onAdEventSent(final String s) {
    }

    private static void onAdEventFailed(final Throwable t) {
    }
}
