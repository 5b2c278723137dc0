/*
 * Dispatches an input map in two rounds on a shared thread pool. First, copies of the callables
 * registered under DELAY_DISPATCHER run with a one-second limit, and the result with the highest
 * code is picked. Its message lists converter names separated by "===". Second, one DelayCallable
 * per name maps the input through that converter and calls Spring service beans by name.
 * doDispatch returns null on every path.
 */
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
import com.garnonia.tsds.tool.template.utils.TemplateConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DelayDispatcher  implements Dispatcher{

	private final Logger logger= LoggerFactory.getLogger(DelayDispatcher.class);
	
	/**
	 * With an unbounded queue, extra work waits in the queue rather than starting threads beyond
	 * the ten core ones.
	 */
	private ThreadPoolExecutor tpe = new ThreadPoolExecutor(
			10, 20, 10, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()); 

	/**
	 * Keys under which doDispatch passes the input map and the converter to each DelayCallable.
	 */
	private static final String OLD_MAP="oldMap";
	
	private static final String CONVERTER="converterMap";
	
	
	@Override
	public Object doDispatch(Object data) {
        Map<String,Object> inData = (Map<String,Object>)data;
		try {
			List<BaseCallable> dispatcherCallablePool = DispatcherCallablePool.cloneDispatcher(TemplateConstants.DELAY_DISPATCHER, inData);
			FutureList resultList = new FutureList();
			// Tasks still running after 1000 ms are cancelled; their get() then throws and is only
			// logged at debug below.
			resultList.addAll(tpe.invokeAll(dispatcherCallablePool, 1000, TimeUnit.MILLISECONDS));
			SwapDto centerConverter = new SwapDto();
			SwapDto tmpConverter = new SwapDto();
//			取返回码最大的调度结果
			for(Future<SwapDto> future : resultList){
				try {
					tmpConverter = future.get();
					// Strict ">" keeps the earliest of equal codes: codes 0, 3, 3 select the first
					// 3. Null results are skipped.
					if(tmpConverter!=null && tmpConverter.getCode()>centerConverter.getCode())
					{centerConverter = tmpConverter;}
				} catch (Exception e) {
					LogUtil.debug(logger, "存在调度逻辑执行异常");
				}
			}
			// No message or a non-positive code ends dispatch before the second round.
			if(BasicTypeUtil.isStringEmpty(centerConverter.getMsg()) || centerConverter.getCode()<=0){
				return null;
			}
			List<BaseCallable> delayCallableList = new ArrayList<BaseCallable>();
			// Example: "a===b" makes two callables, for converters "a" and "b".
			for(String entry:centerConverter.getMsg().split("===")){
				SwapDto<Map<String,Object>> sd=new SwapDto<Map<String,Object>>(new HashMap<String,Object>());
				sd.getData().put(CONVERTER,ConverterPool.getTradeConverter(BasicTypeUtil.getStringTrim(entry)));
				// Every DelayCallable gets the same input map instance.
				sd.getData().put(OLD_MAP, inData);
				DelayCallable dc = new DelayCallable();
				dc.setInSwapDto(sd);
				delayCallableList.add(dc);
			}
			resultList = new FutureList();
			// 2,000,000,000 ms is about 23 days, so this in effect waits for every DelayCallable
			// to finish.
			resultList.addAll(tpe.invokeAll(delayCallableList, 2000000000, TimeUnit.MILLISECONDS));
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers further up can still see it.
			Thread.currentThread().interrupt();
			LogUtil.error(logger,inData.toString(), e);
		}
		return null;
	}
	
	
	/**
	 * Inner class, so it logs through the enclosing dispatcher's logger.
	 */
	class DelayCallable extends BaseCallable{

		/**
		 * Maps the input with converterList, calls serviceList with that request, then handles
		 * each converFun entry with its own mapping and services. All outputs go into one HashMap
		 * keyed by service name, so a service called twice keeps the later result.
		 */
		@Override
		public SwapDto execute(SwapDto inSwapDto) {
			
			SwapDto returnSwap=new SwapDto(new HashMap<String,Object>());
			
			Map swapMap=(Map)(inSwapDto.getData());
			
			Map<String,String> oldMap=(Map)swapMap.get(OLD_MAP);
			
			TradeConverter converter=(TradeConverter)swapMap.get(CONVERTER);
			
			Map reqMap=BasicTypeUtil.mapConverterMap(converter.getConverterList(), oldMap);
			
			callServices(returnSwap, converter.getServiceList(), reqMap);
			
			// 按converFun逐项转换，并调用getService(转换名)中以&&分隔的服务
			for(Map.Entry<String, Map<String, String[]>> entry : converter.getConverFun().entrySet()){
				// Example: "svcA&&svcB" calls svcA then svcB.
				String[] services = converter.getService(entry.getKey()).split("&&");
				callServices(returnSwap, Arrays.asList(services), BasicTypeUtil.mapConverterMap(entry.getValue(), oldMap));
			}
			
			return returnSwap;
		}
		
		/**
		 * Each name is tried on its own: a failing, missing or empty name is logged and the loop
		 * goes on.
		 */
		private void callServices(SwapDto returnSwap, List<String> services, Map reqMap){
			
			Service serviceBean=null;
			
			for(String serviceName:services){
				try{
					if(!BasicTypeUtil.isStringEmpty(serviceName)){
						serviceBean=(Service)BeanLoader.getContext().getBean(serviceName);
						if(serviceBean!=null){
							((HashMap)returnSwap.getData()).put(serviceName, serviceBean.execute(new SwapDto(reqMap)));
						}else{
							LogUtil.error(logger, serviceName+" service not found");
						}
					}else{
						LogUtil.error(logger, serviceName+" is empty!");
					}
				}catch(Exception e){
					LogUtil.error(logger, serviceName+" service error!",e);
				}
			}
		}
		
	}

	/**
	 * Prints each part of "111&&g" split on "&&", the same split used for service strings.
	 */
	public static void main(String[] args) {
		String dd = "111&&g";
		for(String serviceName:dd.split("&&")){
			System.out.println("===:"+serviceName);
		}
		
	}
	
}
