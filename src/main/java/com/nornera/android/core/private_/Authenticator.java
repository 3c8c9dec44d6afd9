package com.nornera.android.core.private_;

/**
 * A request that obtains an access token, and adds that token to the requests it authenticates.
 */
public abstract class Authenticator<T> extends Request<T> {

    public abstract AccessToken getAccessToken();

    /** Adds the current token to the given request. */
    public abstract void authenticate(HttpRequest request);

    /** Takes the parsed result of this request as the new token. */
    public abstract void onTokenRefreshed(T token);
}
