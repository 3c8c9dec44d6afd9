// Stand-in for the PayPal Android SDK's PayPalProfileSharingActivity (the PayPal SDK is not served here; PayPal itself is not reachable).
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers a profile-sharing request at once. Without PayPal no user can consent, so the answer is
 * "not authorised" (RESULT_CANCELED) unless a test has queued an authorization with
 * {@link #setNextAuthorization}; a request without a usable configuration gets
 * {@link #RESULT_EXTRAS_INVALID}.
 */
public final class PayPalProfileSharingActivity extends Activity {
    public static final String EXTRA_REQUESTED_SCOPES = "com.paypal.android.sdk.requested_scopes";
    public static final String EXTRA_RESULT_AUTHORIZATION = "com.paypal.android.sdk.authorization";
    public static final int RESULT_EXTRAS_INVALID = 2;

    private static PayPalAuthorization nextAuthorization;

    /** Makes the next request succeed with the given authorization (tests only). */
    public static synchronized void setNextAuthorization(PayPalAuthorization authorization) {
        nextAuthorization = authorization;
    }

    private static synchronized PayPalAuthorization takeNextAuthorization() {
        PayPalAuthorization authorization = nextAuthorization;
        nextAuthorization = null;
        return authorization;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        PayPalConfiguration configuration = request.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        PayPalOAuthScopes scopes = request.getParcelableExtra(EXTRA_REQUESTED_SCOPES);
        if (configuration == null || !configuration.isValid() || scopes == null || scopes.getScopes().isEmpty()) {
            setResult(RESULT_EXTRAS_INVALID);
        } else {
            PayPalAuthorization authorization = takeNextAuthorization();
            if (authorization != null) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_AUTHORIZATION, authorization));
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }
}
