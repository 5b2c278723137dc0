/*
 * Holds static name-keyed registries of started RocketMQ consumers and producers. The components
 * add themselves after start() and remove themselves on destroy(), so other code can look them up
 * by name.
 */
package com.garnonia.tsds.tool.template.component.rocketmq;

import java.util.HashMap;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.producer.DefaultMQProducer;

public class RocketComponentFactory {
	
	private static HashMap<String,DefaultMQPushConsumer> consumerMap = new HashMap<String,DefaultMQPushConsumer>();
	private static HashMap<String,DefaultMQProducer> producerMap = new HashMap<String,DefaultMQProducer>();
	
	/**
	 * Returns the entry previously stored under the key, or null. A second component with the same
	 * name replaces the first.
	 */
	public static DefaultMQPushConsumer putConsumer(String key, DefaultMQPushConsumer comp) {
		return consumerMap.put(key, comp);
	}
	
	public static DefaultMQPushConsumer getConsumer(String key) {
		return consumerMap.get(key);
	}
	
	public static DefaultMQPushConsumer removeConsumer(String key) {
		return consumerMap.remove(key);
	}
	
	public static DefaultMQProducer putProducer(String key, DefaultMQProducer comp) {
		return producerMap.put(key, comp);
	}
	
	public static DefaultMQProducer getProducer(String key) {
		return producerMap.get(key);
	}
	
	public static DefaultMQProducer removeProducer(String key) {
		return producerMap.remove(key);
	}
	
}
