/*
 * Starts the application by handing this class and the command-line arguments to Spring Boot.
 */
package com.garnonia.tsds.tool.template;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class TemplateApp {
	
    public static void main( String[] args ){
    	SpringApplication.run(TemplateApp.class, args);
    }
    
    
}
