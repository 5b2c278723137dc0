/*
 * Runs against the started application through TestRestTemplate. It checks that a template
 * endpoint answers and that updateAnyNewFile picks up template files dropped into the templates
 * directory of the test output, registering a valid one and answering ERROR for one with broken
 * source.
 */
package com.garnonia.tsds.tool.template.window;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnonia.tsds.tool.template.ContextTestBase;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

class FileLoaderControllerTest extends ContextTestBase {

	@Autowired
	private TestRestTemplate rest;

	@Test
	void helloAndUpdateLoadNewTemplatesOrAnswerError() throws Exception {
		assertEquals("helloTemp", rest.getForObject("/template/helloTemp", String.class));

		File dir = new File("target/test-classes/templates");
		File added = new File(dir, "AddedByUpdate.schedule");
		File broken = new File(dir, "Broken.schedule");
		try {
			// The copy reuses the OldTask.task content under a .schedule name; the new schedule is
			// then looked up by the file name without its extension.
			Files.copy(new File(dir, "OldTask.task").toPath(), added.toPath());
			JSONObject answer = JSON.parseObject(rest.getForObject("/template/updateAnyNewFile", String.class));
			assertEquals(9, answer.getIntValue("code"));
			assertFalse(ScheduleCallablePool.getScheduleMap("AddedByUpdate").isEmpty());

			// A truncated method header, so loading this file fails and the endpoint must report
			// ERROR instead of throwing.
			Files.write(broken.toPath(), "public static int releaseSchedule( {".getBytes(StandardCharsets.UTF_8));
			answer = JSON.parseObject(rest.getForObject("/template/updateAnyNewFile", String.class));
			assertEquals("ERROR", answer.getString("msg"));
		} finally {
			// Deleting both files in finally keeps them from being picked up by later tests or
			// runs.
			added.delete();
			broken.delete();
		}
	}
}
