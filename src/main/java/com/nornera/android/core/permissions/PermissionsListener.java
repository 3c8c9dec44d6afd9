package com.nornera.android.core.permissions;

import java.util.HashMap;

/** Told the result of each requested permission once a request completes. */
public interface PermissionsListener {
    void onPermissionRequestCompleted(HashMap<String, PermissionResult> results);
}
