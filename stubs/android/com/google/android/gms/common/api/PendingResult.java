/*
 * Stand-in for Google Play services' PendingResult (not served by any registry): a result worked
 * out on its own thread, handed to the callback on that thread once both are there.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private R mResult;
    private boolean mDone;
    private ResultCallback<R> mCallback;

    public synchronized void setResult(R result) {
        mResult = result;
        mDone = true;
        deliver();
    }

    public synchronized void setResultCallback(ResultCallback<R> callback) {
        mCallback = callback;
        deliver();
    }

    private void deliver() {
        if (mDone && mCallback != null) {
            ResultCallback<R> callback = mCallback;
            mCallback = null;
            callback.onResult(mResult);
        }
    }
}
