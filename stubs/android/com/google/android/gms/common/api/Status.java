/*
 * Stand-in for Google Play services' Status (not served by any registry).
 */
package com.google.android.gms.common.api;

public final class Status {
    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
