/*
 * Contract for dispatchers: one untyped input, one untyped result.
 */
package com.garnonia.tsds.tool.template.dispatcher;

public interface Dispatcher {
	
	public Object doDispatch(Object data);
	
}
