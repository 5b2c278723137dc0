/*
 * Acts as a RocketMQ push consumer that is also a Component. start() picks an orderly or a
 * concurrent listener from consumeListenerType, starts the client, and registers itself in
 * RocketComponentFactory under its name. Each listener decodes a message body in the charset and
 * parses it as a JSON object. It merges that object over the message's properties and passes the
 * merged map to the Dispatcher. Set the dispatcher, charset and listener type before start(),
 * because each listener copies them when it is built. destroy() shuts the client down and
 * unregisters it.
 */
package com.garnonia.tsds.tool.template.component.rocketmq;

import com.alibaba.fastjson.JSON;
import com.garnonia.tsds.tool.template.component.Component;
import com.garnonia.tsds.tool.template.dispatcher.Dispatcher;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;
import com.garnonia.tsds.tool.template.utils.CountTime;
import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.ConsumeOrderlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeOrderlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.consumer.listener.MessageListenerOrderly;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;
import org.apache.rocketmq.common.message.MessageExt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RocketConsumerComponent extends DefaultMQPushConsumer implements
		Component {
	private final Logger logger = LoggerFactory
			.getLogger(RocketConsumerComponent.class);
	private String name = "UnknowRocketConsumerComponent";
	private String charset = "UTF-8";
	private Dispatcher dispatcher;
	/**
	 * Only the exact string "ORDERLY" selects the orderly listener; null or any other value gives
	 * the concurrent one.
	 */
	private String consumeListenerType; // CONCURRENTLY,ORDERLY
	private String dldsConsumeFromWhere;

	@Override
	public void setConsumerGroup(String consumerGroup) {
		String instance = consumerGroup;
		try {
			if (BasicTypeUtil.isStringEmpty(instance)) {
				instance = "DEFAULT";
			}
			instance = new StringBuilder(instance).append("_")
					.append(InetAddress.getLocalHost().getHostAddress())
					.toString();
		} catch (UnknownHostException e) {
			// This runs when the host lookup fails. It uses the COMPUTERNAME environment variable
			// instead; if that variable is unset, StringBuilder appends the text "null".
			instance = new StringBuilder(instance).append("_")
					.append(System.getenv().get("COMPUTERNAME")).toString();
		}
		this.setInstanceName(instance);
		super.setConsumerGroup(consumerGroup);
	}

	public String getDldsConsumeFromWhere() {
		return dldsConsumeFromWhere;
	}

	public void setDldsConsumeFromWhere(String consumeFromWhere) {
		// A value that matches none of the three enum names, including null, falls back to
		// CONSUME_FROM_FIRST_OFFSET. The raw string is still stored for the getter.
		ConsumeFromWhere cfw = ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET;
		if (ConsumeFromWhere.CONSUME_FROM_LAST_OFFSET.name().equals(
				consumeFromWhere)) {
			cfw = ConsumeFromWhere.CONSUME_FROM_LAST_OFFSET;
		}
		if (ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET.name().equals(
				consumeFromWhere)) {
			cfw = ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET;
		}
		if (ConsumeFromWhere.CONSUME_FROM_TIMESTAMP.name().equals(
				consumeFromWhere)) {
			cfw = ConsumeFromWhere.CONSUME_FROM_TIMESTAMP;
		}
		this.dldsConsumeFromWhere = consumeFromWhere;
		this.setConsumeFromWhere(cfw);
	}

	/**
	 * Because of the inner try, a message that fails is logged and skipped, and the rest of the
	 * batch goes on. The batch returns SUCCESS unless something escapes the per-message catch; in
	 * that case it returns SUSPEND_CURRENT_QUEUE_A_MOMENT.
	 */
	class OrderlyListener implements MessageListenerOrderly {

		private String charset = "UTF-8";
		private Dispatcher dispatcher;

		public OrderlyListener(Dispatcher d, String charset) {
			this.dispatcher = d;
			this.charset = charset;
		}

		public ConsumeOrderlyStatus consumeMessage(List<MessageExt> msgs,
				ConsumeOrderlyContext context) {
			try {
				String inmsg = null;
				// One CountTime is shared across the batch, and markStart is called again for each
				// message, so each logged time covers a single message.
				CountTime countTime = new CountTime();
				for (MessageExt msg : msgs) {
					try {
						countTime.markStart();
						inmsg = new String(msg.getBody(), charset);
						LogUtil.info(logger,
								new StringBuilder().append("RocketMq ")
										.append(getName()).append(" :")
										.append(msg).append("BODY:")
										.append(inmsg).toString());

						// Properties go in first and the JSON fields second, so a JSON key
						// overwrites a property of the same name. For example, property KEYS=a and
						// body {"KEYS":"b"} give KEYS=b.
						Map<String, Object> map = new HashMap<String, Object>();
						map.putAll(msg.getProperties());
						map.putAll((Map<String, Object>) JSON.parseObject(
								inmsg, Map.class));

						dispatcher.doDispatch(map);

						LogUtil.info(
								logger,
								new StringBuilder("RocketMq ").append(getName())
										.append(" process time :")
										.append(countTime.countTime())
										.toString());
					} catch (UnsupportedEncodingException e) {
						LogUtil.error(logger, new StringBuilder()
								.append("RocketMq ").append(getName())
								.append(" :").append(msg).append("BODY:")
								.append(inmsg).toString(), e);
					} catch (Exception e) {
						LogUtil.error(logger, new StringBuilder()
								.append("RocketMq ").append(getName())
								.append(" :").append(msg).append("BODY:")
								.append(inmsg).toString(), e);
					}
				}

			} catch (Throwable e) {
				LogUtil.error(logger, new StringBuilder("RocketMq ").append(getName())
						.append(" consume error").toString(), e);
				return ConsumeOrderlyStatus.SUSPEND_CURRENT_QUEUE_A_MOMENT;
			}
			return ConsumeOrderlyStatus.SUCCESS;
		}

	}

	/**
	 * There is no per-message catch. The first failure stops the batch and returns RECONSUME_LATER
	 * for the whole batch, so messages already dispatched in that batch can be delivered again. It
	 * logs through its own logger, named after this inner class.
	 */
	class ConcurrentlyListener implements MessageListenerConcurrently {
		private final Logger logger = LoggerFactory
				.getLogger(ConcurrentlyListener.class);
		private Dispatcher dispatcher;
		private String charset;

		public ConcurrentlyListener(Dispatcher d, String charset) {
			this.dispatcher = d;
			this.charset = charset;
		}

		public ConsumeConcurrentlyStatus consumeMessage(List<MessageExt> msgs,
				ConsumeConcurrentlyContext context) {
			try {
				CountTime countTime = new CountTime();
				String inmsg = null;
				for (MessageExt msg : msgs) {
					countTime.markStart();
					inmsg = new String(msg.getBody(), charset);
					LogUtil.info(logger,
							new StringBuilder().append("RocketMq ")
									.append(getName()).append(" :").append(msg)
									.append("BODY:").append(inmsg)
									.toString());
					Map<String, Object> map = new HashMap<String, Object>();
					map.putAll(msg.getProperties());
					map.putAll((Map<String, Object>) JSON.parseObject(inmsg,
							Map.class));

					dispatcher.doDispatch(map);

					LogUtil.info(
							logger,
							new StringBuilder("RocketMq ").append(getName())
									.append(" process time :")
									.append(countTime.countTime()).toString());
				}

			} catch (Throwable e) {
				LogUtil.error(logger, new StringBuilder("RocketMq ").append(getName())
						.append(" consume error").toString(), e);
				return ConsumeConcurrentlyStatus.RECONSUME_LATER;
			}
			return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
		}
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public String getConsumeListenerType() {
		return consumeListenerType;
	}

	public void setConsumeListenerType(String consumeListenerType) {
		this.consumeListenerType = consumeListenerType;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public void start() throws MQClientException {
		// Listener fields are read at this point; changing them after start() has no effect on the
		// running listener.
		if ("ORDERLY".equals(this.getConsumeListenerType())) {
			this.setMessageListener(new OrderlyListener(getDispatcher(),
					getCharset()));
		} else {
			this.setMessageListener(new ConcurrentlyListener(dispatcher,
					charset));
		}
		super.start();
		// Registration happens only after super.start() returns, so a start that throws leaves
		// nothing in the registry.
		RocketComponentFactory.putConsumer(this.getName(), this);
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
		// Shuts the client down before removing the registry entry, which is keyed by the current
		// name; renaming after start() leaves the old entry in place.
		shutdown();
		RocketComponentFactory.removeConsumer(this.getName());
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
