package com.belbelix.sdk;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.Request;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.http.HttpMethod;
import com.belbelix.sdk.network.http.HttpRequest;

import java.io.IOException;

/** Sends callback requests in the background before Android O (CallbackServiceCompat picks it). */
public class CallbackService extends IntentService {

    static final String EXTRA_URL = "com.belbelix.sdk.extra.CALLBACK_URL";

    public CallbackService() {
        super("CallbackService");
    }

    static Intent buildIntent(Context context, Request request) {
        return new Intent(context, CallbackService.class).putExtra(EXTRA_URL, request.getUrl());
    }

    static boolean checkIfServiceAvailable(Context context) throws InvalidConfigurationException {
        return checkDeclared(context, CallbackService.class);
    }

    /** True when the manifest declares the service; otherwise the setup is wrong. */
    static boolean checkDeclared(Context context, Class<?> service) throws InvalidConfigurationException {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, service), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            throw new InvalidConfigurationException(
                    service.getSimpleName() + " not found. Did you declare it in your manifest?");
        }
    }

    /** One GET of the request's URL; false when it could not be sent or the server failed. */
    static boolean send(Request request) {
        if (request.getUrl() == null) {
            return true;
        }
        try {
            final int status = new HttpClient().execute(new HttpRequest.Builder()
                    .setHttpMethod(HttpMethod.GET)
                    .setUrl(request.getUrl())
                    .build()).getStatusCode();
            return status < 500;
        } catch (IOException e) {
            Logger.warn("Failed to send callback " + request.getUrl() + ": " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            send(new Request(intent.getStringExtra(EXTRA_URL)));
        }
    }
}
