/*
 * Shares one Spring Boot context on a random port among test classes that extend it, loading
 * templates from the build's test output folder. Before the context starts, the static block
 * writes an XML message into the ISC queue folder, and the RocketMQ name server address is fed in
 * as a property, starting the embedded broker on first use. An extra bean adds a Service bound to
 * the OldTask schedule and the injected environment pool.
 */
package com.garnonia.tsds.tool.template;

import com.garnonia.tsds.tool.template.client.EnvironmentPool;
import com.garnonia.tsds.tool.template.service.Service;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** The program's context, one for all tests that extend this, with the templates of test resources. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
		properties = "template.filescan.loaderDir=target/test-classes/templates")
@Import(ContextTestBase.TaskService.class)
public abstract class ContextTestBase {

	// an ISC message already waiting when the context starts, for TaskConverter and the .task schedule OldTask
	static {
		try {
			// With the isc.queue.dir property unset the parent is null, and the folder resolves to
			// "0" in the working directory.
			File queue = new File(System.getProperty("isc.queue.dir"), "0");
			// The return value is ignored, so an existing folder is not an error.
			queue.mkdirs();
			// Files.write replaces any earlier file of the same name, so reruns leave exactly one
			// waiting message.
			Files.write(new File(queue, "waiting.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><service version=\"2.0\">"
					+ "<ROUTE attr=\"s,13\">TaskConverter</ROUTE><BODY><CARD_NBR attr=\"s,19\">6225880000000009</CARD_NBR></BODY>"
					+ "</service>").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			// An unchecked exception here fails class initialisation, so no test in the subclass
			// runs.
			throw new IllegalStateException(e);
		}
	}

	@DynamicPropertySource
	static void rocketMq(DynamicPropertyRegistry registry) throws Exception {
		// The address is computed here, before registration, so a broker that fails to start fails
		// the context setup at once; later calls return the cached address.
		String namesrvAddr = EmbeddedRocketMq.namesrvAddr();
		registry.add("rocketmq.namesrvAddr", () -> namesrvAddr);
	}

	static class TaskService {
		@Bean
		Service taskService(EnvironmentPool environmentPool) {
			// Built by hand, not scanned: the injected environment pool is the same object the
			// other beans share, and IscComponentTest expects the waiting message to end at
			// OldTask.
			Service service = new Service();
			service.setScheduleName("OldTask");
			service.setEnvMap(environmentPool);
			return service;
		}
	}
}
