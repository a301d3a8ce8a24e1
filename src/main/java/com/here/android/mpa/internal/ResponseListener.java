package com.here.android.mpa.internal;

/**
 * Callback notified about the outcome of a network request.
 */
public interface ResponseListener {
	/**
	 * May be called on a worker thread, possibly more than once for the same request.
	 */
	void onResponse(NetworkRequest response);
}
