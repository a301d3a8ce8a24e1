package com.here.android.mpa.internal;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.ResultListener;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the base of the search
 * requests. execute validates (validate, by default getErrorCode), then runs performRequest (by
 * default startRequest) on the main thread; complete, notifyListener and deliver hand the outcome
 * to the listener.
 */
abstract class BaseRequest<T> {

    String url;
    MediaConstants.MediaPageType pageType;
    ResultListener<T> resultListener;
    volatile boolean cancelled;
    String query;
    GeoCoordinate searchCenter;
    int searchRadius;
    GeoBoundingBox searchArea;
    GeoBoundingBox mapViewport;
    int collectionSize;
    String category;
    Map<String, String> filter;
    String locale;
    String textFormat;
    List<String> references;
    List<String> richMedia;
    String connectivity;
    Map<String, String> customHeaders;
    String requestId;
    List<String> requestFields;

    BaseRequest(MediaConstants.MediaPageType pageType) {
        this.pageType = pageType;
    }

    public ErrorCode execute(ResultListener<T> listener) {
        this.resultListener = listener;
        ErrorCode code = validate();
        if (code == ErrorCode.NONE) {
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        performRequest(resultListener);
                    }
                }
            });
        }
        return code;
    }

    ErrorCode validate() {
        return getErrorCode();
    }

    ErrorCode getErrorCode() {
        return ErrorCode.NONE;
    }

    void performRequest(ResultListener<T> listener) {
        startRequest(listener);
    }

    void startRequest(ResultListener<T> listener) {
    }

    void complete(ResultListener<T> listener, T result, ErrorCode code) {
        if (listener != null) {
            listener.onCompleted(result, code);
        }
    }

    void notifyListener(ResultListener<T> listener, T result, ErrorCode code) {
        complete(listener, result, code);
    }

    void deliver(ResultListener<T> listener, T result, ErrorCode code) {
        complete(listener, result, code);
    }

    boolean cancel() {
        cancelled = true;
        return true;
    }
}
