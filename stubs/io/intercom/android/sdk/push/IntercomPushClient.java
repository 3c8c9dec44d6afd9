// Stand-in for Intercom's IntercomPushClient (the Intercom SDK is not served; Intercom is not reached).
package io.intercom.android.sdk.push;

import android.app.Application;
import android.util.Log;

import java.util.Map;

/** Tells Intercom pushes apart from the app's own; keeps the last token it was given. */
public class IntercomPushClient {
    private static final String TAG = "IntercomPushClient";
    private volatile String sentToken;

    /** An Intercom push names the Intercom SDK as its receiver. */
    public boolean isIntercomPush(Map<String, String> message) {
        return message != null && "intercom_sdk".equals(message.get("receiver"));
    }

    /** There is no Intercom messenger here to show the push in. */
    public void handlePush(Application application, Map<String, String> message) {
        Log.d(TAG, "Intercom push not shown: " + message);
    }

    public void sendTokenToIntercom(Application application, String token) {
        sentToken = token;
    }

    public String getSentToken() {
        return sentToken;
    }
}
