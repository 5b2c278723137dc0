/*
 * Two string constants that can serve as cache table names.
 */
package com.garnonia.tsds.tool.template.cache;

public class CacheConstant {
	public static final String SIMPLE_CACHE_TABLE = "SIMPLE_CACHE_TABLE";
	public static final String SWITCH_CACHE_TABLE = "SWITCH_CACHE_TABLE";
}
