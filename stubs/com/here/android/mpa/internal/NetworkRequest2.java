/*
 * Runs the request once, off the main thread, through start or submit. An empty URL or a non-200
 * reply gives BAD_REQUEST, a thrown exception gives NETWORK_COMMUNICATION, and a null parse gives
 * UNKNOWN. onPostExecute sends each ErrorCode to onError and any other outcome to onResult. The
 * setters only store fields, and of these only url and customHeaders change what is sent.
 */
package com.here.android.mpa.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.search.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): a search request run as an
 * AsyncTask. The HERE place server is not rebuilt, so no URL is built from the parameters: a
 * request with a URL fetches its body and hands it to parse (which knows no format here and gives
 * null); a request without one, or whose body parses to nothing, ends in onError.
 */
class NetworkRequest2<T> extends AsyncTask<Void, Void, Object> implements RequestResults {

    final MediaConstants.MediaPageType pageType;
    final String url;
    String query;
    String category;
    GeoCoordinate searchCenter;
    int searchRadius;
    GeoBoundingBox searchArea;
    GeoBoundingBox mapViewport;
    int collectionSize;
    Map<String, String> filter;
    String locale;
    String textFormat;
    List<String> references;
    List<String> richMedia;
    String connectivity;
    Map<String, String> customHeaders;
    String lookupId;
    String lookupSource;
    List<String> requestFields;

    NetworkRequest2(MediaConstants.MediaPageType pageType) {
        this(pageType, null);
    }

    NetworkRequest2(MediaConstants.MediaPageType pageType, String url) {
        this.pageType = pageType;
        this.url = url;
    }

    protected void onError(ErrorResult errorResult) {
    }

    protected void onResult(T result) {
    }

    /** Turns a response body into the result; no response format is known here. */
    T parse(String body) {
        return null;
    }

    void setQuery(String query) { this.query = query; }
    void setCategory(String category) { this.category = category; }
    void setSearchCenter(GeoCoordinate center, int radius) { this.searchCenter = center; this.searchRadius = radius; }
    void setSearchArea(GeoBoundingBox area) { this.searchArea = area; }
    void setMapViewport(GeoBoundingBox viewport) { this.mapViewport = viewport; }
    void setCollectionSize(int size) { this.collectionSize = size; }
    void setFilter(Map<String, String> filter) { this.filter = filter; }
    void setLocale(String locale) { this.locale = locale; }
    void setTextFormat(String textFormat) { this.textFormat = textFormat; }
    void setReferences(List<String> references) { this.references = references; }
    void setRichMedia(List<String> richMedia) { this.richMedia = richMedia; }
    void setConnectivity(String connectivity) { this.connectivity = connectivity; }
    void setCustomHeaders(Map<String, String> headers) { this.customHeaders = headers; }
    void setLookup(String id, String source) { this.lookupId = id; this.lookupSource = source; }
    void setRequestFields(List<String> fields) { this.requestFields = fields; }

    void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void submit() {
        start();
    }

    @Override
    protected Object doInBackground(Void... params) {
        if (TextUtils.isEmpty(url)) {
            return ErrorCode.BAD_REQUEST;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (customHeaders != null) {
                for (Map.Entry<String, String> header : customHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return ErrorCode.BAD_REQUEST;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                T result = parse(out.toString("UTF-8"));
                return result != null ? result : ErrorCode.UNKNOWN;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return ErrorCode.NETWORK_COMMUNICATION;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object outcome) {
        if (outcome instanceof ErrorCode) {
            onError(new ErrorResult((ErrorCode) outcome));
        } else {
            onResult((T) outcome);
        }
    }
}
