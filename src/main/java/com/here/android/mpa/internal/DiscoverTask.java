/*
 * Runs a discovery search and hands the resulting page to a listener on the UI thread.
 * performRequest builds one of two request shapes: with no page URL it copies every search
 * parameter the task holds into a new NetworkRequest2, and with a URL it fetches that page
 * directly. In both cases the custom headers are applied and the request is submitted. Its error
 * or result is posted to the UI thread, where complete delivers it. The request is kept in
 * pageTask so that cancel can stop it.
 */
package com.here.android.mpa.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.here.android.mpa.search.DiscoveryRequest;
import com.here.android.mpa.search.DiscoveryResultPage;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.ResultListener;

public class DiscoverTask extends BaseRequest<DiscoveryResultPage> {

    static {
        ClassRegistry.register(DiscoveryRequest.class);
    }

    private static ForwardConverter<DiscoveryRequest, DiscoverTask> fromRequest;
    private static ReverseConverter<DiscoveryRequest, DiscoverTask> toRequest;

    /**
     * The page type goes to the base class and is later passed to the network request as its page
     * type.
     */
    public DiscoverTask(MediaConstants.MediaPageType typedType) {
        super(typedType);
    }

    /**
     * Builds a task for a known page link and always uses the discover page type.
     */
    DiscoverTask(String url) {
        super(MediaConstants.MediaPageType.DISCOVER);
        this.url = url;
    }

    /**
     * A null task maps to null without calling the converter; otherwise toRequest must already
     * have been set by setConverters.
     */
    static DiscoveryRequest unwrap(DiscoverTask value) {
        return value != null ? toRequest.convert(value) : null;
    }

    public static void setConverters(ForwardConverter<DiscoveryRequest, DiscoverTask> converter1,
                                     ReverseConverter<DiscoveryRequest, DiscoverTask> converter2) {
        DiscoverTask.fromRequest = converter1;
        DiscoverTask.toRequest = converter2;
    }


    /**
     * It stays null until performRequest runs, so calling cancel before that does nothing.
     */
    private NetworkRequest2<DiscoveryResultPage> pageTask = null;


    @Override
    ErrorCode validate() {
        ErrorCode code = ErrorCode.NONE;
        return code;
    }

    @Override
    void performRequest(final ResultListener<DiscoveryResultPage> listener) {
        // without a page link the request is built from the search parameters
        if (TextUtils.isEmpty(url)) {
            pageTask = new NetworkRequest2<DiscoveryResultPage>(pageType) {
                @Override
                protected void onError(ErrorResult errorResult) {
                    if (listener != null) {
                        final ErrorResult error = errorResult;
                        UiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request reports a null page together with the error
                                // code.
                                DiscoverTask.this.complete(listener, null, error.getErrorCode());
                            }
                        });
                    }
                }

                @Override
                protected void onResult(DiscoveryResultPage page) {
                    if (listener != null) {
                        final DiscoveryResultPage p = page;
                        UiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                DiscoverTask.this.complete(listener, p, ErrorCode.NONE);
                            }
                        });
                    }
                }
            };
            // Every search parameter the task holds is copied here. The URL branch below sets none
            // of them, only the link and, afterwards, the headers.
            pageTask.setCategory(category);
            pageTask.setSearchArea(searchArea);
            pageTask.setSearchCenter(searchCenter, searchRadius);
            pageTask.setQuery(query);
            pageTask.setCollectionSize(collectionSize);
            pageTask.setFilter(filter);
            pageTask.setLocale(locale);
            pageTask.setTextFormat(textFormat);
            pageTask.setReferences(references);
            pageTask.setRichMedia(richMedia);
            pageTask.setMapViewport(mapViewport);
            pageTask.setConnectivity(connectivity);
        } else {
            // The URL is passed to the request in place of the search parameters.
            pageTask = new NetworkRequest2<DiscoveryResultPage>(pageType, url) {
                @Override
                protected void onError(ErrorResult errorResult) {
                    if (listener != null) {
                        final ErrorResult error = errorResult;
                        UiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                DiscoverTask.this.complete(listener, null, error.getErrorCode());
                            }
                        });
                    }
                }

                @Override
                protected void onResult(DiscoveryResultPage page) {
                    if (listener != null) {
                        final DiscoveryResultPage p = page;
                        UiThread.post(new Runnable() {
                            @Override
                            public void run() {
                                DiscoverTask.this.complete(listener, p, ErrorCode.NONE);
                            }
                        });
                    }
                }
            };
        }

        // Headers are applied in both branches, after the request has been built.
        pageTask.setCustomHeaders(customHeaders);
        pageTask.submit();
    }

    @Override
    boolean cancel() {
        AsyncTask<?, ?, ?> ct = this.pageTask;
        if (ct != null) {
            // Passing true lets a running request be interrupted as well as cancelled.
            ct.cancel(true);
        }
        // Reports success whether or not a request was running.
        return true;
    }
}
