/*
 * Tracks a flag that stays true until five seconds after the latest restart, cleared by a task on
 * a single-thread scheduler. Every read and write of the flag and the pending task happens under
 * one lock.
 */
package com.here.android.mpa.internal;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimeoutGate {
    private Object lock = new Object();
    private boolean active;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pending;

    boolean isActive() {
        synchronized (lock) {
            return active;
        }
    }

    void restart() {
        synchronized (lock) {
            // Cancelling the earlier timer lets each restart extend the window: restarts at 0 s
            // and 3 s keep the gate active until 8 s. cancel(false) does not interrupt a timer
            // that is already running.
            if (active && pending != null) pending.cancel(false);
            active = true;
            pending = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        active = false;
                    }
                }
            }, 5, TimeUnit.SECONDS);
        }
    }
}
