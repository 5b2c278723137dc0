/*
 * Spring calls the setter once it has built this component, and the context is kept in a static
 * field so static code can look up beans without being injected itself.
 */
package com.garnonia.tsds.tool.template.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring上下文，供按名称获取Bean
 */
@Component
public class BeanLoader implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	/**
	 * Null until Spring has created this component and called setApplicationContext.
	 */
	public static ApplicationContext getContext() {
		return context;
	}
}
