// Stand-in for the PayPal Android SDK's PayPalOAuthScopes (the PayPal SDK is not served here).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The profile-sharing scopes requested from the user. The callers name the scope constants
 * b, c, d, g; here they are plain scope names.
 */
public final class PayPalOAuthScopes implements Parcelable {
    /** OpenID sign-in. */
    public static final String b = "openid";
    /** E-mail address. */
    public static final String c = "email";
    /** Postal address. */
    public static final String d = "address";
    /** Account attributes (e.g. verified status). */
    public static final String g = "paypalattributes";

    private final Set<String> scopes;

    public PayPalOAuthScopes(Set<String> scopes) {
        this.scopes = new LinkedHashSet<>(scopes);
    }

    public Set<String> getScopes() {
        return Collections.unmodifiableSet(scopes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(new ArrayList<>(scopes));
    }

    public static final Creator<PayPalOAuthScopes> CREATOR = new Creator<PayPalOAuthScopes>() {
        @Override
        public PayPalOAuthScopes createFromParcel(Parcel in) {
            ArrayList<String> list = new ArrayList<>();
            in.readStringList(list);
            return new PayPalOAuthScopes(new LinkedHashSet<>(list));
        }

        @Override
        public PayPalOAuthScopes[] newArray(int size) {
            return new PayPalOAuthScopes[size];
        }
    };
}
