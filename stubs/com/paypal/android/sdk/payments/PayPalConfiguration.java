// Stand-in for the PayPal Android SDK's PayPalConfiguration (the PayPal SDK is not served here).
package com.paypal.android.sdk.payments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/** Merchant settings handed to PayPalService and the PayPal screens. */
public final class PayPalConfiguration implements Parcelable {
    private String environment;
    private String clientId;
    private String merchantName;
    private Uri merchantPrivacyPolicyUri;
    private Uri merchantUserAgreementUri;

    public PayPalConfiguration() {
    }

    public PayPalConfiguration environment(String environment) {
        this.environment = environment;
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public PayPalConfiguration merchantName(String merchantName) {
        this.merchantName = merchantName;
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        this.merchantPrivacyPolicyUri = uri;
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        this.merchantUserAgreementUri = uri;
        return this;
    }

    /** Usable when an environment and a client id are set. */
    public boolean isValid() {
        return environment != null && clientId != null && !clientId.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(environment);
        out.writeString(clientId);
        out.writeString(merchantName);
        out.writeParcelable(merchantPrivacyPolicyUri, flags);
        out.writeParcelable(merchantUserAgreementUri, flags);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            PayPalConfiguration configuration = new PayPalConfiguration();
            configuration.environment = in.readString();
            configuration.clientId = in.readString();
            configuration.merchantName = in.readString();
            configuration.merchantPrivacyPolicyUri = in.readParcelable(Uri.class.getClassLoader());
            configuration.merchantUserAgreementUri = in.readParcelable(Uri.class.getClassLoader());
            return configuration;
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
