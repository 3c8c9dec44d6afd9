/*
 * Wraps the Adjust SDK for the app. init stores the Context, checks the device and the feature
 * flag, and starts the SDK with a listener that copies install attribution into analytics user
 * properties and an App Install event. The stored Context and the latest attribution are static
 * and shared by every method, so init must run before any tracking call, because isEnabled reads
 * that Context. Plain events go through trackEvent by token and revenue through trackRevenue.
 * Redeem events build an event name from free-text redeem text and resolve it to a token through
 * reflection before tracking.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import co.draretec.R;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AdjustHelper {
    public final static String TAG = Logger6.tagFor(AdjustHelper.class);
    /**
     * Last attribution received by the listener set in init; it stays null until the SDK first
     * reports one, and until then getAttribution returns null.
     */
    private static AdjustAttribution attribution;
    /**
     * Set by init and read by isEnabled; before init it is null, and null is what gets passed to
     * DeviceCheck.isAvailable.
     */
    private static Context context;

    /**
     * Maps a label searched for in redeem text to the code placed in the event name; the
     * constructor takes the label first, then the code, and each code shown equals its constant's
     * name.
     */
    enum Retailer {
        AMAZON("Amazon", "AMAZON"),
        GOOGLE("Google", "GOOGLE"),
        PAYPAL("Paypal", "PAYPAL"),
        TARGET("Target", "TARGET"),
        WALMART("Walmart", "WALMART"),
        BEST_BUY("Best Buy", "BEST_BUY"),
        BK("BK", "BK"),
        PAPA_JOHNS("Papa Johns", "PAPA_JOHNS"),
        CHIPOTLE("Chipotle", "CHIPOTLE"),
        AMC("AMC", "AMC"),
        FANDANGO("Fandango", "FANDANGO"),
        NIKE("Nike", "NIKE"),
        FOOT_LOCKER("Foot Locker", "FOOT_LOCKER"),
        GAMESTOP("GameStop", "GAMESTOP"),
        PLAYSTATION("PlayStation", "PLAYSTATION"),
        XBOX("Xbox", "XBOX"),
        STEAM("Steam", "STEAM"),
        CVS("CVS", "CVS"),
        SEPHORA("Sephora", "SEPHORA"),
        STARBUCKS("Starbucks", "STARBUCKS"),
        NORDSTROM_RACK("Nordstrom Rack", "NORDSTROM_RACK");

        String code;
        String label;

        private Retailer(String label, String code) {
            this.label = label;
            this.code = code;
        }
    }

    /**
     * True only when both the device check on the stored Context and the feature flag pass;
     * trackEvent, trackRevenue and the redeem path all return early without it.
     */
    private static boolean isEnabled() {
        Context context = AdjustHelper.context;
        return DeviceCheck.isAvailable(context) && FeatureFlags.isAdjustEnabled;
    }

    public static void init(Context context) {
        // Must be stored before isEnabled runs, because isEnabled reads this static field rather
        // than the argument.
        AdjustHelper.context = context;
        if (isEnabled()) {
            if (FeatureFlags.isAdjustEnabled) {
                // The app token comes from a string resource, while the environment is fixed at
                // production and logging at verbose.
                String appToken = AdjustHelper.context.getString(R.string.adjust_app_token);
                AdjustConfig adjustConfig = new AdjustConfig(AdjustHelper.context, appToken, "production");
                adjustConfig.setLogLevel(LogLevel.VERBOSE);
                adjustConfig.setProcessName("com.example.app");
                // Runs whenever the SDK reports attribution. It keeps the latest value for
                // getAttribution, then sends the four fields plus the campaign again under a
                // second key, both as user properties and as the parameters of an App Install
                // event.
                adjustConfig.setOnAttributionChangedListener(attr -> {
                    Logger6.logInfo("AdjustAttribution - onAttributionChanged()", new Object[0]);
                    AdjustHelper.attribution = attr;
                    ArrayList<Pair> attributionPairs = buildAttributionPairs(attr);
                    attributionPairs.add(new Pair("Campaign Code", attr.campaign));
                    // Each call converts the list to a fresh array, so the user properties and the
                    // event get separate arrays holding the same pairs.
                    AnalyticsHelper.setUserProperties(attributionPairs.toArray(new Pair[attributionPairs.size()]));
                    AnalyticsHelper.logEvent("App Install", attributionPairs.toArray(new Pair[attributionPairs.size()]));

                });
                Adjust.onCreate(adjustConfig);
            }
        }
    }

    public static void onResume() {
        // Checks only the feature flag, not the device check in isEnabled, so these lifecycle
        // calls still reach the SDK on devices where tracking calls return early.
        if (FeatureFlags.isAdjustEnabled)
            Adjust.onResume();
    }

    public static void onPause() {
        if (FeatureFlags.isAdjustEnabled)
            Adjust.onPause();
    }

    /**
     * Builds a new list from the stored attribution on each call, without the extra Campaign Code
     * pair the listener adds; returns null before any attribution arrives.
     */
    public static ArrayList<Pair> getAttribution() {
        if (attribution != null)
            return buildAttributionPairs(attribution);

        return null;
    }

    /**
     * Copies network, campaign, ad group and creative, in that order, into four pairs whose keys
     * start with [Adjust]; null attribute values are kept as they are.
     */
    private static ArrayList<Pair> buildAttributionPairs(AdjustAttribution attr) {
        ArrayList<Pair> pairs = new ArrayList<>();
        pairs.add(new Pair("[Adjust]Network", attr.network));
        pairs.add(new Pair("[Adjust]Campaign", attr.campaign));
        pairs.add(new Pair("[Adjust]Adgroup", attr.adgroup));
        pairs.add(new Pair("[Adjust]Creative", attr.creative));

        return pairs;
    }

    public static void trackEvent(String tag) {
        if (!isEnabled())
            return;

        // The matching field names are only for the log line; the token itself is what goes to the
        // SDK.
        Logger6.logInfo("Sending Adjust Event: " + findFieldName(tag), new Object[0]);

        Adjust.trackEvent(new AdjustEvent(tag));

    }

    // Names of this class's fields whose value equals the given event code
    private static String findFieldName(String eventCode) {
        StringBuffer sb = new StringBuffer();

        // Reads every declared field, private ones included through setAccessible; the fields
        // shown are static, so the argument passed to field.get is ignored.
        Field[] fields = AdjustHelper.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String name = field.getName();
            try {
                if (field.get(eventCode) != null && field.get(eventCode) instanceof String) {
                    String value = (String) field.get(eventCode);
                    // Matching names are joined with no separator; with no match the result is an
                    // empty string, and the log line then ends right after the colon.
                    if (value.equals(eventCode)) sb.append(name);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Builds the name App_Redeem_<code>_<amount>, with _<action> appended when an action is given,
     * looks up its token and tracks it; it returns early when disabled or when the digits helper
     * yields null or an empty string.
     */
    private static void sendRedeemEvent(String redeemAmount, String action) {
        if (!isEnabled())
            return;

        // try and map the "redeemAmount" string
        String brand = new String();
        // Labels are checked case-insensitively in declaration order, and the first one contained
        // in the text wins; with no match the code stays empty and the name gets two adjacent
        // underscores, as in App_Redeem__25.
        for (int i = 0; i < Retailer.values().length; i++) {
            if (redeemAmount.toLowerCase().contains(Retailer.values()[i].label.toLowerCase())) {
                brand = Retailer.values()[i].code;
                break;
            }
        }

        // parse digits from the "redeemAmount" string
        String amountAsInt = ShareUtils.digitsOnly(redeemAmount);
        if (amountAsInt == null || amountAsInt.equals(""))
            return;

        // Integer.valueOf drops leading zeros, so "025" appears as 25 in the name, and it throws
        // NumberFormatException when the value exceeds the int range.
        Integer amount = Integer.valueOf(amountAsInt);

        String eventToken;
        if (action != null) {
            // For example, code X, amount 25 and action Order give App_Redeem_X_25_Order.
            eventToken = lookupEventToken("App_Redeem_" + brand + "_" + amount + "_" + action);
        } else {
            eventToken = lookupEventToken("App_Redeem_" + brand + "_" + amount);
        }

        trackEvent(eventToken);
    }

    public static void trackRedeem(String redeemAmount) {
        sendRedeemEvent(redeemAmount, null);
    }

    public static void trackRedeemSuccess(String redeemAmount) {
        sendRedeemEvent(redeemAmount, "Success");
    }

    public static void trackRedeemOrder(String redeemAmount) {
        sendRedeemEvent(redeemAmount, "Order");
    }

    /**
     * Same call as trackRedeem, so pending and plain redeem events resolve to one name.
     */
    public static void trackRedeemPending(String redeemAmount) {
        sendRedeemEvent(redeemAmount, null);
    }

    /**
     * Same call as trackRedeemSuccess, so confirmed and success events resolve to one name.
     */
    public static void trackRedeemConfirmed(String redeemAmount) {
        sendRedeemEvent(redeemAmount, "Success");
    }

    public static void trackRedeemTransfer(String redeemAmount) {
        sendRedeemEvent(redeemAmount, "Transfer");
    }

    /**
     * Resolves an event name to a token by reading a public static field of this class with
     * exactly that name; getField sees only public fields, and on either reflection error the
     * stack trace is printed and null is returned.
     */
    private static String lookupEventToken(String eventName) {
        try {
            java.lang.reflect.Field field = AdjustHelper.class.getField(eventName);

            return (String) field.get(eventName);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Events with No Parameter Value

    public static void trackEventByIndex(int i) {
        // Indices 0 to 7 each map to one fixed token, whatever the order of the cases; any other
        // index sends nothing.
        switch (i) {
            case 0:
                trackEvent("hrmipg");
                break;
            case 1:
                trackEvent("xd6dtq");
                break;
            case 2:
                trackEvent("xohivg");
                break;
            case 3:
                trackEvent("bly2g7");
                break;
            case 7:
                trackEvent("21sire");
                break;
            case 5:
                trackEvent("9tjdn0");
                break;
            case 6:
                trackEvent("4cc2y8");
                break;
            case 4:
                trackEvent("tz6pa1");
                break;
        }
    }

    public static void trackRevenue(float revenue) {
        // Widening the float to double keeps its binary rounding, so 0.1f is sent as
        // 0.10000000149011612.
        Double amount = Double.valueOf(revenue);
        if (isEnabled()) {
            Logger6.logInfo("Sending Adjust Event: " + findFieldName("zclu22") + ", revenue = " + amount, new Object[0]);
            AdjustEvent event = new AdjustEvent("zclu22");
            // Revenue is always reported in USD by this method, whatever currency the caller's
            // amount was in.
            event.setRevenue(amount.doubleValue(), "USD");
            Adjust.trackEvent(event);
        }
    }
}
