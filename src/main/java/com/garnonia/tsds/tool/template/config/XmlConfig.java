/*
 * Spring configuration class that brings in bean definitions from spring-context-component.xml on
 * the classpath.
 */
package com.garnonia.tsds.tool.template.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

@Configuration
@ImportResource(locations={"classpath:spring-context-component.xml"})
public class XmlConfig {


}
