/*
 * Supplies one shared Executor for background work, backed by a fixed pool of three threads. The
 * holder is built lazily on the first getInstance call and then reused by every caller.
 */
package com.wellelio;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

	private final Executor executor;

	private static AppExecutors instance;

	private static final Object lock = new Object();

	public static AppExecutors getInstance() {

		if (instance == null) {

			synchronized (lock) {

				instance = new AppExecutors(Executors.newSingleThreadExecutor(),
				                            Executors.newFixedThreadPool(3),
				                            new MainThreadExecutor());

			}

		}

		return instance;

	}

	private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {

		executor = networkIO;

	}

	/**
	 * Executes tasks in a fixed pool of three threads
	 */
	public Executor getExecutor() {

		return executor;
	}

	/**
	 * Runs each command on the main thread by posting it to a Handler bound to the main Looper, in
	 * the order the commands are posted.
	 */
	private static class MainThreadExecutor implements Executor {

		private Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command) {

			handler.post(command);
		}

	}

}
