/*
 * Keeps TradeConverter objects in one static cache table keyed by name, and fills it from
 * converter files. loaderConverters turns each file into a TradeConverter named after the file and
 * hands the whole batch to the table in one call. The static get and put methods give callers such
 * as DelayDispatcher access to the same table.
 */
package com.garnonia.tsds.tool.template.converter;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Component;

@Component
public class ConverterPool{
	
	/**
	 * Static, so the Spring bean and every static method share one table, obtained from
	 * CacheTableFactory under "ConverterPool".
	 */
	private static SwitchCacheTable<TradeConverter> converterPool = 
			CacheTableFactory.getSwitchInstance("ConverterPool");
	
	public static TradeConverter getTradeConverter(String converterName){
		return converterPool.get(converterName);
	}
	
	public static TradeConverter putTradeConverter(String converterName,TradeConverter converter){
		return converterPool.put(converterName, converter);
	}
	
	public static TradeConverter putBackTradeConverter(String converterName,TradeConverter converter){
		return converterPool.putBackValue(converterName, converter);
	}
	public static void putBackTradeConverterAll(Map<String,TradeConverter> converterMap){
		converterPool.putBackAll(converterMap);
	}
	
	public static void switchBackToCenter() {
		converterPool.switchCacheEqual();
	}
	
	
	/**
	 * A null or empty list does nothing. The key drops every ".converter" occurrence, so
	 * "a.converter" becomes "a". When two files give the same key, the later file wins.
	 */
	public void loaderConverters(List<File> fileList) throws Exception {
		if(fileList!=null && fileList.size()>0){
			HashMap<String,TradeConverter> objs = new HashMap<>();
			String[] content=null;
			TradeConverter tc = null;
			for(File file:fileList){
				// Removing "\r" first makes CRLF files split into the same lines as LF files.
				content = FileUtils.readFileToString(file, "UTF-8").replaceAll("\r","").split("\n");
				tc = new TradeConverter(); 
				tc.parseContent(Arrays.asList(content));
				objs.put(file.getName().replace(".converter", ""), tc);
			}
			// Runs only after every file has parsed, so a read failure stores nothing from this
			// batch.
			putBackTradeConverterAll(objs);
		}
	}
	
}
