package com.garnonia.tsds.tool.template.converter;

import com.alibaba.fastjson.JSON;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.util.HashMap;
import java.util.Map;

public class TradeConverter {
	private String converterName = BasicTypeUtil.getRandomString(5);
	private int priority = 0;
	private Map<String, Map<String, String[]>> converFun = new HashMap<String, Map<String, String[]>>();
	private Map<String, String> converService = new HashMap<String, String>();

	
	public Map<String, Map<String, String[]>> getConverFun() {
		return converFun;
	}

	public String getService(String converName){
		return this.converService.get(converName);
	}
	
	public String getConverterName() {
		return converterName;
	}

	public void setConverterName(String converterName) {
		this.converterName = converterName;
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

	public static void main(String[] args) {
			
		Map<String, Map<String, String[]>> converFun = new HashMap<String, Map<String, String[]>>();
		Map<String, String> converService = new HashMap<String, String>();
		
		HashMap<String, String[]> sdf = new HashMap<String, String[]>();
		sdf.put("BODY.CARD_NBR", new String[]{"card","卡号"});
		
		converFun.put("格式转换1", sdf);
		converService.put("格式转换1", "testService");
		
		HashMap<String, String[]> sdf2 = new HashMap<String, String[]>();
		sdf2.put("BODY.ACCT", new String[]{"acct","账号"});
		sdf2.put("HEAD.MAIN_TOPIC", new String[]{"maintopic","主题"});
		converFun.put("格式转换2", sdf2);
		converService.put("格式转换2", "testService");
		
		TradeConverter tc = new TradeConverter();
		tc.setConverterName("fin");
		tc.setConverFun(converFun);
		tc.setConverService(converService);
		tc.setPriority(15);
		
		HashMap<String, String> oldMap = new HashMap<String, String>();
		oldMap.put("BODY.CARD_NR", "lalala");
		
		System.out.println(BasicTypeUtil.mapConverterMap(sdf, oldMap));
		
	
		System.out.println(JSON.toJSONString(tc));

	}
	
}
