package com.here.android.mpa.internal;

import com.here.android.mpa.search.ErrorCode;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the error outcome of a search
 * request. NetworkRequest2 and its kin implement this, so their subclasses name it ErrorResult.
 */
interface RequestResults {

    class ErrorResult {
        private final ErrorCode errorCode;

        ErrorResult(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        ErrorCode getErrorCode() {
            return errorCode;
        }
    }
}
