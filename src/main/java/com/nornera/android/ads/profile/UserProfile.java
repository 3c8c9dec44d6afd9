package com.nornera.android.ads.profile;

import android.content.Context;

import java.io.Serializable;

/** The app user's targeting profile sent with ad requests (written from its callers). */
public class UserProfile implements Serializable {

    /** Nothing in this SDK saves a profile, so the saved one is empty. */
    public static UserProfile getSavedProfile(Context context) {
        return new UserProfile();
    }
}
