/*
 * Collects maps per name in unbounded queues shared across threads, so test steps can record what
 * they received and tests can wait for it. Any method creates the queue for a new name, and take
 * waits at most ten seconds, returning null on timeout.
 */
package com.garnonia.tsds.tool.template;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** What the test templates' schedule steps received, by name. */
public class Probe {
	private static final Map<String, BlockingQueue<Map>> received = new ConcurrentHashMap<>();

	public static void record(String name, Map param) {
		queue(name).add(param);
	}

	public static Map take(String name) throws InterruptedException {
		return queue(name).poll(10, TimeUnit.SECONDS);
	}

	public static boolean isEmpty(String name) {
		return queue(name).isEmpty();
	}

	public static void clear(String name) {
		queue(name).clear();
	}

	/**
	 * computeIfAbsent on the concurrent map gives one queue per name even when threads race on the
	 * first use.
	 */
	private static BlockingQueue<Map> queue(String name) {
		return received.computeIfAbsent(name, k -> new LinkedBlockingQueue<>());
	}
}
