package com.belbelix.sdk.user;

/** The user profile that ad requests carry (nothing in the project fills one in yet). */
public final class UserData {
}
