package com.welvatro.gammasspsdk.connection;

import com.welvatro.gammasspsdk.internal.RequestBundle;

/**
 * The bundle holds "ResponseResult" and, on success, "KeyResponseObject".
 */
public interface TaskCallback {
    public void onTaskComplete(RequestTask task,RequestBundle result);
}
