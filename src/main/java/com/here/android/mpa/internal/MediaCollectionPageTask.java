/*
 * Fetches one page of a media collection from a URL and reports it to a ResultListener. The
 * constructor maps the public media type to a request page type handed to BaseRequest;
 * startRequest then builds a NetworkRequest2 for that type and URL, keeps it in a field and starts
 * it, and cancel stops it through that field. Results and errors are passed to UiThread.post, so
 * notifyListener runs from the posted Runnable rather than inside the network callback.
 */
package com.here.android.mpa.internal;

import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.Media;
import com.here.android.mpa.search.MediaCollectionPage;
import com.here.android.mpa.search.MediaCollectionPageRequest;
import com.here.android.mpa.search.ResultListener;

public class MediaCollectionPageTask<T> extends BaseRequest<MediaCollectionPage<T>> {

    /**
     * Stays null until startRequest runs, which cancel relies on.
     */
    private NetworkRequest2<MediaCollectionPage<T>> request = null;

    static {
        // Runs once, when the class is first initialized.
        ClassRegistry.register(MediaCollectionPageRequest.class);
    }

    /**
     * Construct the media collection page task.
     * 
     * @param type media type
     * @param url resource to retrieve
     */
    MediaCollectionPageTask(Media.Type type, String url) {
        // mapPageType is static so it can run inside the super call, before any instance field is
        // set; the URL is stored afterwards.
        super(MediaCollectionPageTask.mapPageType(type));

        this.url = url;
    }

    private static RequestTypes.MediaPageType mapPageType(Media.Type type) {
        RequestTypes.MediaPageType pageType = RequestTypes.MediaPageType.UNKNOWN;
        // Switching on an enum throws NullPointerException for a null type; UNKNOWN and any
        // unlisted type reach default and keep MediaPageType.UNKNOWN, while for example IMAGE
        // gives MEDIA_IMAGE_COLLECTION_PAGE.
        switch (type) {
        case EDITORIAL:
            pageType = RequestTypes.MediaPageType.MEDIA_EDITORIAL_COLLECTION_PAGE;
            break;

        case IMAGE:
            pageType = RequestTypes.MediaPageType.MEDIA_IMAGE_COLLECTION_PAGE;
            break;

        case RATING:
            pageType = RequestTypes.MediaPageType.MEDIA_RATING_COLLECTION_PAGE;
            break;

        case REVIEW:
            pageType = RequestTypes.MediaPageType.MEDIA_REVIEW_COLLECTION_PAGE;
            break;

        default:
            break;   
        }

        return pageType;
    }

    //
    // Converters
    //

    private static ForwardConverter<MediaCollectionPageRequest<?>, MediaCollectionPageTask<?>> converter;

    private static ReverseConverter<MediaCollectionPageRequest<?>, MediaCollectionPageTask<?>> reverseConverter;

    /**
     * A null task returns null without touching the converter.
     */
    static MediaCollectionPageRequest<?> toRequest(MediaCollectionPageTask<?> pageTask) {
        return pageTask != null ? reverseConverter.convert(pageTask) : null;
    }

    /**
     * Sets the converters.
     *
     * @param converter         forward converter
     * @param reverseConverter  reverse converter
     */
    public static void setConverters(
            ForwardConverter<MediaCollectionPageRequest<?>, MediaCollectionPageTask<?>> converter,
            ReverseConverter<MediaCollectionPageRequest<?>, MediaCollectionPageTask<?>> reverseConverter) {
        // Both converters are static, so the last call replaces them for all tasks.
        MediaCollectionPageTask.converter = converter;
        MediaCollectionPageTask.reverseConverter = reverseConverter;
    }

    //
    // Overrides
    //

    @Override
    ErrorCode getErrorCode() {
        // Returns NONE in every case, independent of how a started request ended.
        return ErrorCode.NONE;
    }

    @Override
    void startRequest(final ResultListener<MediaCollectionPage<T>> listener) {
        // Each call creates a new request and overwrites the field, so cancel reaches only the
        // most recent one.
        request = new NetworkRequest2<MediaCollectionPage<T>>(pageType, url) {

            @Override
            protected void onError(final RequestResults.ErrorResult errorResult) {
                // With a null listener the error is dropped and nothing is posted.
                if (listener != null) {
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // An error reaches the listener as a null result paired with the error
                            // code from the network layer.
                            notifyListener(listener, null, errorResult.getErrorCode());
                        }
                    });
                }
            }

            @Override
            protected void onResult(final MediaCollectionPage<T> result) {
                if (listener != null) {
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // A success always reports ErrorCode.NONE.
                            notifyListener(listener, result, ErrorCode.NONE);
                        }
                    });
                }
            }
            
        };

        request.start();
    }

    @Override
    boolean cancel() {
        // Before startRequest there is no request and nothing is cancelled; true is returned in
        // both cases.
        if (request != null) {
            request.cancel(true);
        }

        return true;
    }
}
