/*
 * Lifecycle contract for components, which CoreLifeCycle starts after all clients and destroys
 * before them.
 */
package com.garnonia.tsds.tool.template.component;

public interface Component {

	public String getName();

	public void start() throws Exception;

	public void pause();

	public void destroy();

	public void lock();

	public void unlock();

	public boolean isLocked();

}
