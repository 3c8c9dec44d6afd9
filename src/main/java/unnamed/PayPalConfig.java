/*
 * Holds the PayPal SDK configuration as static state built when the class loads: the environment
 * string is chosen, the production client id is read from resources, and both feed configuration.
 * Static initializers run in textual order, so environment and clientIdProduction are set before
 * configuration is built; loading the class needs MainApplication.getInstance() to be ready.
 */
package unnamed;

import android.net.Uri;

import co.draretec.MainApplication;
import co.draretec.R;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalOAuthScopes;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PayPalConfig {

    /**
     * Builds a new scope set from four PayPalOAuthScopes constants on each call.
     */
    public static PayPalOAuthScopes getOAuthScopes() {
        Set<String> scopes = new HashSet<>(
            Arrays.asList(PayPalOAuthScopes.g, PayPalOAuthScopes.b, PayPalOAuthScopes.d, PayPalOAuthScopes.c));
        return new PayPalOAuthScopes(scopes);
    }

    static {
        MainApplication.getInstance().getString(R.string.paypal_client_id_staging);
    }
    public static String clientIdProduction = MainApplication.getInstance().getString(R.string.paypal_client_id_production);
    public static String environment;

    static {
        // Switching on the literal "prod" always selects "live".
        switch ("prod") {
            case "dev":
                environment = "sandbox";
                break;
            case "prod":
                environment = "live";
                break;
            default:
                environment = "mock";
        }
    }

    public static PayPalConfiguration configuration = new PayPalConfiguration().
        environment(environment).
        clientId(clientIdProduction).
        // the merchant name
        merchantName("acme-app").
        // merchant privacy policy URL
        merchantPrivacyPolicyUri(Uri.parse("http://www.acme.example/privacy-policy")).
        // merchant user agreement URL
        merchantUserAgreementUri(Uri.parse("http://www.acme.example/advertising-use-terms/"));
}
