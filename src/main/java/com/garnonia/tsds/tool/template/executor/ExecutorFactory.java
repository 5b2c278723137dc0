/*
 * Keeps process-wide registries, keyed by config name, of ThreadPoolExecutors and of
 * QuotaExecutors that wrap them. An init call with a name already registered returns the existing
 * instance and ignores the new settings. A null config gets defaults and a random name. Lookups by
 * an unknown name return null.
 */
package com.garnonia.tsds.tool.template.executor;

import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorFactory {

	private static final Logger logger = LoggerFactory.getLogger(ExecutorFactory.class);
	private static Map<String,ThreadPoolExecutor> execs = new HashMap<>(11);
	private static Map<String,QuotaExecutor> quotaExecs = new HashMap<>(11);
	
	public static QuotaExecutor  initQuotaExecutor(ExecutorConfig cfg){
		if(cfg == null){
			cfg = new ExecutorConfig();
		}
		synchronized (quotaExecs) {
			if(quotaExecs.containsKey(cfg.getName())){
				return quotaExecs.get(cfg.getName());
			}
			// Goes through initExecutor, so the wrapped pool is also registered in execs under the
			// same name; if that name is already there, the existing pool is wrapped.
			QuotaExecutor exe =  new QuotaExecutor(initExecutor(cfg));
			quotaExecs.put(cfg.getName(), exe);
			return exe;
		}
	}
	
	public static QuotaExecutor getQuotaExecutor(String name){
		return quotaExecs.get(name);
	}
	
	public static ThreadPoolExecutor initExecutor(ExecutorConfig cfg){
		if(cfg == null){
			cfg = new ExecutorConfig();
		}
		// A repeated name is logged as an error but is not fatal: the earlier pool is returned
		// unchanged.
		if(execs.containsKey(cfg.getName())){
			LogUtil.error(logger, cfg.getName()+" is existed!");
			return execs.get(cfg.getName());
		}
		LogUtil.info(logger, "cfg name:"+cfg.getName()+", CoreThreadPoolSize:"+cfg.getCoreThreadPoolSize()+", MaxThreadPoolSize:"+cfg.getMaxThreadPoolSize()+", QueueSize:"+cfg.getQueueSize()+", QueueType:"+cfg.getQueueType());
		ThreadPoolExecutor exe = null;
		synchronized (execs) {
			// ThreadPoolExecutor throws IllegalArgumentException if core size is negative, max
			// size is not positive or below core, or keep-alive is negative.
			exe = new ThreadPoolExecutor(cfg.getCoreThreadPoolSize(), cfg.getMaxThreadPoolSize(), cfg.getKeepAliveTime(), cfg.getUnit(), cfg.getWorkQueue(), cfg.getHandler());
			execs.put(cfg.getName(),exe);
		}
		return exe;
	}
	
	public static ThreadPoolExecutor getExecutor(String name){
		return execs.get(name);
	}
	
	
}
