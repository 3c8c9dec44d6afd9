/*
 * Delivers a Request to a background callback component, choosing the mechanism by Android
 * version. On Android O (API 26) and newer, both the availability check and the start go through
 * CallbackJobService. Older versions use CallbackService.
 */
package com.belbelix.sdk;

import android.content.Context;
import android.os.Build;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.Request;
import com.belbelix.sdk.service.JobServiceScheduler;

public class CallbackServiceCompat {

    public static boolean checkIfServiceAvailable(Context context) throws InvalidConfigurationException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return CallbackJobService.checkIfServiceAvailable(context);
        } else {
            return CallbackService.checkIfServiceAvailable(context);
        }
    }

    public static void startService(Context context, Request request) {
        // From O on, the request becomes a job built by CallbackJobService and handed to
        // JobServiceScheduler, rather than a direct startService call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobServiceScheduler.scheduleJob(
                    context,
                    CallbackJobService.getJobBuilder(context, request)
            );
        } else {
            context.startService(CallbackService.buildIntent(context, request));
        }
    }
}
