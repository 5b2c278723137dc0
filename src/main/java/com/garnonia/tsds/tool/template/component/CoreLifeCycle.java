/*
 * Starts and stops clients and components that are injected as maps keyed by name. Startup unlocks
 * and starts every client before any component, and destroy reverses the order of the groups,
 * locking and destroying components before clients. Both methods are synchronized on the instance
 * and skip any map that was left null.
 */
package com.garnonia.tsds.tool.template.component;

import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoreLifeCycle {
	private static final Logger logger = LoggerFactory.getLogger(CoreLifeCycle.class);
	private Map<String, Component> componentServices = null;
	private Map<String, Client> clientServices = null;

	public void setComponentServices(Map<String, Component> componentServices) {
		this.componentServices = componentServices;
	}

	public void setClientServices(Map<String, Client> clientServices) {
		this.clientServices = clientServices;
	}

	/**
	 * An exception from any start ends the loop and propagates, so later entries stay unstarted
	 * while earlier ones keep running. Entries are visited in the map's own iteration order.
	 */
	public synchronized void startup() throws Exception {

		if (clientServices != null) {
			for (Map.Entry<String, Client> client : clientServices.entrySet()) {
				LogUtil.info(logger, "starting client :" + client.getKey());
				client.getValue().unlock();
				client.getValue().start();
				LogUtil.info(logger, "started client :" + client.getKey());
			}
		}
		if (componentServices != null) {
			for (Map.Entry<String, Component> component : componentServices.entrySet()) {
				LogUtil.info(logger, "starting component :" + component.getKey());
				component.getValue().unlock();
				component.getValue().start();
				LogUtil.info(logger, "started component :" + component.getKey());
			}
		}
	}

	/**
	 * Each entry is locked before it is destroyed. An unchecked exception from one entry aborts
	 * all remaining entries, including every client if the exception comes from a component.
	 */
	public synchronized void destroy() {
		if (componentServices != null) {
			for (Map.Entry<String, Component> component : componentServices.entrySet()) {
				LogUtil.info(logger, "destroying component :" + component.getKey());
				component.getValue().lock();
				component.getValue().destroy();
				LogUtil.info(logger, "destroyed component :" + component.getKey());
			}
		}
		if (clientServices != null) {
			for (Map.Entry<String, Client> client : clientServices.entrySet()) {
				LogUtil.info(logger, "destroying client :" + client.getKey());
				client.getValue().lock();
				client.getValue().destroy();
				LogUtil.info(logger, "destroyed client :" + client.getKey());
			}
		}
	}
}
