package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ResultListener (the SDK is not served): only the members the code calls.
 */
public interface ResultListener<T> {
    void onCompleted(T data, ErrorCode error);
}
