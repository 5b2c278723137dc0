/*
 * Keeps parsed StreamVariable objects in a switchable cache named "VariablePool" from
 * CacheTableFactory, keyed by variable file name, through static helpers. loaderVariables reads
 * each file, turns its lines into a StreamVariable and calls init on it. It then passes the whole
 * batch to putBackAll in a single call, and switchBackToCenter calls switchCacheEqual on the same
 * cache.
 */
package com.garnonia.tsds.tool.template.service.variable;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.springframework.stereotype.Component;

/**   
* @Package: com.garnonia.tsds.tool.template.service.variable  
* @ClassName: VariablePool  
* @Description: 变量值池
 */
@Component
public class VariablePool {

	/**
	 * Static, so every VariablePool instance and every static helper share this one cache.
	 */
	private static SwitchCacheTable<StreamVariable> variablePool = CacheTableFactory.getSwitchInstance("VariablePool");
	
	public static StreamVariable getStreamVariable(String variableName){
		return variablePool.get(variableName);
	}
	public static void putStreamVariable(String variableName,StreamVariable streamVariable){
		variablePool.put(variableName, streamVariable);
	}
	public static void putBackStreamVariable(String variableName,StreamVariable streamVariable){
		variablePool.putBackValue(variableName, streamVariable);
	}
	public static void putBackStreamVariableAll(HashMap<String,StreamVariable> streamVariables){
		variablePool.putBackAll(streamVariables);
	}
	public static void switchBackToCenter(){
		variablePool.switchCacheEqual();
	}
	
	

	// 加载变量文件
	public void loaderVariables(final List<File> fileList) throws Exception {

		// A null or empty list returns without touching the cache.
		if (fileList != null && fileList.size() > 0) {
			
			HashMap<String,StreamVariable> objs = new HashMap<String,StreamVariable>();

			String[] content = null;
			StreamVariable sv = null;
			for (File file : fileList) {
				// Removing "\r" makes files with CRLF line endings split into the same lines as
				// files with LF endings. Each resulting line is one key or variable definition.
				content = FileUtils.readFileToString(file, "UTF-8").replaceAll("\r", "").split("\n");
				
				sv = new StreamVariable();
				sv.setScVar(Arrays.asList(content));
				sv.init();
				
				// For example, "risk.variable" is stored as "risk". replace removes every
				// occurrence, and a later file with the same resulting name overwrites the earlier
				// one in this map.
				objs.put(file.getName().replace(".variable", ""), sv);
			}
			// Runs only after every file has been read and parsed, so an exception on any file
			// leaves the cache unchanged by this call.
			putBackStreamVariableAll(objs);
		}
	}
}
