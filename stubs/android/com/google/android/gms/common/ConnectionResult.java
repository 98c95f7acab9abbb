/*
 * Stand-in for Google Play services' ConnectionResult (not served by any registry).
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final String mErrorMessage;

    public ConnectionResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
