package com.garnonia.tsds.tool.template;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** The program's context, one for all tests that extend this, with the templates of test resources. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
		properties = "template.filescan.loaderDir=target/test-classes/templates")
public abstract class ContextTestBase {

	@DynamicPropertySource
	static void rocketMq(DynamicPropertyRegistry registry) throws Exception {
		String namesrvAddr = EmbeddedRocketMq.namesrvAddr();
		registry.add("rocketmq.namesrvAddr", () -> namesrvAddr);
	}
}
