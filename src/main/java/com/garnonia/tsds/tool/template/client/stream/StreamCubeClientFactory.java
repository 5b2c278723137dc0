/*
 * Keeps one static name-to-client map shared by all stream clients. DaemonClient and
 * ProcessorClient add and remove themselves through putClient and removeClient. The init methods
 * build a client from a config; when the name is already taken they only log it, because the new
 * client overwrites the entry.
 */
package com.garnonia.tsds.tool.template.client.stream;

import cn.com.bsfit.sc.client.StreamCubeClient;

import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamCubeClientFactory {
	private static final Logger logger = LoggerFactory.getLogger(StreamCubeClientFactory.class);
	private static HashMap<String, StreamCubeClient> streamcubeClientMap = new HashMap<String, StreamCubeClient>();
	private String clientName = null;

	public static DaemonClient initDaemonClient(StreamCubeClientConfig config) {
		// name already exists will be rewrite
		if (streamcubeClientMap.containsKey(config.getName())) {
			LogUtil.info(logger, "DaemonClient:" + config.getName() + " existed, will be rewritten");
		}
		DaemonClient dc = new DaemonClient(config);
		// The DaemonClient constructor has already registered this instance, so this put stores
		// the same object again under the same name.
		streamcubeClientMap.put(config.getName(), dc);
		return dc;
	}

	public static ProcessorClient initProcessorClient(StreamCubeClientConfig config) {
		// name already exists will be rewrite
		if (streamcubeClientMap.containsKey(config.getName())) {
			LogUtil.info(logger, "ProcessorClient:" + config.getName() + " existed, will be rewritten");
		}
		// The ProcessorClient constructor performs the registration.
		ProcessorClient pc = new ProcessorClient(config);
		return pc;
	}

	/**
	 * Returns null when the name is absent. If a ProcessorClient is stored under that name, the
	 * cast throws ClassCastException, which is logged and also yields null.
	 */
	public static DaemonClient getDaemonClient(String name) {
		try {
			return (DaemonClient) streamcubeClientMap.get(name);
		} catch (Exception e) {
			LogUtil.error(logger, name + "is not a daemonclient ", e);
		}
		return null;
	}

	public static StreamCubeClient putClient(String name, StreamCubeClient dc) {
		return streamcubeClientMap.put(name, dc);
	}

	public static StreamCubeClient removeClient(String name) {
		return streamcubeClientMap.remove(name);
	}

	/**
	 * Unlike the other methods, this is an instance method, but it acts on the shared static map.
	 * It closes the client and drops its entry, logging rather than throwing when the name is
	 * unknown or close fails. If close throws, the entry stays in the map.
	 */
	public void shutdown(String name) {
		try {
			if (streamcubeClientMap.containsKey(name)) {
				streamcubeClientMap.get(name).close();
				streamcubeClientMap.remove(name);
			} else {
				LogUtil.info(logger, "Stream Client:" + name + " didn't exist, close failed");
			}
		} catch (Exception e) {
			LogUtil.error(logger, "Stream Client:" + name + " close failed", e);
		}
	}

}
