/*
 * Contract for a type that assembles and returns a ScheduleMap.
 */
package com.garnonia.tsds.tool.template.service.schedule;

public abstract class BaseScheduleCallable {
	
	/**
	 * 根据设置返回需要执行测ScheduleMap
	 */
	public  abstract ScheduleMap releaseSchedule();
}
