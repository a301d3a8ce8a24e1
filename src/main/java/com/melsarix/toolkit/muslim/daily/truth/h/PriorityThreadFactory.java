package com.melsarix.toolkit.muslim.daily.truth.h;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * This class sets the thread priority of the new Thread before running it in Thread.
 */
public class PriorityThreadFactory implements ThreadFactory {
	private final int priority;

	public PriorityThreadFactory(int priority) {
		this.priority = priority;
	}

	@Override
	public Thread newThread(final Runnable runnable) {

		// Priority is set inside the task because Process.setThreadPriority affects the calling
		// thread, which is the new one only once it runs.
		final Runnable wrapperRunnable = new Runnable() {

			@Override
			public void run() {
				// Any Throwable from the task is swallowed here, so a failing task ends its thread
				// without reporting.
				try {
					Process.setThreadPriority(priority);
					runnable.run();
				} catch (Throwable t) {
				}
			}
		};

		// Creates the new thread
		return new Thread(wrapperRunnable);
	}
}
