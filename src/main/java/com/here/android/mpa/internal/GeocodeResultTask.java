/*
 * Runs a one-box geocode that returns GeocodeResult items and reports each outcome to the engine
 * taken from MapEngineHolder. execute validates the request first. A valid request is posted to
 * the UI thread, where performRequest builds a ResultGeocodeTask from the query and location
 * context and starts it. An invalid request is only tracked, and its error code is returned. The
 * geocode task's result or error comes back through complete, which records it with the tracker
 * before calling the listener.
 */
package com.here.android.mpa.internal;

import android.os.AsyncTask;

import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.GeocodeRequest2;
import com.here.android.mpa.search.GeocodeResult;
import com.here.android.mpa.search.ResultListener;

import java.util.List;

public class GeocodeResultTask extends BaseRequest<List<GeocodeResult>> {

    static {
        ClassRegistry.register(GeocodeRequest2.class);
    }

    private static ForwardConverter<GeocodeRequest2, GeocodeResultTask> toGeocodeRequest;
    private static ReverseConverter<GeocodeRequest2, GeocodeResultTask> fromGeocodeRequest;

    public static void setConverters(
            ForwardConverter<GeocodeRequest2, GeocodeResultTask> converter1,
            ReverseConverter<GeocodeRequest2, GeocodeResultTask> converter2) {
        GeocodeResultTask.toGeocodeRequest = converter1;
        GeocodeResultTask.fromGeocodeRequest = converter2;
    }

    /**
     * Taken from MapEngineHolder once, in the constructor.
     */
    private MapEngine3 tracker;

    private GeocodeTask.GeocodeMode mode = GeocodeTask.GeocodeMode.UNKNOWN;

    /**
     * A null mode makes validate throw NullPointerException, because switching on a null enum
     * throws.
     */
    public GeocodeResultTask(GeocodeTask.GeocodeMode mode) {
        super(MediaConstants.MediaPageType.GEOCODE);
        tracker = MapEngineHolder.getEngine();
        this.mode = mode;
    }

    @Override
    public ErrorCode execute(ResultListener<List<GeocodeResult>> listener) {
        // Stored on the task so that the posted runnable can read it when it runs.
        this.resultListener = listener;
        ErrorCode code = validate();
        if (code == ErrorCode.NONE) {
            // The geocode task is started later on the UI thread, so execute returns NONE before
            // the work begins.
            UiThread.post(new Runnable() {

                @Override
                public void run() {
                    // the request may have been cancelled before this runs
                    if (!cancelled) {
                        performRequest(resultListener);
                    }
                }
            });
        }
        else {
            tracker.trackRequest(pageType, true, false);
        }

        return code;
    }

    @Override
    ErrorCode validate() {
        ErrorCode code = ErrorCode.NONE;
        // Only ONE_BOX_GEOCODE can pass. For example, query "x" with only searchArea set gives
        // NONE, and with no center, area or viewport gives QUERY_LOCATION_CONTEXT_INVALID. A null
        // query gives QUERY_TEXT_MISSING whatever the location.
        switch (mode) {
        case ONE_BOX_GEOCODE:
            if (query != null) {
                if (searchCenter == null && searchArea == null && mapViewport == null) {
                    code = ErrorCode.QUERY_LOCATION_CONTEXT_INVALID;
                }
            } else {
                code = ErrorCode.QUERY_TEXT_MISSING;
            }
            break;
        default:
            code = ErrorCode.BAD_REQUEST;
            break;
        }

        return code;
    }

    @Override
    void performRequest(final ResultListener<List<GeocodeResult>> listener) {
        currentTask = new ResultGeocodeTask(pageType) {

            @Override
            protected void onError(ErrorResult errorResult) {
                // These callbacks call complete directly, without posting to the UI thread.
                GeocodeResultTask.this.complete(listener, null, errorResult.getErrorCode());
            }

            @Override
            protected void onResult(List<GeocodeResult> t) {
                GeocodeResultTask.this.complete(listener, t, ErrorCode.NONE);
            }
        };
        currentTask.setCollectionSize(collectionSize);
        currentTask.setMapViewport(mapViewport);
        currentTask.setQuery(query);
        currentTask.setSearchArea(searchArea);
        currentTask.setSearchCenter(searchCenter, searchRadius);
        // currentTask is assigned before start, so cancel can reach the task as soon as it is
        // running.
        currentTask.start();
    }

    private ResultGeocodeTask currentTask = null;

    @Override
    void complete(ResultListener<List<GeocodeResult>> listener, List<GeocodeResult> t, ErrorCode code) {
        // The flags say whether the call failed and whether it returned anything; for example, an
        // empty list with NONE gives false, false.
        tracker.trackGeocode(mode, code != ErrorCode.NONE, (t != null && !t.isEmpty()));
        if (listener != null) {
            listener.onCompleted(t, code);
        }
    }

    @Override
    boolean cancel() {
        final AsyncTask<?, ?, ?> ct = currentTask;
        if (ct != null) {
            ct.cancel(true);
        }
        // Returns true even when no geocode task had been started.
        return true;
    }
}
