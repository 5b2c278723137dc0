/*
 * Acts as a RocketMQ producer that is also a Component and registers itself by name in
 * RocketComponentFactory when it starts. It offers two send helpers, one plain and one that picks
 * a queue from an order id. Each helper logs the outcome and catches any exception, returning null
 * on failure. destroy() shuts the producer down and removes the registry entry.
 */
package com.garnonia.tsds.tool.template.component.rocketmq;

import com.garnonia.tsds.tool.template.component.Component;
import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.util.List;

import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.client.producer.MessageQueueSelector;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.common.message.Message;
import org.apache.rocketmq.common.message.MessageQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RocketProducerComponent extends DefaultMQProducer implements
		Component {
	private final Logger logger = LoggerFactory
			.getLogger(RocketProducerComponent.class);
	private String name = "UnknowRocketProducerComponent";
	private String charset = "UTF-8";

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	
	/**
	 * Returns the SendResult, or null on any exception, so callers must check for null. The log
	 * appends the byte array as an object reference, not its contents.
	 */
	public SendResult simpleSend(String topic,String tag,byte[] body){
		try {
			Message msg = new Message(topic,tag,body);
			SendResult result = this.send(msg);
			LogUtil.info(logger, new StringBuilder("Rocket Producer ")
					.append(this.getName())
					.append(" topic:").append(topic)
					.append(" or tag:").append(tag)
					.append(" or body").append(body)
					.append(" simple send success :")
					.append(result)
					.toString());
			return result;
		} catch (Exception e) {
			LogUtil.error(logger, new StringBuilder("Rocket Producer ")
					.append(this.getName())
					.append(" topic:").append(topic)
					.append(" or tag:").append(tag)
					.append(" or body").append(body)
					.append(" simple send error")
					.toString(), e);
		}
		return null;
	}
	
	public SendResult orderlySend(String topic,String tag,byte[] body,final int orderId){
		
		try {
			// The order id is first reduced to 0..9, then the selector takes that value modulo the
			// queue count. For example, -23 % 10 = -3, so the value is 3, and with 4 queues 3 % 4
			// picks queue 3. With more than ten queues, only queues 0 to 9 are ever chosen. The
			// same order id always maps to the same queue while the queue count stays the same.
			int qIndex = Math.abs(orderId % 10);
			Message msg = new Message(topic,tag,body);
			
			SendResult result = this.send(msg, new MessageQueueSelector() {
				@Override
				public MessageQueue select(List<MessageQueue> mqs, Message msg,
						Object arg) {
					Integer id = (Integer) arg;
					int index = id % mqs.size();
					return mqs.get(index);
				}
			}, qIndex);

			LogUtil.info(logger, new StringBuilder("Rocket Producer ")
					.append(this.getName())
					.append(" topic:").append(topic)
					.append(" or tag:").append(tag)
					.append(" or body").append(body)
					.append(" orderly send success :")
					.append(result)
					.toString());
			return result;
		} catch (Exception e) {
			LogUtil.error(logger, new StringBuilder("Rocket Producer ")
					.append(this.getName())
					.append(" topic:").append(topic)
					.append(" or tag:").append(tag)
					.append(" or body").append(body)
					.append(" orderly send error")
					.toString(), e);
		}
		return null;
	}

	@Override
	public void start() throws MQClientException {
		super.start();
		// Registered only after super.start() succeeds; a producer with a duplicate name replaces
		// the earlier entry.
		RocketComponentFactory.putProducer(this.getName(), this);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void pause() {
	}

	@Override
	public void destroy() {
		// Shuts down first and then removes the entry under the current name.
		this.shutdown();
		RocketComponentFactory.removeProducer(this.getName());
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public boolean isLocked() {
		return false;
	}

}
