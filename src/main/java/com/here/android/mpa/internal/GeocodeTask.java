/*
 * Runs a one-box geocode that returns Location items, and defines the GeocodeMode values that both
 * geocode tasks use. execute validates the request and either posts performRequest to the UI
 * thread or only tracks the failure and returns its code. performRequest starts a
 * LocationGeocodeTask configured with the query and location context. Its callbacks end in
 * complete, which reports to the engine's tracker and then calls the listener. cancel stops
 * whichever LocationGeocodeTask has been started.
 */
package com.here.android.mpa.internal;

import android.os.AsyncTask;

import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.GeocodeRequest;
import com.here.android.mpa.search.Location;
import com.here.android.mpa.search.ResultListener;

import java.util.List;

public class GeocodeTask extends BaseRequest<List<Location>> {

    static {
        // Registers the public GeocodeRequest class once, when this class is first initialized.
        ClassRegistry.register(GeocodeRequest.class);
    }

    private static ForwardConverter<GeocodeRequest, GeocodeTask> toGeocodeRequest;
    private static ReverseConverter<GeocodeRequest, GeocodeTask> fromGeocodeRequest;

    public static void setConverters(
            ForwardConverter<GeocodeRequest, GeocodeTask> converter1,
            ReverseConverter<GeocodeRequest, GeocodeTask> converter2) {
        GeocodeTask.toGeocodeRequest = converter1;
        GeocodeTask.fromGeocodeRequest = converter2;
    }

    /**
     * ONE_BOX_GEOCODE is the only mode validate accepts; UNKNOWN is the mode field's default.
     */
    public static enum GeocodeMode {
        ONE_BOX_GEOCODE, UNKNOWN;
        /**
         * Returns a clone of the constants array, so a caller that changes it cannot affect other
         * callers.
         */
        public static GeocodeMode[] copyValues() {
            return values().clone();
        }
    }

    private MapEngine3 tracker;

    private GeocodeMode mode = GeocodeMode.UNKNOWN;

    public GeocodeTask(GeocodeMode mode) {
        super(MediaConstants.MediaPageType.GEOCODE);
        tracker = MapEngineHolder.getEngine();
        this.mode = mode;
    }

    @Override
    public ErrorCode execute(ResultListener<List<Location>> listener) {
        this.resultListener = listener;
        ErrorCode code = ErrorCode.NONE;
        code = validate();
        if (code == ErrorCode.NONE) {
            // performRequest is deferred to the UI thread, so a valid request returns NONE before
            // the geocode task starts.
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
            // No geocode task runs here; the tracker is told of the rejected request, and the
            // error code is returned to the caller.
            tracker.trackRequest(pageType, true, false);
        }

        return code;
    }

    @Override
    ErrorCode validate() {
        ErrorCode code = ErrorCode.NONE;
        // For example, query "x" with none of searchCenter, searchArea or mapViewport set gives
        // QUERY_LOCATION_CONTEXT_INVALID. Setting any one of them gives NONE, and a null query
        // gives QUERY_TEXT_MISSING regardless of location. Any mode other than ONE_BOX_GEOCODE
        // gives BAD_REQUEST.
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
    void performRequest(final ResultListener<List<Location>> listener) {
        currentTask = new LocationGeocodeTask(pageType) {

            @Override
            protected void onError(ErrorResult errorResult) {
                // Errors report a null list and are passed on without posting to the UI thread.
                GeocodeTask.this.complete(listener, null, errorResult.getErrorCode());
            }

            @Override
            protected void onResult(List<Location> t) {
                GeocodeTask.this.complete(listener, t, ErrorCode.NONE);
            }
        };
        currentTask.setCollectionSize(collectionSize);
        currentTask.setMapViewport(mapViewport);
        currentTask.setQuery(query);
        currentTask.setSearchArea(searchArea);
        currentTask.setSearchCenter(searchCenter, searchRadius);
        // The task is stored before it starts, so cancel can reach it.
        currentTask.start();
    }

    private LocationGeocodeTask currentTask = null;

    @Override
    void complete(ResultListener<List<Location>> listener, 
            List<Location> t, ErrorCode code) {
        // The tracker records the mode, whether the call failed and whether the list is non-empty;
        // a null or empty list counts as no results.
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
        // Returns true whether or not a task was running.
        return true;
    }
}
