package com.nornera.android.core.private_;

import android.content.Context;
import android.net.Uri;

import com.nornera.android.core.util.JsonUtils;

import org.json.JSONObject;

/** Fetches an access token for the token's app id and secret, and stores it. */
final class AccessTokenRequest extends Authenticator<JSONObject> {

    private static final Endpoint TOKEN_URL = Endpoint.of("https://sdk.example/oauth/token");

    private final Context context;
    private final AccessToken accessToken;

    AccessTokenRequest(Context context, AccessToken accessToken) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.accessToken = accessToken;
    }

    @Override
    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public HttpRequest buildRequest() throws Throwable {
        String body = new Uri.Builder()
                .appendQueryParameter("grant_type", "client_credentials")
                .appendQueryParameter("client_id", accessToken.getAppId())
                .appendQueryParameter("client_secret", accessToken.getAppSecret())
                .build().getEncodedQuery();
        HttpRequest request = new HttpRequest("POST", TOKEN_URL.getUrl(), body.getBytes("UTF-8"));
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        return request;
    }

    @Override
    public JSONObject parseResponse(byte[] data) throws Throwable {
        return JsonUtils.fromBytes(data);
    }

    @Override
    public void authenticate(HttpRequest request) {
        request.addHeader("Authorization", "Bearer " + accessToken.getAccessToken());
    }

    @Override
    public void onTokenRefreshed(JSONObject token) {
        accessToken.updateFromJson(token);
        accessToken.save(context);
    }
}
