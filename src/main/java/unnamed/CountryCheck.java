/*
 * Checks whether the device's mobile network or SIM reports the fixed filter country and builds an
 * error dialog when neither does. getNetworkCountry and getSimCountry read ISO codes from
 * TelephonyManager, pass them through normalizeCountry and lower-case them, so both sides compare
 * as trimmed lower-case strings. showCountryCheckDialog returns a dialog only when the check fails
 * and null otherwise.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import co.draretec.R;

public class CountryCheck {

    public static final String tag = Logger6.tagFor(CountryCheck.class);

    /**
     * Returns the trimmed, lower-case network country code, so " US" becomes "us". Any exception,
     * such as a missing telephony service, is logged and gives the empty string.
     */
    private static String getNetworkCountry(Context context) {
        String network = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            network = normalizeCountry(tm.getNetworkCountryIso()).toLowerCase();
        } catch (final Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
        return network;
    }

    /**
     * Works like getNetworkCountry but reads the SIM's country code; gives the empty string on
     * failure or when no code is reported.
     */
    private static String getSimCountry(Context context) {
        String sim = "";
        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            sim = normalizeCountry(tm.getSimCountryIso()).toLowerCase();
        } catch (final Exception e) {
            Logger6.logVerbose("error=%s", e.getMessage());
        }
        return sim;
    }

    /**
     * Maps null to the empty string so callers can lower-case and compare without null checks.
     */
    private static String normalizeCountry(final String country) {
        if (country == null)
            return "";
        return country.trim();
    }

    public static Dialog showCountryCheckDialog(Context context) {

        try {
            final BaseDialog.Builder builder = new BaseDialog.Builder(context);
            builder.title = builder.context.getResources().getString(R.string.app_name);

            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            };
            builder.positiveText = builder.context.getResources().getString(R.string.all_ok_got_it);
            builder.positiveListener = onClickListener;
            builder.cancelable = false;
            builder.useOrangeTitle = true;

            Logger6.logInfo("Entering USIM / Country check..");

            final String networkCountry = getNetworkCountry(context);
            final String simCountry = getSimCountry(context);
            // The filter value goes through the same normalization as the device codes and yields
            // "us".
            final String country = normalizeCountry("us").toLowerCase();

            Logger6.logInfo("filter country:[%s], network country:[%s], sim country:[%s]",
                    country, networkCountry, simCountry);

            if (networkCountry.equals("") && simCountry.equals("")) {			// USIM이 안끼워 있는 경우
                builder.setMessage(R.string.all_error_fail_sim_dialog);
                return builder.create();
            } else if (!networkCountry.equals(country) && !simCountry.equals(country)) {
                builder.setMessage(R.string.all_error_fail_country_dialog);
                return builder.create();
            }
        } catch (final Exception e) {
            // An exception while building the dialog is only logged, so the method then returns
            // null, the same as for a passed check.
            Logger6.logVerbose("error=%s", e.getMessage());
        }
        // Callers receive null here when the check passes.
        return null;
    }
}
