/*
 * Holds the futures of one schedule step and answers whether their outcomes meet a given end
 * condition; each outcome check goes through isSuccess.
 */
package com.garnonia.tsds.tool.template.service.schedule;

import com.garnonia.tsds.tool.template.dto.SwapDto;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class FutureList extends ArrayList<Future<SwapDto>> {
	private boolean result = false;
	public boolean isAllSuccess() {
		for(Future<SwapDto> future :this){
			if(!isSuccess(future)) {
				return false;
			}
		}
		return true;
	}
	public boolean isAllFail() {
		for(Future<SwapDto> future :this){
			if(isSuccess(future)) {
				return false;
			}
		}
		return true;
	}
	public boolean isAllEnd() {
		for(Future<SwapDto> future :this){
			if(!future.isDone()) {
				return false;
			}
		}
		return true;
	}
	public boolean existSuccessAndFail() {
		// An empty list holds no mix, whereas isAllSuccess and isAllFail both return true for it.
		if(size()<1) {
			return false;
		}
		// Any future whose outcome differs from the first one's proves a mix; for success,
		// success, fail the method returns true at the third.
		boolean firstResult = isSuccess(get(0));
		for(Future<SwapDto> future :this) {
			if(isSuccess(future) != firstResult) {
				return true;
			}	
		}
		return false;
	}
	/**
	 * Blocks until the future is done; a cancelled, failed or interrupted task counts as a
	 * failure.
	 */
	public boolean isSuccess(Future<SwapDto> future) {
		try {
			return	future.get().isSuccess();
		} catch (Exception e) {
			return false;
		}
	}
	public boolean isMatch(EndLogic endLogic) {
		switch(endLogic) {
		case ALLEND:return isAllEnd();
		case ALLFAIL:return isAllFail();
		case ALLSUCCESS:return isAllSuccess();
		case SUCCESSFAIL:return existSuccessAndFail();
		case NOTECARE:return true;
		default:return isAllEnd();
		}
	}
	public static void main(String[] args) {
		FutureList fl = new FutureList();
		System.out.println(fl.get(4));
	}
}
