package com.belbelix.sdk.user;

/** Holds the process's user profile for the ad requests. */
public final class UserDataStorage {

    private static final UserDataStorage INSTANCE = new UserDataStorage();

    private volatile UserData userData = new UserData();

    private UserDataStorage() {
    }

    public static UserDataStorage getInstance() {
        return INSTANCE;
    }

    public UserData getUserData() {
        return userData;
    }
}
