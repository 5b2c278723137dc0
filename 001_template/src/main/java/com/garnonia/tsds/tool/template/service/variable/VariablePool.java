package com.garnonia.tsds.tool.template.service.variable;

import com.garnonia.tsds.tool.template.cache.CacheTableFactory;
import com.garnonia.tsds.tool.template.cache.SwitchCacheTable;

import java.util.HashMap;

/**   
* @Package: com.garnonia.tsds.tool.template.service.variable  
* @ClassName: VariablePool  
* @Description: 变量值池
 */
public class VariablePool {

	private static SwitchCacheTable<StreamVariable> variablePool = CacheTableFactory.getSwitchInstance("VariablePool");

	public static StreamVariable getStreamVariable(String variableName) {
		return variablePool.get(variableName);
	}

	public static void putStreamVariable(String variableName, StreamVariable streamVariable) {
		variablePool.put(variableName, streamVariable);
	}

	public static void putBackStreamVariable(String variableName, StreamVariable streamVariable) {
		variablePool.putBackValue(variableName, streamVariable);
	}

	public static void putBackStreamVariableAll(HashMap<String, StreamVariable> streamVariables) {
		variablePool.putBackAll(streamVariables);
	}

	public static void switchBackToCenter() {
		variablePool.switchCacheEqual();
	}
}
