/*
 * Base for a schedule task: each task stores its input, is cloned for every run, and is called by
 * the executor, which hands the stored input to execute.
 */
package com.garnonia.tsds.tool.template.service.schedule;

import com.garnonia.tsds.tool.template.dto.SwapDto;

import java.util.concurrent.Callable;

/**
* @Package: com.garnonia.tsds.tool.template.service.schedule  
* @ClassName: BaseCallable  
* @Description: 程序调度CALLABLE基类
 */
public abstract class BaseCallable implements Callable<SwapDto>,Cloneable {
	private SwapDto inSwapDto = new SwapDto();
	public void setInSwapDto(SwapDto inSwapDto) {
		this.inSwapDto = inSwapDto;
	}
	public BaseCallable cloneObj() {
		BaseCallable baseCallable = null;
		try {
			// Shallow copy, so calling setInSwapDto on the copy leaves the template's input
			// untouched.
			baseCallable = (BaseCallable)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return baseCallable;
	}
	public abstract SwapDto execute(SwapDto inSwapDto);
	public SwapDto call() throws Exception {
		return execute(inSwapDto);
	}
}
