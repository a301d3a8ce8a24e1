package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ErrorCode (the SDK is not served): only the members the code calls.
 */
public enum ErrorCode {
    NONE, UNKNOWN, BAD_REQUEST, QUERY_TEXT_MISSING, QUERY_LOCATION_CONTEXT_INVALID, NETWORK_COMMUNICATION, CANCELLED
}
