package com.welvatro.gammasspsdk.connection;

import com.welvatro.gammasspsdk.internal.RequestBundle;

/**
 * Ignores every completion, so a task given this callback reports its result to no one.
 */
final class NoOpTaskCallback implements TaskCallback {
    @Override
    public final void onTaskComplete(final RequestTask task,final RequestBundle result) {
    }
}
