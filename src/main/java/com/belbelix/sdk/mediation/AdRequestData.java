package com.belbelix.sdk.mediation;

import android.location.Location;

import com.belbelix.sdk.user.UserData;

import java.util.Collections;
import java.util.Map;

/** What a client-side network adapter is told about the request: user, size, location and the server's settings for that network. */
public final class AdRequestData {

    public final UserData userProfile;
    public final BannerSize bannerSize;
    public final Location location;
    public final Map<String, String> serverParameters;

    private AdRequestData(Builder b) {
        userProfile = b.userProfile;
        bannerSize = b.bannerSize;
        location = b.location;
        serverParameters = b.serverParameters == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(b.serverParameters);
    }

    public static class Builder {
        private UserData userProfile;
        private BannerSize bannerSize;
        private Location location;
        private Map<String, String> serverParameters;

        public Builder setUserProfile(UserData userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        public Builder setBannerSize(BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setServerParameters(Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        public AdRequestData build() {
            return new AdRequestData(this);
        }
    }
}
