/*
 * Base for one HTTP request: it holds the URL, an optional POST body and content type, and the
 * results the dispatcher writes back (status code, retry count, start and end times). Subclasses
 * supply handleStream to consume the body, and the listener hears about the outcome. The cancelled
 * flag is volatile because the request is cancelled from one thread while worker threads poll it.
 */
package com.here.android.mpa.internal;

import java.io.InputStream;
import java.net.URL;

public abstract class NetworkRequest {
	private URL url;
	private String contentType = null;
	private int retryCount = 0;
	private byte[] postBody;
    private ResponseListener listener;
    private int statusCode;
    private volatile boolean cancelled = false;
    private String tag;
    private long startTime;
    private long endTime;

    public NetworkRequest(URL url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * The dispatcher calls this on a parsing thread with the fully buffered body, and only when a
     * listener is set and the request is not cancelled.
     */
    public abstract void handleStream(final InputStream stream);

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public URL getUrl() {
        return this.url;
    }

    public byte[] getPostBody() {
        // Returns a fresh copy on each call, so callers can't alter the stored body; null means
        // GET.
        return this.postBody != null ? (byte[])this.postBody.clone() : null;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public ResponseListener getListener() {
        return this.listener;
    }

    public boolean hasNoContentType() {
        return (this.contentType == null);
    }

    public String getContentType() {
        return this.contentType;
    }

    public int getRetryCount() {
        return this.retryCount;
    }
}
