/*
 * Describes a field mapping and the services to call with the mapped fields, built by parseContent
 * from "key=value" lines. DelayDispatcher reads converterList and serviceList for its first call
 * round. It also reads converFun together with converService, which only their setters fill here.
 */
package com.garnonia.tsds.tool.template.converter;

import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class TradeConverter {
	
	
	/**
	 * Stays random until a "name" line is parsed.
	 */
	private String converterName=BasicTypeUtil.getRandomString(5);
	
	/**
	 * Each row is one "value" line split on commas, kept in file order; putConverter shows the
	 * column order oldName, newName, des, isMust, length, type, defaultValue.
	 */
	private List<String[]> converterList=new ArrayList<String[]>();
	
	
	private List<String> serviceList=new ArrayList<String>();
	
	private int priority = 0;
	/**
	 * A key of converFun is looked up in converService, whose value holds "&&"-separated service
	 * names for that mapping.
	 */
	private Map<String, Map<String, String[]>> converFun = new HashMap<String, Map<String, String[]>>();
	private Map<String, String> converService = new HashMap<String, String>();

	
	public Map<String, Map<String, String[]>> getConverFun() {
		return converFun;
	}

	public String getService(String converName){
		return this.converService.get(converName);
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Map<String, String> getConverService() {
		return converService;
	}

	public void setConverService(Map<String, String> converService) {
		this.converService = converService;
	}

	public void setConverFun(Map<String, Map<String, String[]>> converFun) {
		this.converFun = converFun;
	}

	public String getConverterName() {
		return converterName;
	}

	public void setConverterName(String converterName) {
		this.converterName = converterName;
	}

	
	public List<String[]> getConverterList() {
		return converterList;
	}

	public void setConverterList(List<String[]> converterList) {
		this.converterList = converterList;
	}

	
	public List<String> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<String> serviceList) {
		this.serviceList = serviceList;
	}
	
	
	public boolean putConverterArray(String[] converArray){
		return converterList.add(converArray);
	}
	
	public boolean putConverter(String oldName,String newName,String des,String isMust,String length,String type,String defaultValue){
		
		return putConverterArray(new String[]{oldName,newName,des,isMust,length,type,defaultValue});
		
	}
	

	/**
	 * Blank lines are skipped, and spaces and tabs are removed everywhere, inside values too. Only
	 * the first two "=" parts count, so "value=a=b" uses "a". Keys match by contains, in the order
	 * value, name, service, so "servicename=x" sets the name. Example: "value = a, b" adds
	 * {"a","b"}.
	 */
	public void parseContent(List<String> content) {
		String[] splitKey = null;
		for(String value:content){
			if(BasicTypeUtil.isStringEmpty(value)){continue;}
			value=value.replaceAll(" ","").replaceAll("\t", "");
			splitKey = value.split("=");
			if(splitKey.length<2){continue;}
			if(splitKey[0].contains("value")){
					putConverterArray(splitKey[1].split(","));
			}else if(splitKey[0].contains("name")){
				this.setConverterName(splitKey[1]);
			}else if(splitKey[0].contains("service")){
				// A later "service" line replaces the list, it does not append; "x---y" gives [x,
				// y] in a fixed-size list.
				this.setServiceList(Arrays.asList(splitKey[1].split("---")));
			}
		}
		
	}
	
	/**
	 * Parses one local converter file and prints the result, for manual runs.
	 */
	public static void main(String[] args) throws IOException {
		
		String[] content = FileUtils.readFileToString(new File("C:/Users/Administrator/git/trds-dlds/creditcard/src/main/config/converter/dddd.converter"), "UTF-8"
				).replaceAll("\r","").split("\n");
		TradeConverter tc = new TradeConverter(); 
		tc.parseContent(Arrays.asList(content));
		System.out.println(tc);
		
	}

}
