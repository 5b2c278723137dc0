/*
 * Stores a schedule as steps ordered by integer key, each step a map holding its timeout, end
 * condition and list of callables. A step is created or reset with putSchedule and then filled
 * with putCallable. cloneByParam makes a per-run copy whose callables are fresh clones bound to
 * the run's parameters, and it leaves the template unchanged.
 */
package com.garnonia.tsds.tool.template.service.schedule;

import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.utils.TemplateConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
* @Package: com.garnonia.tsds.tool.template.service.schedule  
* @ClassName: ScheduleMap  
* @Description: 调度map
 */
public class ScheduleMap extends TreeMap<Integer, HashMap<String,Object>> implements Cloneable {
	public boolean putCallable(Integer key, BaseCallable value) {
		if((key==null)||(value==null)){
			return false;
		}
		// Callables can only be added to a step that putSchedule has already made; otherwise the
		// method returns false.
		if(this.containsKey(key)) {
			return ((List)this.get(key).get(TemplateConstants.SERVICE_SCHEDULE_CALLLIST)).add(value);
		}else {
			return false;
		}
	}
	public boolean putSchedule(Integer key,Long timeout,EndLogic endLogic) {
		if((key==null)||(endLogic==null)){
			return false;
		}
		if(this.get(key)==null) {
			HashMap<String,Object> schedule = new HashMap<String,Object>();
			schedule.put(TemplateConstants.SERVICE_STEP_TIMEOUT, timeout);
			schedule.put(TemplateConstants.SERVICE_STEP_ENDLOGIC, endLogic);
			schedule.put(TemplateConstants.SERVICE_SCHEDULE_CALLLIST, new ArrayList<BaseCallable>());
			this.put(key, schedule);
		}else {
			this.get(key).put(TemplateConstants.SERVICE_STEP_TIMEOUT, timeout);
			this.get(key).put(TemplateConstants.SERVICE_STEP_ENDLOGIC, endLogic);
			this.get(key).put(TemplateConstants.SERVICE_SCHEDULE_CALLLIST, new ArrayList<BaseCallable>());
		}
		return true;
	}
	/**
	 * 按参数克隆调度map
	 * @param param 克隆后的主要修改变量,在这里仅支持set方式将输入的变量赋值到组件的成员变量
	 * @return 克隆后的调度map
	 */
	public ScheduleMap cloneByParam(Map param) {
		// TreeMap.clone copies the tree but not the step maps, so each value is replaced below
		// instead of being modified in place.
		ScheduleMap newScheduleMap = (ScheduleMap)this.clone();
		for(Map.Entry<Integer,HashMap<String,Object>> entry : newScheduleMap.entrySet()){
			// 每次调用使用组件的副本，模板中的组件不被并发的调用共享
			HashMap<String,Object> schedule = new HashMap<String,Object>(entry.getValue());
			List<BaseCallable> callList = new ArrayList<BaseCallable>();
			for (BaseCallable callable : (List<BaseCallable>)entry.getValue().get(TemplateConstants.SERVICE_SCHEDULE_CALLLIST)){
				callable = callable.cloneObj();
				callable.setInSwapDto(new SwapDto(param));
				callList.add(callable);
            }
			schedule.put(TemplateConstants.SERVICE_SCHEDULE_CALLLIST, callList);
			// setValue writes only to the clone's node, so the template keeps its own step map.
			entry.setValue(schedule);
        }
		return newScheduleMap;
	}
	/**
	 * Demonstrates that a cloned map's entries, including setValue writes, are independent of the
	 * source map's entries.
	 */
	public static void main(String[] args) {
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("1","1");
		hashMap.put("2","2");
		Map<String,String> newHashMap = (Map<String,String>)hashMap.clone();
		System.out.println(hashMap);
		System.out.println(newHashMap);
		hashMap.put("1","2");
		System.out.println(hashMap);
		System.out.println(newHashMap);
		newHashMap.put("1", "3");
		System.out.println(hashMap);
		System.out.println(newHashMap);
		for (Map.Entry<String,String> entry : newHashMap.entrySet()){
			entry.setValue("A");
		}
		System.out.println(hashMap);
		System.out.println(newHashMap);
	}
}
