package com.belbelix.sdk;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PersistableBundle;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.Request;

import java.util.concurrent.atomic.AtomicInteger;

/** Sends callback requests as scheduled jobs from Android O on; a failed send is retried by the scheduler. */
@TargetApi(Build.VERSION_CODES.O)
public class CallbackJobService extends JobService {

    private static final AtomicInteger nextJobId = new AtomicInteger(0x6be1);

    static boolean checkIfServiceAvailable(Context context) throws InvalidConfigurationException {
        return CallbackService.checkDeclared(context, CallbackJobService.class);
    }

    static JobInfo.Builder getJobBuilder(Context context, Request request) {
        final PersistableBundle extras = new PersistableBundle();
        extras.putString(CallbackService.EXTRA_URL, request.getUrl());
        final JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        int jobId = nextJobId.getAndIncrement();
        while (scheduler.getPendingJob(jobId) != null) {
            jobId = nextJobId.getAndIncrement();
        }
        return new JobInfo.Builder(jobId, new ComponentName(context, CallbackJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        final Request request = new Request(params.getExtras().getString(CallbackService.EXTRA_URL));
        new Thread(new Runnable() {
            @Override
            public void run() {
                jobFinished(params, !CallbackService.send(request));
            }
        }, "belbelix-callback").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
