package com.welvatro.gammasspsdk.connection;

import android.webkit.WebView;

import com.welvatro.gammasspsdk.external.GammaSSPSDK;
import com.welvatro.gammasspsdk.internal.AdResponse;
import com.welvatro.gammasspsdk.internal.DebugLog;
import com.welvatro.gammasspsdk.internal.RequestBundle;

import java.util.HashMap;

/**
 * Sends one ad request at a time and reports the parsed result, or a bare failure, to its
 * listener.
 */
public class ConnectionRequest implements TaskCallback {
    String requestUrl;
    ConnectionListener listener;
    RequestTask task;
    RequestBundle requestData;
    public boolean running;


    public ConnectionRequest(ConnectionListener listener) {
        this.listener=listener;
    }

    public void cancel() {
        running=false;
    }

    @Override
    public void onTaskComplete(RequestTask task, RequestBundle result) {
        if(!running || task!=this.task) {
            return;
        }
        running=false;
        // Only the ConnectionSuccess ordinal counts as success; every other status, including
        // GeneralError, goes to onFailure with no cause.
        if(result.getInt("ResponseResult")==ConnectionStatus.ConnectionSuccess.ordinal()) {
            AdResponse data=new AdResponse(result);
            listener.onSuccess(data);
        }
        else {
            listener.onFailure();
        }
    }

    public void sendRequest(String url) {
        cancel();
        requestUrl=url;

        task = new StringConnectionTask(this);
        requestData=new RequestBundle();
        requestData.setString("RequestURL", requestUrl);
        requestData.setObject("KeyRequestHeader", buildHeaders());
        task.execute(requestData);
        running=true;
    }

    HashMap<String,String> buildHeaders() {
        HashMap<String,String> headers;
        headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent());
        return headers;
    }
    String getUserAgent() {
        try {
            // This WebView exists only to read the platform's default user agent. Any exception
            // while creating it falls back to the fixed template below.
            WebView wv = new WebView(GammaSSPSDK.getContext());
            return wv.getSettings().getUserAgentString();
        }
        catch (Exception ex) {
            DebugLog.log(ex.getMessage());
            return "Mozilla/5.0 (Linux; <Android Version>; <Build Tag etc.>) AppleWebKit/<WebKit Rev> (KHTML, like Gecko) Chrome/<Chrome Rev> Mobile Safari/<WebKit Rev>";
        }
    }
}
