/*
 * End-to-end tests in the shared context: an XML service message placed in the ISC queue folder
 * must reach a schedule step, where Probe records what it got.
 */
package com.garnonia.tsds.tool.template.component.isc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnonia.tsds.tool.template.ContextTestBase;
import com.garnonia.tsds.tool.template.Probe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class IscComponentTest extends ContextTestBase {

	@Test
	void esbMessageFromTheQueueRunsThroughToTheSchedule() throws Exception {
		// Clears earlier records so take sees only this message.
		Probe.clear("SampleSchedule");
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><service version=\"2.0\">"
				+ "<SYS_HEAD><SERVICE_CODE attr=\"s,30\">0001</SERVICE_CODE></SYS_HEAD>"
				+ "<BODY><CARD_NBR attr=\"s,19\">6225880000000001</CARD_NBR><AMOUNT attr=\"s,12\">100.00</AMOUNT></BODY>"
				+ "</service>";
		File queue = new File(System.getProperty("isc.queue.dir"), "0");
		// Written beside the queue folder and then moved in atomically on the same file system, so
		// the component never reads a half-written file.
		File tmp = new File(queue.getParentFile(), "msg.tmp");
		Files.write(tmp.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		Files.move(tmp.toPath(), new File(queue, "msg.xml").toPath(), StandardCopyOption.ATOMIC_MOVE);

		// The test expects CARD_NBR and AMOUNT from the body to arrive as card and amount.
		Map<String, Object> expected = new HashMap<>();
		expected.put("card", "6225880000000001");
		expected.put("amount", "100.00");
		assertEquals(expected, Probe.take("SampleSchedule"));
	}

	@Test
	void messageWaitingAtStartReachesATaskSchedule() throws Exception {
		// Uses the message the base class wrote before the context started.
		assertEquals(Collections.singletonMap("card", "6225880000000009"), Probe.take("OldTask"));
	}
}
