/*
 * Wraps one mutable map of named objects, created empty; the getter returns that same map, so
 * every holder of this pool sees and changes the same entries.
 */
package com.garnonia.tsds.tool.template.client;

import java.util.HashMap;
import java.util.Map;

/**
 * 交给各调度使用的环境对象(envMap)
 */
public class EnvironmentPool {
	private Map<String, Object> environmentMap = new HashMap<String, Object>();

	public Map<String, Object> getEnvironmentMap() {
		return environmentMap;
	}

	public void setEnvironmentMap(Map<String, Object> environmentMap) {
		this.environmentMap = environmentMap;
	}
}
