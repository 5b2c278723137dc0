package com.garnonia.tsds.tool.template.converter;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;

import java.util.Map;

public class ConverterPool {
	private static SwitchCacheTable converterPool =CacheTableFactory.getSwitchInstance("ConverterPool");  
	
	public static TradeConverter getTradeConverter(String converterName) throws Exception{
		return (TradeConverter) converterPool.get(converterName);
	}
	
	public static void putTradeConverter(String converterName, TradeConverter tradeConverter){
		converterPool.put(converterName, tradeConverter);
	}
	
	public static void putBackTradeConverter(String converterName, TradeConverter tradeConverter){
		converterPool.putBackValue(converterName, tradeConverter);
	}
	
	public static void putBackTradeConverterAll(Map<String, TradeConverter> converterMap){
		converterPool.putBackAll(converterMap);
	}
	
	public static void switchBackToCenter(){
		converterPool.switchCacheEqual();
	}
	
}
