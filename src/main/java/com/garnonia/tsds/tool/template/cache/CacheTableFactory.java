/*
 * Keeps process-wide registries of named cache tables, one for simple tables and one for switch
 * tables. Each getter returns the table registered under a name, creating it on the first request.
 * Each getter locks its registry map while it looks up and creates, so concurrent first calls for
 * one name still yield a single shared instance.
 */
package com.garnonia.tsds.tool.template.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Map实例工厂
 * @1、通过工厂获取的实例,对其的get/add操作,不需要额外的操作 <br>
 * 	直接调用实例方法，即可对其值进行获取和添加<BR>
 */

public class CacheTableFactory {

	/**
	 * Name-to-table registry; the two maps are independent, so the same name may hold both a
	 * simple and a switch table.
	 */
	private static Map<String,SimpleCacheTable> simpleCacheTables = new HashMap<String,SimpleCacheTable>();
	private static Map<String,SwitchCacheTable> switchCacheTables = new HashMap<String,SwitchCacheTable>();

	/**
	 * Creates the table without locking when the name is new.
	 */
	public static <V> SimpleCacheTable<V> getSimpleInstance(String cacheName){
		SimpleCacheTable<V> cache = null ;
		synchronized (simpleCacheTables) {
			cache = simpleCacheTables.get(cacheName);
			if(cache == null){
				cache = new SimpleCacheTable<V>(false);
				simpleCacheTables.put(cacheName, cache);
			}
		}
		return cache;
	}

	/**
	 * The lock flag only applies when the table is created; if the name is already registered, the
	 * existing table is returned with its original setting.
	 */
	public static <V> SimpleCacheTable<V> getSimpleInstance(String cacheName,boolean isNeedLock){
		SimpleCacheTable<V> cache = null ;
		synchronized (simpleCacheTables) {
			cache = simpleCacheTables.get(cacheName);
			if(cache == null){
				cache = new SimpleCacheTable<V>(isNeedLock);
				simpleCacheTables.put(cacheName, cache);
			}
		}
		return cache;
	}
	
	/**
	 * Capacity and load factor are likewise used only at creation. The type parameter is not
	 * checked against the stored table, so callers using one name with different V share the same
	 * table.
	 */
	public static <V> SimpleCacheTable<V> getSimpleInstance(String cacheName,boolean isNeedLock,int initialCapacity,float loadFactor){
		SimpleCacheTable<V> cache = null ;
		synchronized (simpleCacheTables) {
			cache = simpleCacheTables.get(cacheName);
			if(cache == null){
				cache = new SimpleCacheTable<V>(isNeedLock,initialCapacity,loadFactor);
				simpleCacheTables.put(cacheName, cache);
			}
		}
		return cache;
	}
	
	public static <V> SwitchCacheTable<V> getSwitchInstance(String cacheName){
		SwitchCacheTable<V> cache = null ;
		synchronized (switchCacheTables) {
			cache = switchCacheTables.get(cacheName);
			if(cache == null){
				cache = new SwitchCacheTable<V>(false);
				switchCacheTables.put(cacheName, cache);
			}
		}
		return cache;
	}
	
	public static <V> SwitchCacheTable<V> getSwitchInstance(String cacheName,boolean isNeedLock){
		SwitchCacheTable<V> cache = null ;
		synchronized (switchCacheTables) {
			cache = switchCacheTables.get(cacheName);
			if(cache == null){
				cache = new SwitchCacheTable<V>(isNeedLock);
				switchCacheTables.put(cacheName, cache);
			}
		}
		return cache;
	}
	
	public static <V> SwitchCacheTable<V> getSwitchInstance(String cacheName,boolean isNeedLock,int initialCapacity,float loadFactor){
		SwitchCacheTable<V> cache = null ;
		synchronized (switchCacheTables) {
			cache = switchCacheTables.get(cacheName);
			if(cache == null){
				cache = new SwitchCacheTable<V>(isNeedLock,initialCapacity,loadFactor);
				switchCacheTables.put(cacheName, cache);
			}
		}
		return cache;
	}
	
}
