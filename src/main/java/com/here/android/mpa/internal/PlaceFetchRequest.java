/*
 * Fetches one Place over the network in either of two modes, chosen by the constructor: by place
 * id (PLACE page type) or by lookup id and source (PLACES_LOOKUP). performRequest builds a
 * NetworkRequest2 for that mode, applies the inherited request fields, and starts it. Results and
 * errors are posted to the UI thread and passed to deliver with the listener. The started task is
 * kept so cancel can stop it.
 */
package com.here.android.mpa.internal;

import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.Place;
import com.here.android.mpa.search.PlaceRequest;
import com.here.android.mpa.search.ResultListener;

/**
 * Request that fetches a {@link Place}, either by its id or through a places lookup.
 */
public class PlaceFetchRequest extends BaseRequest<Place>
{

    /**
     * Runs once when the class initializes and registers PlaceRequest with ClassRegistry.
     */
    static
    {
        ClassRegistry.register(PlaceRequest.class);
    }

    private static ForwardConverter<PlaceRequest, PlaceFetchRequest> requestFactory;
    private static ReverseConverter<PlaceRequest, PlaceFetchRequest> requestConverter;
    /**
     * Holds the task from the most recent performRequest. Each call replaces it, so cancel reaches
     * only the latest one.
     */
    private NetworkRequest2<Place> currentTask = null;

    private String lookupId;
    private String lookupValue;

    /**
     * The id goes into the inherited requestId, which the PLACE branch of performRequest passes to
     * the task.
     */
    public PlaceFetchRequest(final String placeId)
    {
        super(MediaConstants.MediaPageType.PLACE);
        this.requestId = placeId;
    }

    /**
     * Stores both values for setLookup. requestId stays unset in this mode.
     */
    public PlaceFetchRequest(String id, String source)
    {
        super(MediaConstants.MediaPageType.PLACES_LOOKUP);
        this.lookupId = id;
        this.lookupValue = source;
    }

    /**
     * A null request gives null without calling the converter.
     */
    static PlaceRequest toPlaceRequest(PlaceFetchRequest request)
    {
        return (request != null) ? requestConverter.convert(request) : null;
    }

    public static void setConverters(
            ForwardConverter<PlaceRequest, PlaceFetchRequest> requestFactory,
            ReverseConverter<PlaceRequest, PlaceFetchRequest> requestConverter)
    {
        PlaceFetchRequest.requestFactory = requestFactory;
        PlaceFetchRequest.requestConverter = requestConverter;
    }

    /**
     * Always reports NONE. Real failures reach the listener through deliver.
     */
    @Override
    ErrorCode getErrorCode()
    {
        return ErrorCode.NONE;
    }

    @Override
    void performRequest(final ResultListener<Place> listener)
    {
        // Branches on the page type fixed by the constructor, so lookup requests never use
        // requestId.
        if (pageType == MediaConstants.MediaPageType.PLACES_LOOKUP)
        {
            currentTask = new NetworkRequest2<Place>(pageType)
            {
                @Override
                protected void onError(final ErrorResult result)
                {
                    if (listener != null)
                    {
                        // Nothing is posted when the listener is null. Otherwise the error code
                        // reaches deliver on the UI thread with a null place.
                        UiThread.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deliver(listener, null, result.getErrorCode());
                            }
                        });
                    }
                }

                @Override
                protected void onResult(final Place item)
                {
                    if (listener != null)
                    {
                        UiThread.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deliver(listener, item, ErrorCode.NONE);
                            }
                        });
                    }
                }
            };

            // Lookup mode only. It hands the lookup id and source to the task before start.
            currentTask.setLookup(this.lookupId, this.lookupValue);
        }
        else
        {
            currentTask = new NetworkRequest2<Place>(pageType, requestId)
            {
                @Override
                protected void onError(final ErrorResult result)
                {
                    if (listener != null)
                    {
                        UiThread.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deliver(listener, null, result.getErrorCode());
                            }
                        });
                    }
                }

                @Override
                protected void onResult(final Place item)
                {
                    if (listener != null)
                    {
                        UiThread.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                deliver(listener, item, ErrorCode.NONE);
                            }
                        });
                    }
                }
            };
        }

        // Both branches share this step, which must come before start for the fields to apply.
        currentTask.setRequestFields(requestFields);
        currentTask.start();
    }

    /**
     * Returns true even when no task has started. It interrupts the running task through
     * cancel(true).
     */
    @Override
    boolean cancel()
    {
        if (currentTask != null)
        {
            currentTask.cancel(true);
        }

        return true;
    }
}
