/*
 * Runs network requests end to end through the shared RequestDispatcher: one to a local server
 * started for the test, and one to a host that cannot resolve. The Request subclass reads the body
 * in handleStream. Its listener counts answers and releases a latch, so each test waits up to ten
 * seconds for the listener before checking status code, body and retry count.
 */
package com.here.android.mpa.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {

    /** A request that keeps its body and counts the answers its listener gets. */
    private static class Request extends NetworkRequest {
        /**
         * Written by handleStream on the dispatcher's side and read by the test only after the
         * latch has been released.
         */
        String body;
        final AtomicInteger answers = new AtomicInteger();
        /**
         * Released by the first answer. Any later answer still raises answers, which is how a
         * duplicate answer shows up.
         */
        final CountDownLatch done = new CountDownLatch(1);

        Request(String url) throws Exception {
            super(new URL(url), "test");
            setListener(response -> {
                answers.incrementAndGet();
                done.countDown();
            });
        }

        @Override
        public void handleStream(InputStream stream) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                stream.transferTo(out);
                body = out.toString("UTF-8");
            } catch (Exception e) {
                // handleStream declares no checked exceptions, so a read failure is rethrown as an
                // unchecked AssertionError.
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void aRequestToTheServerReachesItsListener() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl() gives the address the server
        // actually bound.
        StandInServer server = StandInServer.start(0);
        try {
            Request request = new Request(server.baseUrl() + "/maps/api/place/nearbysearch/json?location=21.42,39.82");
            RequestDispatcher.getInstance(RuntimeEnvironment.getApplication()).enqueue(request);
            assertTrue(request.done.await(10, TimeUnit.SECONDS));
            assertEquals(200, request.getStatusCode());
            assertTrue(request.body, request.body.contains("\"name\":\"Masjid al-Haram\""));
            // A request that succeeds on its first attempt reports a retry count of 1.
            assertEquals(1, request.getRetryCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnknownHostIsReportedOnceAs404() throws Exception {
        // The .invalid top-level domain is reserved and never resolves, so the lookup always
        // fails.
        Request request = new Request("http://no-such-host.invalid/x");
        RequestDispatcher.getInstance(RuntimeEnvironment.getApplication()).enqueue(request);
        assertTrue(request.done.await(10, TimeUnit.SECONDS));
        // Waits past the first answer so a second answer for the same request would have time to
        // arrive and raise the count.
        Thread.sleep(300);
        assertEquals(404, request.getStatusCode());
        assertEquals(1, request.answers.get());
    }
}
