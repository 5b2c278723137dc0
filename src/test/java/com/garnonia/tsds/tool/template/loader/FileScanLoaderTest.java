/*
 * Tests the template file loader. A new loader pointed at a temp folder and given the context's
 * pools must load schedules, dispatchers, converters and variables named after their files, skip
 * files that have not changed, reload one whose time moved, and load a single file by path. A
 * second test checks what the context's own loader loaded at start from the test templates folder.
 */
package com.garnonia.tsds.tool.template.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.garnonia.tsds.tool.template.ContextTestBase;
import com.garnonia.tsds.tool.template.converter.ConverterPool;
import com.garnonia.tsds.tool.template.converter.TradeConverter;
import com.garnonia.tsds.tool.template.dispatcher.DispatcherCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.variable.VariablePool;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

class FileScanLoaderTest extends ContextTestBase {
	/**
	 * The same folder the context's template property points at.
	 */
	private static final File TEMPLATES = new File("target/test-classes/templates");

	@Autowired
	private FileScanLoader fileScanLoader;

	@Test
	void loadsEachKindOnceUntilItsFileChanges(@TempDir File dir) throws Exception {
		FileScanLoader loader = new FileScanLoader();
		loader.setLoaderDir(dir.getPath());
		// Gives the new loader the pools the context's loader fills.
		loader.setSchedulePool(fileScanLoader.getSchedulePool());
		loader.setDispatcherPool(fileScanLoader.getDispatcherPool());
		loader.setConverterPool(fileScanLoader.getConverterPool());
		loader.setVariablePool(fileScanLoader.getVariablePool());
		// Two copies of one schedule under different names show the registry key is the file's
		// base name.
		copy("SampleSchedule.schedule", new File(dir, "ScanA.schedule"));
		copy("SampleSchedule.schedule", new File(dir, "ScanB.schedule"));
		copy("DelayDispatcher.dispatcher", new File(dir, "ScanDispatcher.dispatcher"));
		File converter = copy("SampleConverter.converter", new File(dir, "ScanConverter.converter"));
		copy("SampleVariable.variable", new File(dir, "ScanVariable.variable"));

		loader.updateAnyNewFile();
		assertFalse(ScheduleCallablePool.getScheduleMap("ScanA").isEmpty());
		assertFalse(ScheduleCallablePool.getScheduleMap("ScanB").isEmpty());
		// cloneDispatcher returns a fresh list; this dispatcher template gives two entries.
		assertEquals(2, DispatcherCallablePool.cloneDispatcher("ScanDispatcher", new HashMap()).size());
		assertEquals(Arrays.asList("sampleService"), ConverterPool.getTradeConverter("ScanConverter").getServiceList());
		assertEquals(2, VariablePool.getStreamVariable("ScanVariable").getQry().size());

		// The replacement stays after a second scan because an unchanged file is not read again.
		TradeConverter kept = new TradeConverter();
		ConverterPool.putTradeConverter("ScanConverter", kept);
		loader.updateAnyNewFile();
		assertSame(kept, ConverterPool.getTradeConverter("ScanConverter"));

		Files.write(converter.toPath(), "name=ScanConverter\nvalue=A,a\nservice=otherService\n".getBytes(StandardCharsets.UTF_8));
		// The modification time is pushed two seconds ahead so the reload does not depend on the
		// file system's time resolution.
		converter.setLastModified(converter.lastModified() + 2000);
		loader.updateAnyNewFile();
		assertEquals(Arrays.asList("otherService"), ConverterPool.getTradeConverter("ScanConverter").getServiceList());

		// Sits in a subfolder; updateAFile loads it directly by path.
		File single = copy("SampleVariable.variable", new File(dir, "other/Single.variable"));
		loader.updateAFile(single);
		assertNotNull(VariablePool.getStreamVariable("Single"));
	}

	@Test
	void olderLoaderLoadsTasksFiltersAndVarsAtStart() throws Exception {
		// These names come from files in the context's templates folder loaded when the context
		// started.
		assertFalse(ScheduleCallablePool.getScheduleMap("OldTask").isEmpty());
		assertEquals(1, DispatcherCallablePool.cloneDispatcher("FinFilter", new HashMap()).size());
		assertEquals(15, ConverterPool.getTradeConverter("fin").getPriority());
		assertEquals(2, VariablePool.getStreamVariable("OldVar").getQry().size());
	}

	/**
	 * Parent folders are made first; Files.copy fails if the target exists, so each name is used
	 * once per temp folder.
	 */
	private static File copy(String template, File to) throws Exception {
		to.getParentFile().mkdirs();
		Files.copy(new File(TEMPLATES, template).toPath(), to.toPath());
		return to;
	}
}
