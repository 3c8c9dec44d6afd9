/*
 * Keeps the OAuth access token in DraretecPreferences and fetches a new one with a password grant.
 * requestAccessToken runs the request on an I/O thread and handles the answer on the main thread.
 * On success it stores the token type and value, calls the success callback and posts
 * FlagHolder(true) on the EventBus; on failure it calls the error callback and posts
 * FlagHolder(false). getStoredToken supplies the token that service calls elsewhere attach.
 */
package unnamed;

import android.content.Context;

import co.draretec.R;
import co.draretec.model.AccessToken;
import co.draretec.network.DraretecService;
import rx.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;

public class AuthManager {
    private static final String TAG = Logger6.tagFor(AuthManager.class);
    
    /**
     * Always returns an AccessToken object; either field is null when nothing is stored.
     */
    public static AccessToken getStoredToken() {
        String type = DraretecPreferences.getInstance().getString("access_type", null);
        String token = DraretecPreferences.getInstance().getString("access_token", null);
        return new AccessToken(type, token);
    }

    public static boolean hasStoredToken() {
        AccessToken token = getStoredToken();
        // True only when both the token and its type are stored.
        return token.getAccessToken() != null && token.getTokenType() != null;
    }
    
    public static void requestAccessToken(Context ctx, String email, String passwd, final SimpleCallback successCallback, final SimpleCallback errorCallback) {
        // Client id and secret come from the production resources when BuildFlags.logEnabled is
        // true and from the staging ones otherwise; the method returns before the answer arrives.
        ApiClient2.createUnauthenticatedService(DraretecService.class)
                .getAccessToken(
                        BuildFlags.logEnabled ? ctx.getString(R.string.auth_client_id_production) : ctx.getString(R.string.auth_client_id_staging),
                        BuildFlags.logEnabled ? ctx.getString(R.string.auth_client_secret_production) : ctx.getString(R.string.auth_client_secret_staging),
                        "password",
                    "urn:ietf:wg:oauth:2.0:oob",
                        email,
                        passwd
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((token) -> onTokenReceived(successCallback, token),
                    (err) -> onTokenFailed(errorCallback, err)
                );

        // A null or empty password triggers the access-token tracking call right after the request
        // is sent, not after it completes.
        if (passwd == null) {
            EventType2 event = EventType2.OAUTH_GET_ACCESS_TOKEN;
            AnalyticsHelper.trackAccessTokenRequest();
        } else if(passwd.equals("")){
            EventType2 event = EventType2.OAUTH_GET_ACCESS_TOKEN;
            AnalyticsHelper.trackAccessTokenRequest();
        }        
    }
        
    private static void onTokenReceived(SimpleCallback successCallback, AccessToken body) {
        AccessToken token = body;
        Logger6.logInfo("token type = %s", token.getTokenType());
        // The token is saved before the callback runs, so code in the callback that calls
        // getStoredToken already sees the new value.
        DraretecPreferences.getInstance().putString("access_type", token.getTokenType());
        DraretecPreferences.getInstance().putString("access_token", token.getAccessToken());
        
        if (successCallback != null) {
            successCallback.call();
        }

        EventBus.getDefault().post(new FlagHolder(true));
        Logger6.logInfo("onOAuthLoadedEvent - event was just sent");        
    }
    
    /**
     * The previously stored token is left as it was.
     */
    private static void onTokenFailed(SimpleCallback errorCallback, Throwable t) {
        if (errorCallback != null) {
            errorCallback.call();
        }        
        EventBus.getDefault().post(new FlagHolder(false));
    }

    public static String getMasterKey(Context ctx) {
        return ctx.getString(R.string.auth_master_key);
    }
}
