/*
 * Contract CoreLifeCycle drives per client: unlock then start, lock then destroy.
 */
package com.garnonia.tsds.tool.template.component;

public interface Client {

	public void start() throws Exception;

	public void destroy();

	public void lock();

	public void unlock();

	public String getName();

}
