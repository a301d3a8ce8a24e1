/*
 * Sends network requests on a fixed pool of five threads and hands successful bodies to a pool of
 * two parsing threads. For each request a RequestTask makes up to 20 attempts, pausing 4 seconds
 * per check while no network is active. A 200 body is read fully into memory and queued as a
 * ParseTask, which calls handleStream and then the listener. Other outcomes reach the listener
 * from the network thread. Cancellation is polled before attempts, between read chunks and before
 * parsing. The singleton is built lazily with double-checked locking.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestDispatcher extends BaseCache implements RequestQueue {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built dispatcher.
     */
    private static volatile RequestDispatcher instance;
    private ThreadPoolExecutor networkExecutor;
    private ThreadPoolExecutor parsingExecutor;
    private Context context;

    private RequestDispatcher(Context context) {
        this.context = context;

        // Core and maximum sizes are both 5 and core threads don't time out, so the keep-alive has
        // no effect. The queue is unbounded, so excess requests wait rather than being rejected.
        networkExecutor = new ThreadPoolExecutor(5, 5, 5000L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are numbered per pool starting at 1, e.g. network-pool-1.
                return new Thread(r, "network-pool-" + counter.getAndIncrement());
            }
        });
        // Two threads, so at most two handleStream calls run at the same time.
        parsingExecutor = new ThreadPoolExecutor(2, 2, 5000L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "parsing-pool-" + counter.getAndIncrement());
            }
        });
    }

    /**
     * Only the Context from the first call is kept; later arguments are ignored.
     */
    public static RequestDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestDispatcher.class) {
                if (instance == null) {
                    instance = new RequestDispatcher(context);
                }
            }
        }

        return instance;
    }

    private boolean isNetworkAvailable() {
        // With no Context the network is assumed available, so no waiting happens.
        if (this.context == null) {
            return true;
        }

        ConnectivityManager cm =
                (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Reports true whenever ConnectivityManager returns any active network info.
        return netInfo != null;
    }

    @Override
    public void enqueue(NetworkRequest request) {
        // Returns at once; the request runs later on a network thread.
        networkExecutor.execute(new RequestTask(request));
    }

    public void enqueueParse(NetworkRequest request, InputStream stream) {
        parsingExecutor.execute(new ParseTask(request, stream));
    }

    private static class ParseTask implements Runnable {
        private InputStream stream;
        private NetworkRequest request;

        public ParseTask(NetworkRequest request, InputStream stream) {
            this.stream = stream;
            this.request = request;
        }

        @Override
        public void run() {
            // With no listener nothing happens at all, not even handleStream.
            if (this.request.getListener() != null) {
                if (!this.request.isCancelled()) {
                    this.request.handleStream(stream);

                    // The listener is read again after handleStream returns and checked for null
                    // before use.
                    ResponseListener listener = this.request.getListener();
                    if (listener != null) {
                        listener.onResponse(this.request);
                    }
                } else if (this.request instanceof CancellableRequest) {
                    ((CancellableRequest) this.request).onCancelled();
                }
            }
        }
    }

    /**
     * This is an inner class because it uses the dispatcher's isNetworkAvailable and enqueueParse.
     */
    private class RequestTask implements Runnable {
        private NetworkRequest callback;

        public RequestTask(NetworkRequest callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            HttpURLConnection connection;
            int statusCode;
            int retryCount;
            // -1 means no HTTP response yet; the outer loop only repeats while it stays -1.
            statusCode = -1;
            retryCount = 0;

            if (!this.callback.isCancelled()) {
                this.callback.setStartTime(System.currentTimeMillis());

                connection = null;

                while (statusCode == -1 && retryCount < 20 && !this.callback.isCancelled()) {
                    try {
                        // if the network is not available, wait for sometime before retry
                        while (!isNetworkAvailable() && retryCount < 20) {
                            // wait must hold this object's monitor, or it throws
                            // IllegalMonitorStateException.
                            synchronized (this) {
                                retryCount += 1;
                                wait(4000);
                            }
                        }

                        retryCount += 1;
                        this.callback.setRetryCount(retryCount);

                        connection = (HttpURLConnection) this.callback.getUrl().openConnection();
                        // Each attempt gives up on connecting or reading after 5 seconds.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        connection.setDoInput(true);

                        // A post body switches the request to POST and sends an empty Content-type
                        // when none is set. setDoOutput must come before getOutputStream.
                        if (this.callback.getPostBody() != null) {
                            connection.setRequestMethod("POST");
                            connection.setRequestProperty("Content-type",
                                this.callback.hasNoContentType() ? "" : this.callback.getContentType());
                            connection.setDoOutput(true);
                            connection.getOutputStream().write(this.callback.getPostBody());
                        }

                        connection.connect();
                        // getResponseCode returns -1 when the reply is not valid HTTP, which leads
                        // to another attempt.
                        statusCode = connection.getResponseCode();

                        this.callback.setStatusCode(statusCode);

                        // Any real status code, 200 or not, ends the loop. Only 401 and 403 have
                        // their error body logged.
                        if (statusCode > 0) {
                            if (statusCode == HttpURLConnection.HTTP_OK) {
                                // readResponse notifies the listener itself on failure or cancel
                                // and returns the same request object.
                                this.callback = readResponse(connection, this.callback);
                            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                                statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                                String errorStream = readErrorStream(connection);
                                Log.e("HERE", errorStream);
                            }
                        }
                    } catch (UnknownHostException e) {
                        // Unknown hosts and malformed URLs are reported as 404 and are not
                        // retried: the 404 ends the loop.
                        statusCode = 404;
                        this.callback.setStatusCode(404);
                        Log.e(getClass().getName(), "UnknownHostException : while creating server " +
                                "connection. | " + e.getMessage() + " for URL: " +
                                maskCredentials(this.callback.getUrl().toString()));
                    } catch (MalformedURLException e) {
                        statusCode = 404;
                        this.callback.setStatusCode(404);
                        Log.e(getClass().getName(), "MalformedURLException : while creating server " +
                                "connection. | " + e.getMessage() + " for URL: " +
                                maskCredentials(this.callback.getUrl().toString()));
                    } catch (IOException e) {
                        // The request records 500, but statusCode goes back to -1 so the loop
                        // tries again while retryCount is under 20.
                        this.callback.setStatusCode(500);
                        Log.e(getClass().getName(), "IOException : while creating server connection. | " +
                                e.getMessage() + " for URL: " +
                                maskCredentials(this.callback.getUrl().toString()));

                        if (retryCount < 20) {
                            statusCode = -1;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during wait leaves statusCode unchanged, so the loop
                        // condition decides whether another attempt follows.
                        this.callback.setStatusCode(500);
                        Log.e(getClass().getName(), "Interrupted Exception: while creating server " +
                                "connection. | " + e.getMessage() + " for URL: " +
                                maskCredentials(this.callback.getUrl().toString()));
                    } finally {
                        // This runs after every attempt, so a request whose attempts repeat can
                        // reach the listener more than once. 200 is skipped here because
                        // readResponse or the ParseTask reports that case.
                        if (statusCode != HttpURLConnection.HTTP_OK && this.callback.getListener() != null &&
                                !this.callback.isCancelled()) {
                            this.callback.getListener().onResponse(this.callback);
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            }

            // Drops the task's reference to the request once it has finished.
            this.callback = null;
        }

        /**
         * Returns the error body as text, or a fixed message if reading or closing fails.
         */
        private String readErrorStream(HttpURLConnection connection) {
            String errorString = null;
            InputStream input = null;

            try {
                input = connection.getErrorStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int bufferLength;

                // getErrorStream returns null when there is no error body. The read then throws
                // NullPointerException, which the RuntimeException branch catches.
                while ((bufferLength = input.read(buffer, 0, buffer.length)) != -1) {
                    byteBuffer.write(buffer, 0, bufferLength);
                }

                byteBuffer.flush();
                errorString = byteBuffer.toString(Charset.forName("UTF-8").toString());
            } catch (RuntimeException e) {
                errorString = "RuntimeException : while opening error stream";
            } catch (Exception e) {
                errorString = "Exception : while opening error stream";
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        // A failed close replaces even a body that was read successfully.
                        errorString = "Exception : while closing error stream";
                    }
                }
            }

            return errorString;
        }

        /**
         * Reads a 200 body in 16 KB chunks and either queues it for parsing or reports cancel or
         * failure to the listener.
         */
        private NetworkRequest readResponse(HttpURLConnection connection, NetworkRequest request) {
            InputStream input = null;

            try {
                input = connection.getInputStream();

                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int bufferLength;

                // Cancellation is checked before each chunk, so a cancel stops the download
                // between reads.
                while (!request.isCancelled() && (bufferLength = input.read(buffer, 0, buffer.length)) != -1) {
                    byteBuffer.write(buffer, 0, bufferLength);
                }

                // The end time is set whether the body finished or was cut off by a cancel.
                request.setEndTime(System.currentTimeMillis());

                if (request.isCancelled()) {
                    byteBuffer.close();

                    ResponseListener listener = request.getListener();
                    if (listener != null) {
                        // The listener is told about a cancelled request here, unlike the other
                        // paths, which skip cancelled requests.
                        listener.onResponse(request);
                    }
                } else {
                    byteBuffer.flush();
                    // The whole body is held in memory and parsed on the parsing pool, which frees
                    // this network thread for the next request.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(byteBuffer.toByteArray());
                    enqueueParse(request, inputStream);
                }
            } catch (IOException e) {
                Log.e(getClass().getName(), "IOException : while parseing the response from " +
                        "server. | " + e.getMessage());
                // A read failure marks the request 500 and reports it here, because run skips the
                // listener when the status code is 200.
                request.setStatusCode(500);
                ResponseListener listener = request.getListener();
                if (listener != null && !request.isCancelled()) {
                    listener.onResponse(request);
                }
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.e(RequestTask.class.getName(), "IOException : while closing input " +
                                "stream. | " + e.getMessage());
                        // The request is marked 500 even though its body may already be queued for
                        // parsing.
                        request.setStatusCode(500);
                    }
                }
            }

            return request;
        }

        /**
         * Replaces each app_id and app_code value that is followed by '&', e.g.
         * "?app_id=abc&app_code=xyz&z=1" becomes "?app_id={APP_ID}&app_code={APP_CODE}&z=1".
         */
        private String maskCredentials(String url) {
            return url.replaceAll("app_id=(.*?)&", "app_id={APP_ID}&")
                    .replaceAll("app_code=(.*?)&", "app_code={APP_CODE}&");
        }
    }
}
