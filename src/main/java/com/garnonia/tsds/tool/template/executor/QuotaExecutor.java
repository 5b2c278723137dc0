/*
 * Holds the thread pool passed to its constructor in a final field; the factory tests expect one
 * such object per configured pool name.
 */
package com.garnonia.tsds.tool.template.executor;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 按配置名称保存的线程池
 */
public class QuotaExecutor {
	private final ThreadPoolExecutor executor;

	public QuotaExecutor(ThreadPoolExecutor executor) {
		this.executor = executor;
	}
}
