/*
 * Holds one process-wide pool that runs background Runnables such as DistanceTask. getInstance
 * builds it on first use. Core and maximum size both equal the processor count, so extra tasks
 * wait in the unbounded queue instead of being rejected. Threads come from PriorityThreadFactory
 * at background priority.
 */
package com.melsarix.toolkit.muslim.daily.truth.h;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

	private static final int CORE_COUNT = Runtime.getRuntime()
			.availableProcessors();
	private final ThreadPoolExecutor executor;
	private static TaskExecutor instance;

	private TaskExecutor() {

		// Sets the amount of time an idle thread will wait for a task before
		// terminating
		final int keepAlive = 60;

		ThreadFactory priorityThreadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND);

		executor = new ThreadPoolExecutor(CORE_COUNT, CORE_COUNT, keepAlive, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), priorityThreadFactory);
	}

	public static TaskExecutor getInstance() {

		if (instance == null) {
			synchronized (TaskExecutor.class) {
				if (instance == null) {
					instance = new TaskExecutor();
				}
			}
		}
		return instance;
	}

	public  ThreadPoolExecutor getExecutor() {
		return executor;
	}
}
