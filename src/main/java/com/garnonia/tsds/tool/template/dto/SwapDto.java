/*
 * Carries an int result code, a message and a typed payload between steps. A DTO built without a
 * code keeps the int default 0, and isSuccess reads only the code, never the message or data.
 */
package com.garnonia.tsds.tool.template.dto;

import com.garnonia.tsds.tool.template.utils.TemplateConstants;

/**
 * 调度、转换、服务之间传递的数据对象
 */
public class SwapDto<T> {
	private int code;
	private String msg;
	private T data;

	public SwapDto() {
	}

	public SwapDto(T data) {
		this.data = data;
	}

	public SwapDto(int code, String msg, T data) {
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * Only an exact match with the one constant counts as success; every other code, whatever its
	 * sign, reads as failure.
	 */
	public boolean isSuccess() {
		return code == TemplateConstants.SWAP_CODE_SUCCESS;
	}
}
