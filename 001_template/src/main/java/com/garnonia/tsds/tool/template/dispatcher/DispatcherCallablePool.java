package com.garnonia.tsds.tool.template.dispatcher;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DispatcherCallablePool {

	private static SwitchCacheTable<ArrayList<BaseCallable>> dispatcherPool = CacheTableFactory.getSwitchInstance("DispatcherPool");
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList<BaseCallable> cloneDispatcher(String dispatcherName,Map param){
		ArrayList<BaseCallable> dispatcherList = dispatcherPool.get(dispatcherName);
		if(dispatcherList==null)return new ArrayList<BaseCallable>();
		dispatcherList = (ArrayList<BaseCallable>) dispatcherList.clone();
		for(BaseCallable callable:dispatcherList){
			SwapDto sd = new SwapDto(param);
			callable.setInSwapDto(sd);
		}
		return dispatcherList;
	}
	
	
	public static void putDispatcherList(String dispatcherName,ArrayList<BaseCallable> dispatcherList){
		dispatcherPool.put(dispatcherName, dispatcherList);
	}
	
	public static void putBackDispatcherList(String dispatcherName,ArrayList<BaseCallable> dispatcherList){
		dispatcherPool.putBackValue(dispatcherName, dispatcherList);
	}
	
	public static void pubBackDispatcherAll(HashMap<String,ArrayList<BaseCallable>> dispatchermap){
		dispatcherPool.putBackAll(dispatchermap);
	}
	
	public static void switchBackToCenter(){
		dispatcherPool.switchCacheEqual();
	}
}
