/*
 * Holds only constants: two int codes, SWAP_CODE_SUCCESS = 9 and SWAP_CODE_ERROR = -1, and eight
 * string keys such as "reqmap", "envmap" and "tmpmap"; the class has no behavior of its own.
 */
package com.garnonia.tsds.tool.template.utils;

/**
 * 
 * 
 * 模板util类中的常量类
 * 
 */
public class TemplateConstants {
	public static final int SWAP_CODE_SUCCESS = 9;
	public static final int SWAP_CODE_ERROR = -1;
	public static final String SERVICE_REQMAP = "reqmap";
	public static final String SERVICE_ENVMAP = "envmap";
	public static final String SERVICE_TMPMAP = "tmpmap";
	public static final String SERVICE_SCHEDULE_STEP = "ScheduleStep";
	public static final String SERVICE_STEP_TIMEOUT = "StepTimeout";
	public static final String SERVICE_SCHEDULE_CALLLIST = "ScheduleCallList";
	public static final String SERVICE_STEP_ENDLOGIC = "StepEndLogic";
	public static final String DELAY_DISPATCHER = "DelayDispatcher";

}
