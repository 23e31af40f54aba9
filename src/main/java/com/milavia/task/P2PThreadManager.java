/*
 * Process-wide singleton that holds several executors and hands tasks to them. executeTask and
 * submit run a task at once on a cached pool, and the two delayed variants schedule it after
 * seconds or milliseconds on a three-thread scheduler. Null tasks are ignored. A bounded
 * ThreadPoolExecutor does not drop overflow: its rejection handler parks the task in taskQueue. A
 * job on the scheduler moves one parked task back into that executor every TASK_QOS_PERIOD
 * milliseconds.
 */
package com.milavia.task;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class P2PThreadManager {

	/**
	 * Written only inside the class lock in getInstance. The volatile read lets the unlocked fast
	 * path see a fully built instance.
	 */
	private static volatile P2PThreadManager p2PThreadManager = null;

	// The TASK QUEUE
	private Queue<Runnable> taskQueue = new LinkedList<Runnable>();

	/**
	 * With 3 core threads, 10 maximum and a queue of 10, the executor holds up to 10 running plus
	 * 10 waiting tasks, so the 21st concurrent task is rejected. A keep-alive of 0 seconds ends
	 * extra threads above 3 as soon as they go idle.
	 */
	private static final int CORE_POOL_SIZE = 3;
	private static final int MAX_POOL_SIZE = 10;
	private static final int KEEP_ALIVE_TIME = 0;
	private static final int WORK_QUEUE_SIZE = 10;
	/**
	 * In milliseconds, so the drain job returns at most 100 parked tasks per second.
	 */
	private static final int TASK_QOS_PERIOD = 10;

	/**
	 * Rejected tasks go to the unbounded taskQueue instead of being dropped or thrown back to the
	 * caller.
	 */
	final RejectedExecutionHandler handler = new RejectedExecutionHandler() {
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			taskQueue.offer(r); // keep rejected task for a later retry
		}
	};

	// Periodically hands one buffered task back to the pool
	final Runnable accessBufferThread = new Runnable() {
		@Override
		public void run() {
			// The emptiness check keeps poll from passing null to execute, which would throw. If
			// the executor is still full, the task is rejected again and lands at the tail of
			// taskQueue.
			if (hasMoreAcquire()) {
				threadPoolExecutor.execute(taskQueue.poll());
			}
		}
	};

	ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();
	final ExecutorService fixedThreadPool = Executors
			.newFixedThreadPool(CORE_POOL_SIZE);
	ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

	final ScheduledExecutorService scheduler = Executors
			.newScheduledThreadPool(3);
	/**
	 * Starts with zero delay as soon as the singleton is constructed. It shares the scheduler's
	 * three threads with the delayed submits.
	 */
	final ScheduledFuture<?> taskHandler = scheduler.scheduleAtFixedRate(
			accessBufferThread, 0, TASK_QOS_PERIOD, TimeUnit.MILLISECONDS);

	final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
			new ArrayBlockingQueue<Runnable>(WORK_QUEUE_SIZE), handler);

	private P2PThreadManager() {

	}

	/**
	 * Double-checked lazy creation on a volatile field.
	 */
	public static P2PThreadManager getInstance() {
		if (p2PThreadManager == null) {
			synchronized (P2PThreadManager.class) {
				if (p2PThreadManager == null) {
					p2PThreadManager = new P2PThreadManager();
				}
			}
		}

		return p2PThreadManager;
	}

	private boolean hasMoreAcquire() {
		return !taskQueue.isEmpty();
	}

	public void executeTask(Runnable task) {
		if (task != null) {
			// execute lets an exception from the task reach the worker thread's uncaught handler.
			cachedThreadPool.execute(task);
		}
	}

	public void submit(Runnable task) {
		if (task != null) {
			// The returned Future is discarded, so any exception thrown by the task is held in it
			// and never reported.
			cachedThreadPool.submit(task);
		}
	}

	public void submit(Runnable task, long delay) {
		if (task != null) {
			// The delay is in seconds, unlike submitDelay, which takes milliseconds.
			scheduler.schedule(task, delay, TimeUnit.SECONDS);
		}
	}

	public void submitDelay(Runnable task, long milliSeconds) {
		if (task != null) {
			scheduler.schedule(task, milliSeconds, TimeUnit.MILLISECONDS);
		}
	}
}
