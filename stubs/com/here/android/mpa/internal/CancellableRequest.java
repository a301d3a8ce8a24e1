package com.here.android.mpa.internal;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): a request told when it is
 * cancelled.
 */
interface CancellableRequest {
    void onCancelled();
}
