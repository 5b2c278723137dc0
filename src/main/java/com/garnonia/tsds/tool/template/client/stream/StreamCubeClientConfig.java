/*
 * Holds the settings that the config constructors of both stream clients read. The defaults are
 * 100 and 10 for the two init arguments and 24 client threads.
 */
package com.garnonia.tsds.tool.template.client.stream;

import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

public class StreamCubeClientConfig {
	private String url;
	private String name = null;
	private int initArg0 = 100;
	private int initArg1 = 10;
	private boolean initArg2 = false;
	private int clientThreadSize = 24;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A missing or empty name is replaced by a random ten-character string on the first read and
	 * then kept, so later calls return the same value. The factory depends on this, since it calls
	 * getName several times on one config and each call must yield the same key.
	 */
	public String getName() {
		if(BasicTypeUtil.isStringEmpty(this.name)){
			this.name = BasicTypeUtil.getRandomString(10);
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInitArg0() {
		return initArg0;
	}

	public void setInitArg0(int initArg0) {
		this.initArg0 = initArg0;
	}

	public int getInitArg1() {
		return initArg1;
	}

	public void setInitArg1(int initArg1) {
		this.initArg1 = initArg1;
	}

	public boolean isInitArg2() {
		return initArg2;
	}

	public void setInitArg2(boolean initArg2) {
		this.initArg2 = initArg2;
	}

	public int getClientThreadSize() {
		return clientThreadSize;
	}

	public void setClientThreadSize(int clientThreadSize) {
		this.clientThreadSize = clientThreadSize;
	}

}
