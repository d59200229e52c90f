/*
 * Runs tasks on a shared bounded pool or on the main thread. The pool keeps 3 core threads and
 * grows toward 8 only once its 256-slot queue is full; extra threads idle out after 30 seconds.
 * Tasks beyond that go to RejectedTaskHandler, which only logs them, so they never run.
 * runOnMainThread runs the task inline when already on the main thread and otherwise posts it to a
 * Handler on the main looper.
 */
package com.elsavia.thread;

import android.os.Handler;
import android.os.Looper;

import com.elsavia.tool.GismLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
	private static String poolName = "AccountThreadPool";
	/**
	 * poolName has to be declared above this field, because static initializers run in textual
	 * order.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(256), new NamedThreadFactory(poolName), new RejectedTaskHandler(poolName));
	private static Handler mainHandler;
	private static Thread mainThread;
	private static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

	static  {
		Looper localLooper = Looper.getMainLooper();
		mainThread = localLooper.getThread();
		mainHandler = new Handler(localLooper);
	}

	public static void execute(Runnable paramRunnable) {
		executor.execute(paramRunnable);
	}

	public static void runOnMainThread(Runnable runnable) {
		if (mainThread == Thread.currentThread()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	static final class RejectedTaskHandler implements RejectedExecutionHandler {
		private String poolName;

		RejectedTaskHandler(String paramString) {
			this.poolName = paramString;
		}

		/**
		 * Logs the pool name, the task and the executor's state, without retrying or running the
		 * task.
		 */
		@Override
		public final void rejectedExecution(Runnable paramRunnable, ThreadPoolExecutor paramThreadPoolExecutor) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("rejectedExecution pool name:");
			stringBuilder.append(this.poolName);
			stringBuilder.append(", runnable");
			stringBuilder.append(paramRunnable);
			stringBuilder.append(",");
			stringBuilder.append(paramThreadPoolExecutor.toString());
			GismLogger.log("Threads", stringBuilder.toString());
		}
	}
}
