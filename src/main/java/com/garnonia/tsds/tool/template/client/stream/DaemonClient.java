/*
 * Creates a stream-cube client that enters itself in StreamCubeClientFactory's shared map under
 * its name as soon as it is built, and takes itself out on shutdown. The constructor sets the
 * client thread count, calls init with true as the third argument, then registers. ProcessorClient
 * follows the same path but passes false and sets no thread count.
 */
package com.garnonia.tsds.tool.template.client.stream;

import cn.com.bsfit.sc.client.StreamCubeClient;

import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流立方守护client，用于请求后台流立方服务，不执行数据处理
 * 
 * 
 */
public class DaemonClient extends StreamCubeClient {
	public final static Logger logger = LoggerFactory.getLogger(DaemonClient.class);
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DaemonClient(String name, String url, int initArg0, int initArg1,int clientThreadSize) {
		super(url);
		this.name = name;
		LogUtil.info(logger, "DaemonClient:" + this.getName() + " starting");
		this.setClientThreadSize(clientThreadSize);
		this.init(initArg0, initArg1, true);
		// Registration replaces any client already stored under the same name, and the replaced
		// client is not closed.
		StreamCubeClientFactory.putClient(name, this);
		LogUtil.info(logger, "DaemonClient:" + this.getName() + " started");
	}

	public DaemonClient(StreamCubeClientConfig config) {
		this(config.getName(), config.getUrl(), config.getInitArg0(), config.getInitArg1(),config.getClientThreadSize());
	}

	public void shutdown() {
		LogUtil.info(logger, "DaemonClient:" + this.getName() + " shutting");
		try {
			this.close();
		} catch (IOException e) {
			LogUtil.error(logger, "DaemonClient:" + this.getName() + " shutdown error");
		}
		// The map entry is removed even when close failed, because the IOException is only logged.
		StreamCubeClientFactory.removeClient(name);
		LogUtil.info(logger, "DaemonClient:" + this.getName() + " shutdown");
	}
	
	public static void main(String[] args){
		DaemonClient dc =new DaemonClient("gg", "http://192.168.56.103:8555/", 10, 30, 30);
	}

}
