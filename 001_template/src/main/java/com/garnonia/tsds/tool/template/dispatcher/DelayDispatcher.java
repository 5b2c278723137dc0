package com.garnonia.tsds.tool.template.dispatcher;

import com.garnonia.tsds.tool.template.converter.ConverterPool;
import com.garnonia.tsds.tool.template.converter.TradeConverter;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.service.Service;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;
import com.garnonia.tsds.tool.template.service.schedule.FutureList;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;
import com.garnonia.tsds.tool.template.utils.BeanLoader;
import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayDispatcher implements Dispatcher {

	private final Logger logger = LoggerFactory.getLogger(DelayDispatcher.class);
	private ThreadPoolExecutor tpe = new ThreadPoolExecutor(10, 20, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()); 
	private static final String OLD_MAP = "oldMap";
	private static final String CONVERTER_MAP = "converterMap";

	@SuppressWarnings("unchecked")
	public Object doDispatch(Object data){
		Map<String, Object> inData = (Map<String, Object>) data;
		try {
			@SuppressWarnings("rawtypes")
			ArrayList<BaseCallable> dispatcherCallablePool = DispatcherCallablePool.cloneDispatcher("DelayDispatcher", inData);
			FutureList resultList = new FutureList();
			resultList.addAll(tpe.invokeAll(dispatcherCallablePool,1000, TimeUnit.MILLISECONDS));
			TradeConverter centerConverter = new TradeConverter();
			TradeConverter tmpConverter = new TradeConverter();
			String converterName = "";
			for(Future<SwapDto> future : resultList){
				try {
					converterName = future.get().getMsg();
					tmpConverter = ConverterPool.getTradeConverter(converterName);
					if(tmpConverter != null){
						if(tmpConverter.getPriority()>centerConverter.getPriority()){
							centerConverter = tmpConverter;
						}
					}
				} catch (Exception e) {
					LogUtil.debug(logger, "存在调度逻辑执行异常");
				}
			}
			if(centerConverter != null && centerConverter.getPriority()>0){
				List<BaseCallable> delayCallableList = new ArrayList<BaseCallable>();
				for(Map.Entry<String, Map<String, String[]>> entry : centerConverter.getConverFun().entrySet()){
					SwapDto sd = new SwapDto(new HashMap<Object, Object>());
					sd.setMsg(centerConverter.getService(entry.getKey()));
					((Map<String, Object>)sd.getData()).put(OLD_MAP, inData);
					((Map<String, Object>)sd.getData()).put(CONVERTER_MAP, entry.getValue());
					DelayCallable dc = new DelayCallable();
					dc.setInSwapDto(sd);
					delayCallableList.add(dc);
				}
				resultList = new FutureList();
				resultList.addAll(tpe.invokeAll(delayCallableList,20000, TimeUnit.MILLISECONDS));
			}
		} catch (InterruptedException e) {
			LogUtil.error(logger, inData.toString(),e);
		}
		return null;
	}

	
	class DelayCallable extends BaseCallable{

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public SwapDto execute(SwapDto inSwapDto) {
			SwapDto returnSwap = new SwapDto(new HashMap());
			Map swapMap = (Map) inSwapDto.getData();
			Map<String, String> oldMap = (Map<String, String>) swapMap.get(OLD_MAP);
			Map<String, String[]> converterMap = (Map<String, String[]>) swapMap.get(CONVERTER_MAP);
			String service = (String)inSwapDto.getMsg();
			Map reqMap = BasicTypeUtil.mapConverterMap(converterMap, oldMap);
			ArrayList<Service> serviceList = new ArrayList<Service>();
			
			String[] services = service.split("&&");
			Service serviceBean = null;
			for(String serviceName :  services){
				if(BasicTypeUtil.isStringEmpty(serviceName))continue;
				serviceBean = (Service)BeanLoader.getContext().getBean(serviceName);
				if(serviceBean!=null){
					((HashMap)returnSwap.getData()).put(serviceName, serviceBean.execute(new SwapDto(reqMap)));
				}else{
					LogUtil.error(logger, serviceName+" service not found");
				}
			}
			return returnSwap;
		}
		
	}
	
	
	public static void main(String[] args) {
		String dd = "111&&g";
		String[] services = dd.split("&&");
		for(String serviceName :  services){
			System.out.println("===:"+serviceName);
		}
	}
	
}
