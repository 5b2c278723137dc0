/*
 * Starts an in-process RocketMQ name server and broker on loopback the first time they are needed
 * and keeps them for the rest of the JVM. namesrvAddr is the entry point: under the class lock it
 * runs start once and caches the address, and createTopic calls it first so the broker exists
 * before a topic is added. Ports come from the operating system, data goes to a new temp folder,
 * and a shutdown hook stops the broker and then the name server.
 */
package com.garnonia.tsds.tool.template;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.constant.PermName;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.store.config.MessageStoreConfig;

/** A real RocketMQ 4.9 name server and broker on 127.0.0.1, one for the whole test JVM. */
public class EmbeddedRocketMq {
	/**
	 * Null until start has run, and so also the flag that start has happened.
	 */
	private static String namesrvAddr;
	private static BrokerController broker;

	public static synchronized String namesrvAddr() throws Exception {
		// Both public methods are synchronized on the class, so two threads cannot start two
		// brokers.
		if (namesrvAddr == null) {
			start();
		}
		return namesrvAddr;
	}

	public static synchronized void createTopic(String topic) throws Exception {
		namesrvAddr();
		// Four read and four write queues, readable and writable; the orderly send test picks
		// queue 3, which needs at least four.
		broker.getTopicConfigManager().updateTopicConfig(new TopicConfig(topic, 4, 4, PermName.PERM_READ | PermName.PERM_WRITE));
		// Pushes the updated topic table to the name server right away instead of waiting for the
		// broker's periodic registration.
		broker.registerBrokerAll(true, false, true);
	}

	private static void start() throws Exception {
		System.setProperty("rocketmq.remoting.version", Integer.toString(MQVersion.CURRENT_VERSION));
		System.setProperty("tls.server.mode", "disabled");
		System.setProperty("rocketmq.client.logUseSlf4j", "true");
		// A new temp folder per JVM, so stores from earlier runs are never reused.
		File dir = Files.createTempDirectory("rocketmq").toFile();

		NamesrvConfig namesrvConfig = new NamesrvConfig();
		namesrvConfig.setKvConfigPath(new File(dir, "kvConfig.json").getPath());
		namesrvConfig.setConfigStorePath(new File(dir, "namesrv.properties").getPath());
		NettyServerConfig namesrvNetty = new NettyServerConfig();
		// Port 0 lets the operating system pick; the real port can only be read after start.
		namesrvNetty.setListenPort(0);
		final NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvNetty);
		namesrv.initialize();
		namesrv.start();
		// Read after start, since only then is the listening port bound.
		namesrvAddr = "127.0.0.1:" + namesrv.getRemotingServer().localListenPort();

		int port = freeBrokerPort();
		BrokerConfig brokerConfig = new BrokerConfig();
		brokerConfig.setBrokerName("test-broker");
		brokerConfig.setBrokerIP1("127.0.0.1");
		brokerConfig.setNamesrvAddr(namesrvAddr);
		// Topics the broker does not know are created on first send.
		brokerConfig.setAutoCreateTopicEnable(true);
		NettyServerConfig brokerNetty = new NettyServerConfig();
		brokerNetty.setListenPort(port);
		MessageStoreConfig store = new MessageStoreConfig();
		store.setStorePathRootDir(new File(dir, "store").getPath());
		store.setStorePathCommitLog(new File(dir, "store/commitlog").getPath());
		// 4 * 1024 * 1024 gives 4 MB commit log files, keeping the temp store small.
		store.setMappedFileSizeCommitLog(4 * 1024 * 1024);
		// 300000 * 20 / 100 evaluates to 60000 bytes per consume-queue file.
		store.setMappedFileSizeConsumeQueue(300000 * 20 / 100);
		store.setMaxHashSlotNum(4000);
		store.setMaxIndexNum(4000 * 4);
		// HA listens on port+1, which freeBrokerPort has already checked.
		store.setHaListenPort(port + 1);
		broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), store);
		broker.initialize();
		broker.start();
		// The hook stops the broker before the name server it registers with.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			broker.shutdown();
			namesrv.shutdown();
		}));
	}

	// the broker also binds port-2 (VIP channel) and port+1 (HA)
	private static int freeBrokerPort() throws Exception {
		// Up to 50 tries, each taking an operating-system-chosen port, releasing it, then probing
		// its neighbours.
		for (int i = 0; i < 50; i++) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			// Example: 40000 is kept only if 39998 and 40001 can both be bound as well.
			if (free(port - 2) && free(port + 1)) {
				return port;
			}
		}
		// Reached only after all 50 candidates had a busy neighbour.
		throw new IllegalStateException("no free port for the broker");
	}

	/**
	 * Probes by binding and closing at once; any exception, including a port outside 0..65535,
	 * counts as taken.
	 */
	private static boolean free(int port) {
		try (ServerSocket socket = new ServerSocket(port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
