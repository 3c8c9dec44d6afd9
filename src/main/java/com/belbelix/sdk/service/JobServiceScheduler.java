package com.belbelix.sdk.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import com.belbelix.sdk.logger.Logger;

/** Hands jobs to the system's JobScheduler. */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class JobServiceScheduler {

    private JobServiceScheduler() {
    }

    public static void scheduleJob(Context context, JobInfo.Builder jobBuilder) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null || scheduler.schedule(jobBuilder.build()) != JobScheduler.RESULT_SUCCESS) {
            Logger.error("Failed to schedule job");
        }
    }
}
