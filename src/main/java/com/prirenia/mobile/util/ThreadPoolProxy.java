/*
 * Lazily creates one shared pool of three worker threads, and execute hands tasks to it. Tasks
 * beyond the three running ones wait in the fixed pool's unbounded queue.
 */
package com.prirenia.mobile.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPoolProxy {
	private static ThreadPoolProxy sInstance;
	private ExecutorService mPool = Executors.newFixedThreadPool(3);

	public static synchronized ThreadPoolProxy getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPoolProxy();
		}
		return sInstance;
	}

	public void execute(Runnable runnable) {
		mPool.execute(runnable);
	}
}
