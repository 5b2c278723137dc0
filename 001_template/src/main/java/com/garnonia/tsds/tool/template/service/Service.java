package com.garnonia.tsds.tool.template.service;

import com.garnonia.tsds.tool.template.client.EnvironmentPool;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;
import com.garnonia.tsds.tool.template.service.schedule.EndLogic;
import com.garnonia.tsds.tool.template.service.schedule.FutureList;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Service {
	
	private ThreadPoolExecutor tpe;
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
	
	public Service(){
		tpe = new ThreadPoolExecutor(10, 20, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	/** service流程
	 * 1，拷贝schedule模板
	 * 2，调用schedule引擎
	 * @param inSwapDto
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public SwapDto execute(SwapDto inSwapDto) {
		HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
		paramMap.put("reqMap", inSwapDto.getData());
		paramMap.put("envMap", this.envMap);
		paramMap.put("tmpMap", new HashMap<String,Object>());
		ScheduleMap scheduleMap = ScheduleCallablePool.getScheduleMap(this.getScheduleName()).cloneByParam(paramMap);
		
		FutureList resultList = new FutureList();
		List<BaseCallable> callableList;
		Long scheduleStartTime = System.currentTimeMillis();
		
		for(Map.Entry<Integer, HashMap<String, Object>> scheduleEntry: scheduleMap.entrySet()){
			callableList = (List<BaseCallable>) scheduleEntry.getValue().get("ScheduleCallList");
			try {
				resultList = new FutureList();
				resultList.addAll(tpe.invokeAll(callableList,(Long)scheduleEntry.getValue().get("StepTimeout"),TimeUnit.MILLISECONDS));
				System.out.println(scheduleEntry.getKey()+":"+resultList.isMatch((EndLogic) scheduleEntry.getValue().get("StepEndLogic")));
				if(!resultList.isMatch((EndLogic) scheduleEntry.getValue().get("StepEndLogic")))return null;
			} catch (InterruptedException e) {
			}
		}
		System.out.println(resultList.isAllEnd()+":"+resultList.isAllFail()+":"+resultList.isAllSuccess()+":"+resultList.existSuccessAndFail());
		return null;
	}

	public static void main(String[] args) {
		Service tms = new Service();
		tms.execute(null);
		
        
	}

}
