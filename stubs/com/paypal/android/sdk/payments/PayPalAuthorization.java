// Stand-in for the PayPal Android SDK's PayPalAuthorization (the PayPal SDK is not served here).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/** The result of a granted profile-sharing request. */
public final class PayPalAuthorization implements Parcelable {
    /** The authorization code (the callers read it as field {@code a}). */
    public final String a;
    private final String environment;

    public PayPalAuthorization(String authorizationCode, String environment) {
        this.a = authorizationCode;
        this.environment = environment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(a);
        out.writeString(environment);
    }

    public static final Creator<PayPalAuthorization> CREATOR = new Creator<PayPalAuthorization>() {
        @Override
        public PayPalAuthorization createFromParcel(Parcel in) {
            return new PayPalAuthorization(in.readString(), in.readString());
        }

        @Override
        public PayPalAuthorization[] newArray(int size) {
            return new PayPalAuthorization[size];
        }
    };
}
