/*
 * Runs the context's delay dispatcher on flat message maps and uses Probe to check which schedule
 * steps receive mapped data.
 */
package com.garnonia.tsds.tool.template.dispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnonia.tsds.tool.template.ContextTestBase;
import com.garnonia.tsds.tool.template.Probe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DelayDispatcherTest extends ContextTestBase {

	@Autowired
	private DelayDispatcher delayDispatcher;

	@Test
	void highestResultsConvertersReachTheirServices() throws Exception {
		Probe.clear("SampleSchedule");
		Map<String, Object> msg = new HashMap<>();
		// The route value lists two converter names joined by ===.
		msg.put("ROUTE", "SampleConverter===fin");
		msg.put("LOW", "1");
		msg.put("BODY.CARD_NBR", "6225880000000001");
		msg.put("BODY.AMOUNT", "100.00");
		msg.put("BODY.ACCT", "6222000000000002");
		delayDispatcher.doDispatch(msg);

		// Collected in a set, since the two services may finish in either order.
		Set<Map> received = new HashSet<>();
		received.add(Probe.take("SampleSchedule"));
		received.add(Probe.take("SampleSchedule"));
		Map<String, Object> sample = new HashMap<>();
		sample.put("card", "6225880000000001");
		sample.put("amount", "100.00");
		Map<String, Object> fin = new HashMap<>();
		fin.put("acct", "6222000000000002");
		// The first map comes from the sample converter's card and amount, the second from the
		// account alone.
		assertEquals(new HashSet<>(java.util.Arrays.asList(sample, fin)), received);
		// LowConverter's code 5 lost to 9
		assertTrue(Probe.isEmpty("SampleSchedule"));
	}

	@Test
	void nothingIsDispatchedWithoutAPositiveResult() throws Exception {
		Probe.clear("SampleSchedule");
		Map<String, Object> msg = new HashMap<>();
		// Only an amount and no route; the test expects no converter to give a positive result, so
		// nothing reaches the schedule.
		msg.put("BODY.AMOUNT", "1.00");
		delayDispatcher.doDispatch(msg);
		assertTrue(Probe.isEmpty("SampleSchedule"));
	}
}
