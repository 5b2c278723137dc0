/*
 * A Client whose lifecycle methods do nothing and whose getName returns null, so CoreLifeCycle can
 * unlock, start, lock and destroy it with no effect.
 */
package com.garnonia.tsds.tool.template.client.socket;

import com.garnonia.tsds.tool.template.component.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LongConnector implements Client {
	private static final Logger logger = LoggerFactory.getLogger(LongConnector.class);

	@Override
	public void start() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public String getName() {
		return null;
	}
}
