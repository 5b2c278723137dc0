/*
 * Tests the RocketMQ producer and consumer components against the embedded broker: components
 * started and stopped together by the life cycle, a producer with no reachable name server, and a
 * concurrent listener fed a bad batch directly. Consumers hand each decoded message map to a
 * dispatcher that puts it on one queue the test polls, so each assertion reads the next delivered
 * message.
 */
package com.garnonia.tsds.tool.template.component.rocketmq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnonia.tsds.tool.template.EmbeddedRocketMq;
import com.garnonia.tsds.tool.template.component.Component;
import com.garnonia.tsds.tool.template.component.CoreLifeCycle;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.client.producer.SendStatus;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;
import org.apache.rocketmq.common.message.MessageExt;
import org.junit.jupiter.api.Test;

class RocketComponentTest {
	/**
	 * JUnit makes a new instance per test method, so tests do not see each other's messages.
	 */
	private final BlockingQueue<Map> dispatched = new LinkedBlockingQueue<>();

	private RocketConsumerComponent consumer(String topic, String listenerType) throws Exception {
		// The topic is created first so the consumer can subscribe to existing queues.
		EmbeddedRocketMq.createTopic(topic);
		RocketConsumerComponent consumer = new RocketConsumerComponent();
		consumer.setName(topic + "Consumer");
		consumer.setNamesrvAddr(EmbeddedRocketMq.namesrvAddr());
		// Name and group both derive from the topic, so the two consumers never share a group.
		consumer.setConsumerGroup(topic + "_group");
		consumer.setSubscription(Collections.singletonMap(topic, "*"));
		consumer.setConsumeListenerType(listenerType);
		// A new group starts at the oldest message, so a send made before the consumer registers
		// is still delivered.
		consumer.setDldsConsumeFromWhere("CONSUME_FROM_FIRST_OFFSET");
		consumer.setDispatcher(data -> dispatched.add((Map) data));
		return consumer;
	}

	@Test
	void producerSendsReachConsumersStartedByTheLifeCycle() throws Exception {
		RocketConsumerComponent concurrently = consumer("ConcurrentTopic", "CONCURRENTLY");
		RocketConsumerComponent orderly = consumer("OrderlyTopic", "ORDERLY");
		RocketProducerComponent producer = new RocketProducerComponent();
		producer.setName("testProducer");
		producer.setProducerGroup("test_producer");
		producer.setNamesrvAddr(EmbeddedRocketMq.namesrvAddr());
		// Insertion order is kept: consumers, then the producer.
		Map<String, Component> components = new LinkedHashMap<>();
		components.put("concurrently", concurrently);
		components.put("orderly", orderly);
		components.put("producer", producer);
		CoreLifeCycle lifeCycle = new CoreLifeCycle();
		lifeCycle.setComponentServices(components);

		lifeCycle.startup();
		// destroy sits in finally so the components stop even when an assertion fails.
		try {
			// startup registers each component in the factory by its configured name.
			assertSame(concurrently, RocketComponentFactory.getConsumer("ConcurrentTopicConsumer"));
			assertSame(producer, RocketComponentFactory.getProducer("testProducer"));
			// The instance name starts with the group and an underscore.
			assertTrue(concurrently.getInstanceName().startsWith("ConcurrentTopic_group_"));
			assertEquals(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET, concurrently.getConsumeFromWhere());

			SendResult sent = producer.simpleSend("ConcurrentTopic", "tagA", body("{\"card\":\"1\"}"));
			assertEquals(SendStatus.SEND_OK, sent.getSendStatus());
			// Waits up to 15 seconds; on timeout poll gives null and the next line fails.
			Map map = dispatched.poll(15, TimeUnit.SECONDS);
			assertEquals("1", map.get("card"));
			// The message tag arrives in the map under TAGS, beside the JSON fields.
			assertEquals("tagA", map.get("TAGS"));

			// The last argument picks queue 3, which exists because createTopic made four queues.
			sent = producer.orderlySend("OrderlyTopic", "tagB", body("{\"card\":\"2\"}"), 3);
			assertEquals(3, sent.getMessageQueue().getQueueId());
			map = dispatched.poll(15, TimeUnit.SECONDS);
			assertEquals("2", map.get("card"));
			assertEquals("tagB", map.get("TAGS"));
		} finally {
			lifeCycle.destroy();
		}
		// destroy also unregisters both components from the factory.
		assertNull(RocketComponentFactory.getConsumer("ConcurrentTopicConsumer"));
		assertNull(RocketComponentFactory.getProducer("testProducer"));
	}

	@Test
	void sendWithoutANameServerAnswersNull() throws Exception {
		RocketProducerComponent producer = new RocketProducerComponent();
		producer.setName("lonelyProducer");
		producer.setProducerGroup("lonely_producer");
		// Nothing listens on loopback port 1, so every route lookup fails.
		producer.setNamesrvAddr("127.0.0.1:1");
		// A one-second timeout keeps the failing sends short.
		producer.setSendMsgTimeout(1000);
		producer.start();
		try {
			// Both send forms answer null instead of throwing.
			assertNull(producer.simpleSend("NoTopic", "tag", body("{}")));
			assertNull(producer.orderlySend("NoTopic", "tag", body("{}"), 1));
		} finally {
			producer.destroy();
		}
	}

	@Test
	void aConcurrentBatchThatFailsIsConsumedAgainLater() {
		RocketConsumerComponent consumer = new RocketConsumerComponent();
		MessageExt notJson = new MessageExt();
		notJson.setTags("tagA");
		notJson.setBody(body("card=1"));
		MessageExt json = new MessageExt();
		json.setTags("tagA");
		json.setBody(body("{\"card\":\"2\"}"));

		// ConcurrentlyListener is an inner class, so it needs a consumer instance; no broker or
		// context is involved.
		ConsumeConcurrentlyStatus status = consumer.new ConcurrentlyListener(data -> dispatched.add((Map) data), "UTF-8")
				.consumeMessage(Arrays.asList(notJson, json), null);
		// One message that is not JSON makes the whole batch come back as RECONSUME_LATER, even
		// though the second one parses.
		assertEquals(ConsumeConcurrentlyStatus.RECONSUME_LATER, status);
	}

	private static byte[] body(String json) {
		return json.getBytes(StandardCharsets.UTF_8);
	}
}
