/*
 * Lazily creates one fixed 10-thread executor and one pending-URL table, and shares both with
 * every RequestClient.
 */
package com.dalvario.dgq.net;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */
public class RequestPool {

	/**
	 * Created on first call, without locking.
	 */
	private static ExecutorService executor = null;
	private static Hashtable<String, Integer> pendingRequests = null;

	public static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(10);
		}
		return executor;
	}

	public static Hashtable<String, Integer> getPendingRequests() {
		if (pendingRequests == null) {
			pendingRequests = new Hashtable<String, Integer>();
		}
		return pendingRequests;
	}
}
