/*
 * Double-buffers a cache with two SimpleCacheTable instances, one active and one idle; reads and
 * plain writes go to the active one through instanceCenter. switchCache and refreshCache,
 * synchronized on this table, swap the roles, return a copy of the outgoing side's data and clear
 * that side. The putBack methods fill the idle side ahead of the next swap.
 */
package com.garnonia.tsds.tool.template.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 *  本地存储实现二(内部维护两个实例)
 *  @1、提供get方法快速使用，内部自动选择较新实例getCenterTable()用于导出及数据克隆<br>
 *  @2、refreshCache时采用轮流启用和停用的机制<br>
 *  @3、switchCache可用于精确统计数量及非定时刷新场景使用<br>
 *  @4、put、get、差量更新、置空等方法为外部JAR包提供的统一使用方法<br>
 *  @5、需要用户自行在外层进行空闲判断和中心实例的选择，然后分别进行差量、置空和切换(只需调用switchCache即可)等更新方式<br>
 *  @KEY要求为String类型，Value不限<br>
 *  
 */
public class SwitchCacheTable<V>{

	/**
	 * True while instanceLeft is the active side; instanceCenter must always point at the side
	 * this flag names.
	 */
	private boolean activeLeft = true;
	private SimpleCacheTable<V> instanceLeft = null;
	private SimpleCacheTable<V> instanceRight = null;
	private SimpleCacheTable<V> instanceCenter = null;
	
	public SwitchCacheTable(boolean isNeedLock){
		this.instanceLeft = new SimpleCacheTable<V>(isNeedLock);
		this.instanceRight = new SimpleCacheTable<V>(isNeedLock);
		this.instanceCenter = instanceLeft;
	}
	
	public SwitchCacheTable(boolean isNeedLock,int initialCapacity,float loadFactor){
		this.instanceLeft = new SimpleCacheTable<V>(isNeedLock,initialCapacity,loadFactor);
		this.instanceRight = new SimpleCacheTable<V>(isNeedLock,initialCapacity,loadFactor);
		this.instanceCenter = instanceLeft;
	}
	
	// 切换缓存，然后返回非服务中的旧的缓存内容 需要二次调用回写到该空闲工作缓存中
	public Map<String, V> switchCache(){
		// The returned copy is built before the finally block clears the old side, so the caller
		// keeps its data. Example: left active holding {a=1}; after the call right is active, the
		// result is {a=1} and left is empty.
		synchronized (this) {
			// 如果当前使用的是左缓存，那么将右缓存置为当前工作缓存，并返回左缓存
			if(this.activeLeft){
				try {
					this.activeLeft = false;
					this.instanceCenter = instanceRight;
					// copy before the old instance is cleared
					return new HashMap<String, V>(this.instanceLeft.getAllData());
				} finally{
					instanceLeft.clear();
				}
			}else{ // 如果当前使用的是右缓存，那么将左缓存置为当前工作缓存，并返回右缓存
				try {
					this.activeLeft = true;
					this.instanceCenter = instanceLeft;
					return new HashMap<String, V>(this.instanceRight.getAllData());
				} finally{
					instanceRight.clear();
				}
			}
		}
	}
	
	// 刷新缓存到空闲中的工作缓存，并且切换当前工作的缓存
	public Map<String, V> refreshCache(Map<String, V> data){
		// Loads the given data into the idle side first and only then makes it active, so the new
		// contents are in place when readers switch over; entries already in the idle side are
		// kept alongside.
		synchronized (this) {
			// 如果当前使用的是左缓存，那么将右缓存置为当前工作缓存，并返回左缓存
			if(this.activeLeft){
				try {
					instanceRight.putAll(data);
					this.activeLeft = false;
					this.instanceCenter = instanceRight;
					return new HashMap<String, V>(this.instanceLeft.getAllData());
				} finally{
					this.instanceLeft.clear();
				}
			}else{ // 如果当前使用的是右缓存，那么将左缓存置为当前工作缓存，并返回右缓存
				try {
					instanceLeft.putAll(data);
					this.activeLeft = true;
					this.instanceCenter = instanceLeft;
					return new HashMap<String, V>(this.instanceRight.getAllData());
				} finally {
					this.instanceRight.clear();
				}
			}
		}
	}
	
	public V put(String key, V value){
		return instanceCenter.put(key, value);
	}

	/**
	 * 正常刷新当前工作区间
	 * @param data
	 */
	public void putAll(Map<String, V> data){
		instanceCenter.putAll(data);
	}
	
	/**
	 * 回写
	 * @param data
	 */
	public void putBackAll(Map<String, V> data){
		// Writes to the side that is not active, which the next swap will make active.
		if(this.activeLeft){
			this.instanceRight.putAll(data);
		}else{
			this.instanceLeft.putAll(data);
		}
	}
	
	/**
	 * 回写
	 * @param data
	 */
	public V putBackValue(String key, V data){
		if(activeLeft){
			return this.instanceRight.put(key, data);
		}else{
			return this.instanceLeft.put(key, data);
		}
	}
	
	/**
	 * 执行一个新旧同步
	 */
	public void switchCacheEqual(){
		// After the swap instanceCenter is the new active side, so its contents are copied into
		// the now empty idle side, leaving both sides equal.
		this.switchCache();
		this.putBackAll(this.instanceCenter.getAllData());
	}
	
	public V get(String key){
		return this.instanceCenter.get(key);
	}
	
	public HashMap<String, V> getAllData(){
		return this.instanceCenter.getAllData();
	}
	
	/**
	 * Only the active side is emptied; the idle side keeps its contents.
	 */
	public void clean(){
		this.instanceCenter.clear();
	}
	
	public Set<String> getAllKeys(){
		return this.instanceCenter.getAllKeys();
	}

	public SimpleCacheTable<V> getCenterTable(){
		return this.instanceCenter;
	}
	
	@Override
	public String toString() {
		return this.instanceCenter.toString();
	}
	
}
