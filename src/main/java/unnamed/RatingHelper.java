/*
 * Decides when to ask for an app rating and shows the follow-up dialogs. updateRatingState sets
 * the static ratingPending flag from install age, point balance, visit count and stored flags.
 * showRatingDialog then shows a yes/no dialog and clears the flag, so one evaluation yields at
 * most one prompt. "Yes" leads to a rate-us dialog that opens the store page. "No" leads to a
 * feedback dialog that composes an email with device details and a country, fetched once over the
 * network and cached. setContext must be given an Activity before any dialog is shown, since the
 * context is cast to Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.View;

import co.draretec.R;
import co.draretec.model.PersonalProfile;
import co.draretec.model.geolocation.GeoLocation;
import co.draretec.network.DraretecService;

import java.text.SimpleDateFormat;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RatingHelper {

    public static final String TAG = Logger6.tagFor(RatingHelper.class);

    /**
     * Shared by every dialog and intent here. It must be an Activity, because isFinishing is
     * called on it through a cast.
     */
    static Context context;

    /**
     * Cached country label from the first successful lookup; once set, later feedback skips the
     * network call.
     */
    static String countryName;
    private static boolean ratingPending;

    public static void setContext(Context context) {
        RatingHelper.context = context;
    }

    /**
     * installedDateTime uses a numeric zone offset, e.g. "2020-01-01T10:00:00+0000". If parsing
     * fails, dayInSeconds stays 0, so diff is the whole epoch time in seconds and passes the 8-day
     * test. The branches are tried in order and any match resets the visit count to 0.
     */
    public static void updateRatingState(String installedDateTime, int pointBalance) {
        long now = System.currentTimeMillis() / 1000;
        long dayInSeconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
        try {
            dayInSeconds = sdf.parse(installedDateTime).getTime() / 1000;
        } catch (Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
        long diff = (now - dayInSeconds);
        int showTermsPerFg = DraretecPreferences.getRatingAppShowTerm();
        if (!DraretecPreferences.isReviewClicked()
                && DraretecPreferences.isAlwaysRatingPopup()) {
            // The "always show" flag is used up here, so it forces exactly one prompt.
            ratingPending = true;
            DraretecPreferences.setAppVisitCount(0);
            DraretecPreferences.disableAlwaysRatingPopup();
        } else if (!DraretecPreferences.isReviewClicked() && pointBalance >= 10000 && diff > 8 * 24 * 60 * 60 && !DraretecPreferences.isFirstRatingGoal()) {
            // First goal: enough points and more than 8 days since the given date
            ratingPending = true;
            // Setting the first-goal flag moves later calls to the next branch, which also
            // requires a visit count.
            DraretecPreferences.setAppVisitCount(0);
            DraretecPreferences.setFirstRatingGoal();
        } else if (!DraretecPreferences.isReviewClicked() && pointBalance >= 10000
                && DraretecPreferences.isFirstRatingGoal()
                && diff > 8 * 24 * 60 * 60
                && (DraretecPreferences.getAppVisitCount() % showTermsPerFg) == 0
                && DraretecPreferences.getAppVisitCount() != 0) {
            // Once the first goal is met, show again every ratingAppShowTerm visits
            ratingPending = true;
            // Example: with a show term of 5, a visit count of 10 gives 10 % 5 == 0 and prompts; 0
            // never prompts because of the != 0 test.
            DraretecPreferences.setAppVisitCount(0);
        } else {
            ratingPending = false;
        }

        if (ratingPending) {
            // Only marks the user and reports the property; nothing is shown until
            // showRatingDialog runs.
            DraretecPreferences.setRatingTargetUser();
            String isRatingTargetUser = DraretecPreferences.isRatingTargetUser() ? "Yes" : "No";
            AnalyticsHelper.setUserProperties(new Pair<>("Rating Target User", isRatingTargetUser));
        }

    }

    public static void showRatingDialog() {

        // Does nothing unless updateRatingState set the flag since the last dialog.
        if (ratingPending) {

            DraretecPreferences.setShowRatingPopupUser();

            String isShowRatingPopupUser = DraretecPreferences.isShowRatingPopupUser() ? "Yes" : "No";
            AnalyticsHelper.setUserProperties(new Pair<>("Rating Popup Shown", isShowRatingPopupUser));

            final BaseDialog2 dialog = new BaseDialog2(context);
            dialog.showTopImage();
            dialog.setTopImage(R.drawable.img_enjoyfronto);
            dialog.hideMessage();
            dialog.hideNeutralButton();
            dialog.hideCloseButton();
            dialog.setPositiveText("YES");
            dialog.setNegativeText("NO");
            dialog.setTitleText("Are you enjoying Lumora?");
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRateUsDialog();
                    dialog.dismiss();
                }
            });
            dialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final BaseDialog2 feedbackDialog = new BaseDialog2(context);
                    feedbackDialog.hideNeutralButton();
                    feedbackDialog.hideNegativeButton();
                    feedbackDialog.setPositiveText("SEND FEEDBACK");
                    feedbackDialog.setTitleText("Tell us more");
                    feedbackDialog.setMessageText("We're sorry to hear that. Let us know how we can improve your experience.");

                    feedbackDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The country is looked up only when no label is cached. Both the
                            // success and error paths still send the email, with a null country
                            // giving "Unknown".
                            if (countryName != null) {
                                sendEmail(buildFeedbackBody(countryName));
                            } else {
                                // Both callbacks receive the same action, so the email is built
                                // only once the lookup has finished.
                                Action1<String> sendFeedback = country -> sendFeedback(country);
                                ApiClient2.createService(DraretecService.class, AuthManager.getStoredToken()).getGeoLocation()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(location -> resolveCountry(sendFeedback, location), throwable -> onCountryError(sendFeedback, throwable));
                            }
                            feedbackDialog.dismiss();
                        }
                    });

                    // Showing a dialog on a finishing Activity can fail because its window is
                    // going away, so it is skipped.
                    if (!((Activity) context).isFinishing()) {
                        feedbackDialog.show();
                    }

                    dialog.dismiss();
                }
            });

            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }

            // Cleared whether or not the dialog was shown, so a finishing Activity also uses up
            // the prompt.
            ratingPending = false;
        }

    }

    /**
     * A null location passes null on, which shows as "Unknown". Otherwise the label is the ISO
     * code plus the English name, e.g. "FR (France)", and it is cached for later calls.
     */
    private static void resolveCountry(Action1<String> next, GeoLocation geoLocation) {
        if (geoLocation == null) {
            next.call(null);
        } else {
            countryName = geoLocation.getCountry().getIsoCode() + " (" + geoLocation.getCountry().getNames().getEn() + ")";
            if (next != null) {
                next.call(countryName);
            }
        }
    }

    /**
     * The error is dropped, but the callback still runs with null so the feedback email goes out
     * without a country.
     */
    private static void onCountryError(Action1<String> next, Throwable throwable) {
        if (next != null) {
            next.call(null);
        }
    }

    private static void sendFeedback(String country) {
        sendEmail(buildFeedbackBody(country));
    }

    /**
     * Returns a block framed by separator lines holding email, model, device ID, OS and app
     * version, and the country or "Unknown".
     */
    private static String buildFeedbackBody(String countryName) {
        Version version = ShareUtils.getAppVersion();
        PersonalProfile profile = PersonalProfile.getPersonalProfile();

        // Append (Default info)
        StringBuilder message = new StringBuilder();
        message.append("=======\n");
        message.append("(Default info)\n");
        message.append("My Email: " + profile.getEmail() + "\n");
        message.append("Model ID: " + android.os.Build.MODEL + "\n");
        message.append("Device ID: " + DeviceIdHelper.getDeviceId(context) + "\n");
        message.append("OS Ver: " + android.os.Build.VERSION.RELEASE + "\n");
        message.append("App Ver: " + version.toString() + "\n");
        if (countryName != null) {
            message.append("Country: " + countryName + "\n");
        } else {
            message.append("Country: " + "Unknown" + "\n");
        }
        message.append("=======\n\n");
        return message.toString();
    }

    /**
     * The body is URI-encoded so newlines and symbols survive the mailto URI. ACTION_SENDTO with
     * mailto data limits the choice to mail apps.
     */
    static void sendEmail(String message) {

        String uriText = "mailto:" + "help@lumora.example" +
                "?body=" + Uri.encode(message);

        Uri uri = Uri.parse(uriText);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(uri);
        try {
            context.startActivity(sendIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // No e-mail app available; nothing to do
        }

    }

    static void showRateUsDialog() {
        final BaseDialog2 dialog = new BaseDialog2(context);
        dialog.showTopImage();
        dialog.setTopImage(R.drawable.img_rating_stars);
        dialog.hideMessage();
        dialog.hideNeutralButton();
        dialog.hideNegativeButton();
        dialog.setPositiveText("YES, SURE");
        dialog.setTitleText("Would you rate us?");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Once the review is marked clicked, every prompting branch in updateRatingState
                // is blocked from then on.
                DraretecPreferences.markReviewClicked();
                AnalyticsHelper.logEvent("Rating Click");
                String appName = AppContext2.getPackageName();
                String url = String.format("market://details?id=%s", appName);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // Keep the market page out of the history so going back returns to the app
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    // No app store available; nothing to do
                }

                dialog.dismiss();
            }
        });

        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }

    }
}
