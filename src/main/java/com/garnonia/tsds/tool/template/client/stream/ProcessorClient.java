/*
 * Creates a data-processing stream-cube client that adds itself to StreamCubeClientFactory's
 * shared name map in its constructor and removes itself on shutdown. Unlike DaemonClient, it
 * passes false as init's third argument and does not set a client thread count.
 */
package com.garnonia.tsds.tool.template.client.stream;

import cn.com.bsfit.sc.client.StreamCubeClient;

import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流立方请求client，用于请求后台livecube进行分析,进行数据处理
 * 
 * 
 */
public class ProcessorClient extends StreamCubeClient {
	public final static Logger logger = LoggerFactory.getLogger(ProcessorClient.class);
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProcessorClient(String name, String url, int initArg0, int initArg1) {
		super(url);
		this.name = name;
		LogUtil.info(logger, "ProcessorClient:" + this.getName() + " starting");
		this.init(initArg0, initArg1, false);
		// This is the only registration for processor clients, because initProcessorClient does
		// not put the result in the map itself.
		StreamCubeClientFactory.putClient(name, this);
		LogUtil.info(logger, "ProcessorClient:" + this.getName() + " started");
	}

	public ProcessorClient(StreamCubeClientConfig config) {
		this(config.getName(), config.getUrl(), config.getInitArg0(), config.getInitArg1());
	}

	public void shutdown() {
		LogUtil.info(logger, "ProcessorClient:" + this.getName() + " shutdown");
		try {
			this.close();
		} catch (IOException e) {
			LogUtil.error(logger, "ProcessorClient:" + this.getName() + " shutdown error");
		}
		// Removal runs even if close threw, so a failed close still frees the name.
		StreamCubeClientFactory.removeClient(name);
		LogUtil.info(logger, "ProcessorClient:" + this.getName() + " shutdown");
	}

}
