/*
 * Stand-in for the company-internal ISC message broker client (com.pingan.isc),
 * which no registry serves: only what IscComponent calls.
 * An ISC queue is a local folder <isc.queue.dir>/<queueIndex>/ (system property
 * isc.queue.dir, default java.io.tmpdir/isc); every file put there is one UTF-8
 * message, read once and removed.
 */
package com.pingan.isc;

import com.pingan.isc.core.MessageHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ISCMessageBroker {

	private static final long POLL_MILLIS = 100;
	private static final List<ThreadPoolExecutor> pools = new ArrayList<ThreadPoolExecutor>();
	private static volatile boolean running;

	public static synchronized void MessageExecutor(int corePoolSize, int maximumPoolSize, int keepAliveTime,
			int queueSize, final MessageHandler handler, int queueIndex) {
		final File dir = new File(System.getProperty("isc.queue.dir",
				new File(System.getProperty("java.io.tmpdir"), "isc").getPath()), String.valueOf(queueIndex));
		dir.mkdirs();
		final ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
				TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize));
		pools.add(pool);
		running = true;
		Thread poller = new Thread(new Runnable() {
			public void run() {
				while (running && !pool.isShutdown()) {
					File[] files = dir.listFiles(File::isFile);
					if (files != null) {
						Arrays.sort(files);
						for (File file : files) {
							if (pool.getQueue().remainingCapacity() == 0) {
								break;
							}
							take(file, handler, pool);
						}
					}
					try {
						Thread.sleep(POLL_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "isc-queue-" + queueIndex);
		poller.setDaemon(true);
		poller.start();
	}

	private static void take(File file, final MessageHandler handler, ThreadPoolExecutor pool) {
		final String msg;
		try {
			msg = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Files.delete(file.toPath());
		} catch (Exception e) {
			return; // not readable yet, or taken already
		}
		pool.execute(new Runnable() {
			public void run() {
				try {
					handler.messageReceived(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static synchronized void destroyed() {
		running = false;
		for (ThreadPoolExecutor pool : pools) {
			pool.shutdown();
		}
		pools.clear();
	}
}
