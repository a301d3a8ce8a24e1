/*
 * Keeps listeners through weak references and calls a callback on each one still reachable, either
 * directly or on a task handed to ClassRegistry.execute. Every change to the list locks on the
 * list itself. dispatch copies the list under that lock and calls listeners after releasing it, so
 * a callback may add or remove listeners without blocking.
 */
package com.here.android.mpa.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dispatcher for Android application listeners. Uses WeakReference
 */
class ListenerRegistry<T> {
    protected List<WeakReference<T>> l;

    /*package*/
    int size() {
        // Counts every entry, including those whose listener has been collected, because cleared
        // references are never pruned.
        return l.size();
    }

    public ListenerRegistry() {
        l = new ArrayList<WeakReference<T>>();
    }

    /**
     * Responds for dispatching this method to all listeners
     */
    public void dispatch(Callback<T> accept) {
        List<WeakReference<T>> listeners = new ArrayList<WeakReference<T>>();
        /*getting a thread safe copy*/
        synchronized (l) {
            for (WeakReference<T> ref : l) {
                if (ref != null) listeners.add(ref);
            }
        }

        for (WeakReference<T> ref : listeners) {
            T listener = ref.get();
            if (listener != null) accept.accept(listener);
        }
    }

    public void dispatchAsync(final Callback<T> accept, final Runnable done) {
        ClassRegistry.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(accept);
                // Runs on the same task, and only after every callback has returned normally; if a
                // callback throws, this is skipped.
                if (done != null) done.run();
            }
        });
    }

    public void dispatchAsync(final Callback<T> accept) {
        dispatchAsync(accept, null);
    }

    interface Callback<T> {
        void accept(T l);
    }

    public void remove(T listener) {
        synchronized (l) {
            Iterator<WeakReference<T>> i = l.iterator();
            while (i.hasNext()) {
                WeakReference<T> wr = i.next();
                // Called with null, this removes every entry whose listener has already been
                // collected.
                if (wr.get() == listener) i.remove();
            }
        }
    }

    public void add(WeakReference<T> listener) {
        Preconditions.checkNotNull(listener, "Cannot add null WeakReference");
        synchronized (l) {
            // Duplicates are kept, so a listener added twice is called twice per dispatch.
            l.add(listener);
        }
    }
}
