/*
 * Measures elapsed wall-clock milliseconds: call markStart first, then countTime returns the time
 * since that mark.
 */
package com.garnonia.tsds.tool.template.utils;

public class CountTime {
	private long start_time;
	private long end_time;
	
	public long markStart(){
		start_time = System.currentTimeMillis(); 
		return start_time;
	}
	
	public long countTime(){
		end_time = System.currentTimeMillis(); 
		return end_time-start_time;
	}
}
