package com.nornera.android.core.permissions;

/** The outcome of asking for one permission. */
public enum PermissionResult {
    AUTHORIZED, DENIED;

    public boolean isAuthorized() {
        return this == AUTHORIZED;
    }
}
