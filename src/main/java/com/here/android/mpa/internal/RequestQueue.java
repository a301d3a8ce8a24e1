package com.here.android.mpa.internal;

/**
 * Accepts network requests for dispatching.
 */
public interface RequestQueue {
	
	/**
	 * Implementations may run the request asynchronously and return right away.
	 */
	void enqueue(NetworkRequest newRequest);
}
