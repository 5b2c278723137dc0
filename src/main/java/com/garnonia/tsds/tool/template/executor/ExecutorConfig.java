/*
 * Holds the settings used to build a ThreadPoolExecutor: pool sizes, keep-alive, queue kind and
 * capacity, and rejection policy. The work queue and the rejection handler are built lazily from
 * the int type codes on first get and then cached. So setQueueType, setQueueSize and
 * setHandlerType only matter if they are called before the first getWorkQueue or getHandler.
 * Unknown codes fall back to a fair ArrayBlockingQueue and AbortPolicy. The name is filled with a
 * random 10-character string on first read when empty, and that string is kept, so later reads
 * return the same name.
 */
package com.garnonia.tsds.tool.template.executor;

import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorConfig {
	/**
	 * 任务队列类型: ArrayBlockingQueue(有界) 或 LinkedBlockingQueue
	 */
	public static final int BLOCK_ARRAY_QUEUE = 0;
	public static final int BLOCK_LINKED_QUEUE = 1 ;
	
	/**
	 * 拒绝策略类型
	 */
	public static final int AbortPolicy = 0;
	public static final int CallerRunsPolicy = 1;
	public static final int DiscardPolicy = 2;
	public static final int DiscardOldestPolicy = 3;
	private String name; //唯一名称，为空时自动生成随机名称
	private int coreThreadPoolSize = 8; 
	private int maxThreadPoolSize = 32;
	/**
	 * Read together with unit, so the default 5000 with MILLISECONDS is five seconds; changing
	 * unit alone rescales this value.
	 */
	private long keepAliveTime = 5000l;  //当线程池中的线程数量大于corePoolSize,并且5秒钟内没有get到新任务就关闭
	private TimeUnit unit  = TimeUnit.MILLISECONDS;  //TimeoUnit,对keepAliveTime 的单位进行控制
	
	private int queueType = BLOCK_ARRAY_QUEUE;
	/**
	 * Stays null until getWorkQueue builds it, unless setWorkQueue supplies one, in which case
	 * queueType and queueSize are not consulted.
	 */
	private BlockingQueue workQueue; //保存任务队列和 缓冲队列
	/**
	 * Used as the capacity for both queue types, so a LinkedBlockingQueue built here is bounded as
	 * well.
	 */
	private int queueSize = 100; //缺省值是100
	private int handlerType = AbortPolicy;
	/**
	 * Null until getHandler fills it from handlerType; a handler set here or through setHandler
	 * wins over handlerType.
	 */
	public RejectedExecutionHandler handler;
	
	public String getName() {
		// The generated name is stored back into the field, so a config with no name still
		// registers and is looked up under one stable key.
		if(BasicTypeUtil.isStringEmpty(name)){
			name = BasicTypeUtil.getRandomString(10);
		}
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCoreThreadPoolSize() {
		return coreThreadPoolSize;
	}
	public void setCoreThreadPoolSize(int coreThreadPoolSize) {
		this.coreThreadPoolSize = coreThreadPoolSize;
	}
	public int getMaxThreadPoolSize() {
		return maxThreadPoolSize;
	}
	public void setMaxThreadPoolSize(int maxThreadPoolSize) {
		this.maxThreadPoolSize = maxThreadPoolSize;
	}
	
	public int getQueueType() {
		return queueType;
	}
	public void setQueueType(int queueType) {
		this.queueType = queueType;
	}
	
	public int getQueueSize() {
		return queueSize;
	}
	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}
	
	public int getHandlerType() {
		return handlerType;
	}
	public void setHandlerType(int handlerType) {
		this.handlerType = handlerType;
	}
	
	public long getKeepAliveTime() {
		return keepAliveTime;
	}
	public void setKeepAliveTime(long keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}
	public TimeUnit getUnit() {
		return unit;
	}
	public void setUnit(TimeUnit unit) {
		this.unit = unit;
	}
	public RejectedExecutionHandler getHandler() {
		// Built once; changing handlerType after this has no effect unless the handler is cleared
		// with setHandler(null) first.
		if(handler == null){
			switch (this.handlerType) {
			case AbortPolicy:
				 handler = new ThreadPoolExecutor.AbortPolicy();
				 break;
			case CallerRunsPolicy:
				handler = new ThreadPoolExecutor.CallerRunsPolicy();
				break;
			case DiscardPolicy:
				handler = new ThreadPoolExecutor.DiscardPolicy();
				break;
			case DiscardOldestPolicy:
				handler = new ThreadPoolExecutor.DiscardOldestPolicy();
				break;
			default:
				//未知类型时使用缺省的AbortPolicy
				handler = new ThreadPoolExecutor.AbortPolicy();
				break;
			}
		}
		return handler;
	}
	public void setHandler(RejectedExecutionHandler handler) {
		this.handler = handler;
	}
	
	public BlockingQueue getWorkQueue() {
		if(workQueue == null){
			switch (queueType) {
			case BLOCK_ARRAY_QUEUE: 
				// The true flag makes the queue fair, so threads blocked on it are served in
				// arrival order; a queueSize of zero or less makes this constructor throw
				// IllegalArgumentException.
				workQueue = new ArrayBlockingQueue(this.getQueueSize(), true);
				break;
			case BLOCK_LINKED_QUEUE:
				// Capacity must be positive here too, otherwise the constructor throws
				// IllegalArgumentException.
				workQueue = new LinkedBlockingQueue(this.getQueueSize());
				break;
			default:
				//未知类型时使用缺省的ArrayBlockingQueue
				workQueue = new ArrayBlockingQueue(this.getQueueSize(), true);
				break;
			}
		}
		return workQueue;
	}
	public void setWorkQueue(BlockingQueue workQueue) {
		this.workQueue = workQueue;
	}
	
}
