package com.garnonia.tsds.tool.template.service.schedule;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;

import java.util.HashMap;

/**
 * @Package: com.garnonia.tsds.tool.template.service.schedule
 * @ClassName: ScheduleCallablePool
 * @Description: 调度程序线程池
 */
public class ScheduleCallablePool {
	private static SwitchCacheTable<ScheduleMap> schedulePool = CacheTableFactory.getSwitchInstance("SchedulePool");
	public static ScheduleMap getScheduleMap(String scheduleName) {
		ScheduleMap scheduleMap = schedulePool.get(scheduleName);
		if (scheduleMap == null) {
			scheduleMap = new ScheduleMap();
		}
		return scheduleMap;
	}
	public static void putScheduleMap(String scheduleName, ScheduleMap scheduleMap) {
		schedulePool.put(scheduleName, scheduleMap);
	}
	public static void putBackScheduleMap(String scheduleName, ScheduleMap scheduleMap) {
		schedulePool.putBackValue(scheduleName, scheduleMap);
	}
	public static void putBackScheduleMapAll(HashMap<String, ScheduleMap> schedulemaps) {
		schedulePool.putBackAll(schedulemaps);
	}
	public static void switchBackToCenter() {
		schedulePool.switchCacheEqual();
	}
}
