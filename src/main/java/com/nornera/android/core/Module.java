package com.nornera.android.core;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.config.ErrorReportingConfig;
import com.nornera.android.core.log.LogTags;

/**
 * A named start-up step that runs only while it and its dependencies are not aborted. Its errors
 * are reported with it as the reporting config, so an aborted module's errors are dropped.
 */
public class Module<T> implements ErrorReportingConfig {
    private static final String TAG = LogTags.getTag(Module.class);

    private final String name;
    private final Module<?>[] dependencies;
    private volatile boolean aborted;

    public Module(String name, Module<?>... dependencies) {
        this.name = name;
        this.dependencies = dependencies != null ? dependencies : new Module<?>[0];
    }

    public String getName() {
        return name;
    }

    /** Runs setUp then execute with the params, when it and its dependencies are enabled; a failure goes to onError. */
    public void start(Context context, T params) {
        if (!isEnabled()) return;
        for (Module<?> dependency : dependencies) {
            if (dependency != null && !dependency.isEnabled()) return;
        }
        try {
            setUp(context, params);
            execute(context, params);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    /** Starts the module with the SDK's context and no params. */
    public void launch() {
        start(CoreContext.get(), null);
    }

    public void setUp(Context context, Object params) {
    }

    public void execute(Context context, Object params) {
    }

    @Override
    /** False once aborted (dependencies are checked when starting). */
    public boolean isEnabled() {
        return !aborted;
    }

    public void abort() {
        aborted = true;
    }

    public void onError(Throwable throwable) {
        Log.w(TAG, name + " failed", throwable);
    }
}
