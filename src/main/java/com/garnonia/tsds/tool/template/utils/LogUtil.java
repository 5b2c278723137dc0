/*
 * Static helpers that ask the given logger whether a level is enabled and only then pass the
 * message on.
 */
package com.garnonia.tsds.tool.template.utils;

import org.slf4j.Logger;

/**
 * 日志工具类，按日志级别输出
 */
public class LogUtil {

	public static void info(Logger logger, String msg) {
		if (logger.isInfoEnabled()) {
			logger.info(msg);
		}
	}

	public static void debug(Logger logger, String msg) {
		if (logger.isDebugEnabled()) {
			logger.debug(msg);
		}
	}

	public static void error(Logger logger, String msg) {
		if (logger.isErrorEnabled()) {
			logger.error(msg);
		}
	}

	/**
	 * The throwable goes to the logger as its own argument, so its stack trace is written with the
	 * message.
	 */
	public static void error(Logger logger, String msg, Throwable e) {
		if (logger.isErrorEnabled()) {
			logger.error(msg, e);
		}
	}
}
