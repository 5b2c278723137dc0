/*
 * Wraps a HashMap keyed by String and, when constructed with the lock flag set, guards each read
 * with the read lock and each write with the write lock of one ReentrantReadWriteLock; with the
 * flag clear, calls go straight to the map. The locks are exposed so callers can hold them across
 * several calls.
 */
package com.garnonia.tsds.tool.template.cache;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本地存储实现一(非切换存储)
 * @1、用于需要根据Key进行定期更新的Map表格<br>
 * @2、提供读锁和写锁方法以便于进行事务管理<br>
 * @3、首选：对于只读模式，或存储的值变化频率不高的，实例化时构造参数为true(需加锁)
 *            否则可大幅提高效率时，可设置参数为false(取消加锁)<br>
 * @KEY要求为String类型，Value不限<br>
 * @不支持深度克隆，不能对value的实体进行修改<br>
 * @需特别注意4个变量的意义，请根据需要进行调用<BR>
 * 	i)  boolean isNeedLock : 是否需要锁<br>
 *  ii) Lock readLock :读锁
 *  iii)Lock writeLock : 写锁
 *  iv) HashMap<String, V> data: 存储的保存数据的HashMap容器<br>
 *  
 */

public class SimpleCacheTable<V> implements Cloneable{
	/**
	 * Not final because the sized constructor replaces this default map.
	 */
	private HashMap<String, V> data = new HashMap<String, V>();//保存数据的HashMap容器
	private final ReadWriteLock rwl = new ReentrantReadWriteLock();
	private final Lock readLock = rwl.readLock();
	private final Lock writeLock = rwl.writeLock();
	private final boolean isNeedLock;
	
	public SimpleCacheTable(boolean isNeedLock){
		this.isNeedLock = isNeedLock;
	}
	
	/**
	 * 根据需要重写各个属性初始化数据
	 * @param isNeedLock
	 * @param initialCapacity
	 * @param loadFactor
	 */
	public SimpleCacheTable(boolean isNeedLock,int initialCapacity,float loadFactor){
		this.isNeedLock = isNeedLock;
		this.data = new HashMap<String,V>(initialCapacity,loadFactor);
	}
	
	public boolean isNeedLock() {
		return isNeedLock;
	}

	public Lock getReadLock() {
		return readLock;
	}

	public Lock getWriteLock() {
		return writeLock;
	}

	public V get(String key){
		// The flag is final and set in the constructor, so a table keeps its locking mode for its
		// whole life.
		if(!this.isNeedLock){
			return data.get(key);
		}else{
			readLock.lock();
			try{
				return data.get(key);
			}finally{
				readLock.unlock();
			}
			
		}
	}
	
	/**
	 * Returns the map's live key view, so later puts and clears show through it.
	 */
	public Set<String> getAllKeys(){
		if(!this.isNeedLock){
			return data.keySet();
		}else{
			readLock.lock();
			try{
				return data.keySet();
			}finally{
				readLock.unlock();
			}
		}
	}
	
	/**
	 * Returns the backing map itself, not a copy; changes made through it alter the table.
	 */
	public HashMap<String, V> getAllData(){
		if(!this.isNeedLock){
			return data;
		}else{
			readLock.lock();
			try{
				return data;
			}finally{
				readLock.unlock();
			}
		}
	}
	
	/**
	 * Returns the value previously stored under the key, or null if there was none.
	 */
	public V put(String key,V value){
		if(!this.isNeedLock){
			return data.put(key, value);
		}else{
			writeLock.lock();
			try{
				return data.put(key, value);
			}finally{
				writeLock.unlock();
			}
		}
	}
	
	public void putAll(Map<String, V> map){
		if(!this.isNeedLock){
			data.putAll(map);
		}else{
			writeLock.lock();
			try{
				data.putAll(map);
			}finally{
				writeLock.unlock();
			}
		}
	}
	
	public void clear(){
		if(!this.isNeedLock){
			data.clear();
		}else{
			writeLock.lock();
			try{
				data.clear();
			}finally{
				writeLock.unlock();
			}
		}
	}
	
	@Override
	public String toString() {
		// Serializes the current map contents with fastjson.
		return JSON.toJSONString(data);
	}
	
	/**
	 * Object.clone copies field references, so the clone shares this table's map and locks.
	 */
	@Override
	public SimpleCacheTable<?> clone() throws CloneNotSupportedException {
		return (SimpleCacheTable<?>)super.clone();
	}
	
}
