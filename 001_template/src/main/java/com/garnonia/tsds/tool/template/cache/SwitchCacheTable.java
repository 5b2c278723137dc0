package com.garnonia.tsds.tool.template.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SwitchCacheTable<V> {

	private Boolean activeLeft = true;

	private SimpleCacheTable<V> instanceLeft = null;
	private SimpleCacheTable<V> instanceRight = null;
	private SimpleCacheTable<V> instanceCenter = null;

	public SwitchCacheTable(boolean isNeedLock) {
		this.instanceLeft = new SimpleCacheTable<V>(isNeedLock);
		this.instanceRight = new SimpleCacheTable<V>(isNeedLock);
		instanceCenter = instanceLeft;
	}

	public SwitchCacheTable(boolean isNeedLock, int initialCapacity,
			float loadFactor) {
		this.instanceLeft = new SimpleCacheTable<V>(isNeedLock, initialCapacity,loadFactor);
		this.instanceRight = new SimpleCacheTable<V>(isNeedLock,initialCapacity, loadFactor);
		instanceCenter = instanceLeft;
	}

	// 切换缓存，然后返回非服务中的旧的缓存内容 需要二次调用回写到该空闲工作缓存中
	public Map<String, V> switchCache() {
		synchronized (activeLeft) {
			// 如果当前使用的是左缓存，那么将右缓存置为当前工作缓存，并返回左缓存
			if (activeLeft) {
				try {
					activeLeft = false;
					instanceCenter = instanceRight;
					return instanceLeft.getAllData();
				} finally {
					instanceLeft.clear();
				}
			} else { // 如果当前使用的是右缓存，那么将左缓存置为当前工作缓存，并返回右缓存
				try {
					activeLeft = true;
					instanceCenter = instanceLeft;
					return instanceRight.getAllData();
				} finally {
					instanceRight.clear();
				}
			}
		}
	}

	// 刷新缓存到空闲中的工作缓存，并且切换当前工作的缓存
	public Map<String, V> refreshCache(Map<String, V> data) {
		synchronized (instanceCenter) {
			// 如果当前使用的是左缓存，那么将右缓存置为当前工作缓存，并返回左缓存
			if (activeLeft) {
				try {
					instanceRight.putAll(data);
					activeLeft = false;
					instanceCenter = instanceRight;
					return instanceLeft.getAllData();
				} finally {
					instanceLeft.clear();
				}
			} else { // 如果当前使用的是右缓存，那么将左缓存置为当前工作缓存，并返回右缓存
				try {
					instanceLeft.putAll(data);
					activeLeft = true;
					instanceCenter = instanceLeft;
					return instanceRight.getAllData();
				} finally {
					instanceRight.clear();
				}
			}
		}
	}
	
	public V put(String key, V value) {
		return instanceCenter.put(key, value);
	}
	
	/**
	 * 正常刷新当前工作区间
	 * @param data
	 */
	public void putAll(Map<String, V> data) {
		instanceCenter.putAll(data);
	}
	
	/**
	 * 回写
	 * @param data
	 */
	public void putBackAll(Map<String, V> data) {
		if(activeLeft){
			instanceRight.putAll(data);
		}else{
			instanceLeft.putAll(data);
		}
		
	}
	
	/**
	 * 回写
	 * @param data
	 */
	public void putBackValue(String key,V data) {
		if(activeLeft){
			instanceRight.put(key, data);
		}else{
			instanceLeft.put(key, data);
		}
		
	}
	
	/**
	 * 执行一个新旧同步
	 */
	public void switchCacheEqual() {
		this.switchCache();
		this.putBackAll(instanceCenter.getAllData());
	}

	public V get(String key) {
		return instanceCenter.get(key);
	}

	
	public HashMap<String, V> getAllData() {
		return instanceCenter.getAllData();
	}
	
	public void clean() {
		instanceCenter.clear();
	}
	
	public Set<String> getAllKeys() {
		return instanceCenter.getAllKeys();
	}

	public SimpleCacheTable<V> getCenterTable() {
		return instanceCenter;
	}

	@Override
	public String toString() {
		return instanceCenter.toString();
	}
}
