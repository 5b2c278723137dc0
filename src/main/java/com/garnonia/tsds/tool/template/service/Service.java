/*
 * Runs a named schedule for one request. It builds a parameter map from the request data, the
 * environment map and a fresh scratch map, then clones the cached schedule template with that map.
 * The steps run in ascending key order on the thread pool: each step's callables run together
 * under the step's timeout, and the step's end condition decides whether the next step runs. The
 * first unmet condition or the first exception ends the run with an error result; otherwise a
 * success result is returned, and both kinds carry the request data.
 */
package com.garnonia.tsds.tool.template.service;

import com.garnonia.tsds.tool.template.client.EnvironmentPool;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;
import com.garnonia.tsds.tool.template.service.schedule.EndLogic;
import com.garnonia.tsds.tool.template.service.schedule.FutureList;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleMap;
import com.garnonia.tsds.tool.template.utils.LogUtil;
import com.garnonia.tsds.tool.template.utils.TemplateConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Service {
	private final Logger logger = LoggerFactory.getLogger(Service.class);
	/**
	 * With an unbounded queue the pool never grows past its 10 core threads, so extra tasks wait
	 * in the queue.
	 */
	private ThreadPoolExecutor tpe = new ThreadPoolExecutor(10,20,0L,TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private Map<String, Object> envMap = new HashMap<String, Object>();
	private String scheduleName;
	public Map<String, Object> getEnvMap() {
		return envMap;
	}
	public void setEnvMap(EnvironmentPool envMap) {
		this.envMap = envMap.getEnvironmentMap();
	}
	public String getScheduleName() {
		return scheduleName;
	}
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
	/** service流程
	 * 1，拷贝schedule模板
	 * 2，调用schedule引擎
	 * @param inSwapDto
	 */
	public SwapDto execute(SwapDto inSwapDto) {
		HashMap paramMap = new HashMap();
        paramMap.put("reqMap", inSwapDto.getData());
        paramMap.put("envMap", this.envMap);
        paramMap.put("tmpMap", new HashMap<String, Object>());
		// An unknown schedule name yields an empty map, so the loop is skipped and SUCCESS is
		// returned.
		ScheduleMap scheduleMap = ScheduleCallablePool.getScheduleMap(getScheduleName()).cloneByParam(paramMap);
		FutureList resultList =  new FutureList();
		for (Map.Entry<Integer, HashMap<String, Object>> scheduleEntry : scheduleMap.entrySet()) {
			List<BaseCallable> callableList = (List<BaseCallable>)scheduleEntry.getValue().get(TemplateConstants.SERVICE_SCHEDULE_CALLLIST);
			try {
				resultList =  new FutureList();
				// invokeAll waits until every callable ends or the timeout passes, and cancels the
				// unfinished ones; a null timeout fails on unboxing and lands in the catch as
				// ERROR.
				resultList.addAll(tpe.invokeAll(callableList, (Long)scheduleEntry.getValue().get(TemplateConstants.SERVICE_STEP_TIMEOUT), TimeUnit.MILLISECONDS));
				// stop at the first step whose end condition is not met
				if(!resultList.isMatch((EndLogic)scheduleEntry.getValue().get(TemplateConstants.SERVICE_STEP_ENDLOGIC))) {
					return new SwapDto(TemplateConstants.SWAP_CODE_ERROR, getScheduleName() + " FAIL", paramMap.get("reqMap"));
				}
			}catch(Exception e) {
				LogUtil.error(logger, getScheduleName() + " ERROR", e);
				return new SwapDto(TemplateConstants.SWAP_CODE_ERROR, getScheduleName() + " ERROR", paramMap.get("reqMap"));
			}
		}
		return new SwapDto(TemplateConstants.SWAP_CODE_SUCCESS, getScheduleName() + " SUCCESS", paramMap.get("reqMap"));
	}
	public static void main(String[] args) {
		Service tms = new Service();
		tms.execute(null);
	}
}
