/*
 * Checks that the executor factory keeps one pool per name and that a one-thread pool with a
 * one-slot queue applies its configured rejection policy.
 */
package com.garnonia.tsds.tool.template.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.Test;

class ExecutorFactoryTest {

	/**
	 * One core thread, one max thread and a queue of one: while the first task blocks, the second
	 * waits and the third is rejected.
	 */
	private static ExecutorConfig config(String name, int handlerType) {
		ExecutorConfig config = new ExecutorConfig();
		config.setName(name);
		config.setCoreThreadPoolSize(1);
		config.setMaxThreadPoolSize(1);
		config.setQueueSize(1);
		config.setHandlerType(handlerType);
		return config;
	}

	@Test
	void poolsAreKeptByNameAndAFullQueueRejectsByPolicy() throws Exception {
		ExecutorConfig abort = config("abortPool", ExecutorConfig.AbortPolicy);
		QuotaExecutor quota = ExecutorFactory.initQuotaExecutor(abort);
		// Initialising the same config again returns the existing wrapper.
		assertSame(quota, ExecutorFactory.initQuotaExecutor(abort));
		assertSame(quota, ExecutorFactory.getQuotaExecutor("abortPool"));
		// Same name with a CallerRuns config still returns the existing abort pool, since the
		// assertions below expect an abort.
		ThreadPoolExecutor pool = ExecutorFactory.initExecutor(config("abortPool", ExecutorConfig.CallerRunsPolicy));
		assertSame(ExecutorFactory.getExecutor("abortPool"), pool);

		CountDownLatch release = new CountDownLatch(1);
		Runnable blocked = () -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		};
		// First task occupies the one thread, second fills the queue, third is rejected.
		pool.execute(blocked);
		pool.execute(blocked);
		assertThrows(RejectedExecutionException.class, () -> pool.execute(blocked));

		ThreadPoolExecutor callerRuns = ExecutorFactory.initExecutor(config("callerRunsPool", ExecutorConfig.CallerRunsPolicy));
		callerRuns.execute(blocked);
		callerRuns.execute(blocked);
		String[] ranOn = new String[1];
		callerRuns.execute(() -> ranOn[0] = Thread.currentThread().getName());
		// Under CallerRuns the third task ran on the submitting test thread.
		assertEquals(Thread.currentThread().getName(), ranOn[0]);
		// Releases both pools' blocked tasks so their threads can finish.
		release.countDown();
	}
}
