/*
 * Tests Service running a schedule. Steps are keyed by number and run in ascending key order, the
 * callables under one key run in parallel, and each step's parameter map carries the request, a
 * temporary map and the environment map. A step's end logic decides from its callables' result
 * codes whether the next step runs.
 */
package com.garnonia.tsds.tool.template.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnonia.tsds.tool.template.ContextTestBase;
import com.garnonia.tsds.tool.template.client.EnvironmentPool;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.service.schedule.BaseCallable;
import com.garnonia.tsds.tool.template.service.schedule.EndLogic;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleCallablePool;
import com.garnonia.tsds.tool.template.service.schedule.ScheduleMap;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ServiceTest extends ContextTestBase {

	@Autowired
	private EnvironmentPool environmentPool;

	/**
	 * Returns a SwapDto carrying only the function's result as its code.
	 */
	static class Step extends BaseCallable {
		private final Function<Map, Integer> body;

		Step(Function<Map, Integer> body) {
			this.body = body;
		}

		@Override
		public SwapDto execute(SwapDto inSwapDto) {
			return new SwapDto(body.apply((Map) inSwapDto.getData()), null, null);
		}
	}

	/**
	 * The schedule pool is static and shared, so each case registers under its own name before
	 * building a Service bound to it.
	 */
	private Service service(String scheduleName, ScheduleMap scheduleMap) {
		ScheduleCallablePool.putScheduleMap(scheduleName, scheduleMap);
		Service service = new Service();
		service.setScheduleName(scheduleName);
		service.setEnvMap(environmentPool);
		return service;
	}

	@Test
	void stepsRunInKeyOrderWithParallelCallablesAndSharedMaps() {
		// Count of 2: each parallel callable counts down and then waits, so both return 9 only if
		// they ran at the same time; otherwise the wait ends after 2 seconds with -1.
		CountDownLatch both = new CountDownLatch(2);
		Function<Map, Integer> parallel = param -> {
			both.countDown();
			try {
				return both.await(2, TimeUnit.SECONDS) ? 9 : -1;
			} catch (InterruptedException e) {
				return -1;
			}
		};
		Map<String, Object> seen = new HashMap<>();
		ScheduleMap scheduleMap = new ScheduleMap();
		// Key 2 is added before key 1, so seeing key 1 run first shows the order comes from the
		// keys, not from insertion.
		scheduleMap.putSchedule(2, 3000L, EndLogic.ALLSUCCESS);
		scheduleMap.putCallable(2, new Step(param -> {
			seen.putAll(param);
			return 9;
		}));
		scheduleMap.putSchedule(1, 3000L, EndLogic.ALLSUCCESS);
		scheduleMap.putCallable(1, new Step(parallel));
		scheduleMap.putCallable(1, new Step(param -> {
			((Map) param.get("tmpMap")).put("first", "done");
			return parallel.apply(param);
		}));

		Map<String, Object> req = new HashMap<>();
		req.put("card", "1");
		SwapDto result = service("OrderedSchedule", scheduleMap).execute(new SwapDto(req));

		assertEquals(9, result.getCode());
		// The step parameter holds the request data under reqMap and the pool's own map under
		// envMap.
		assertEquals(req, seen.get("reqMap"));
		assertSame(environmentPool.getEnvironmentMap(), seen.get("envMap"));
		// The test expects context startup to have put a rocketProducer entry in the environment.
		assertTrue(environmentPool.getEnvironmentMap().containsKey("rocketProducer"));
		assertEquals("done", ((Map) seen.get("tmpMap")).get("first"));
	}

	@Test
	void endLogicDecidesWhetherTheNextStepRuns() {
		// With these codes, ALLSUCCESS runs the next step only for 9,9; ALLFAIL only for -1,0;
		// SUCCESSFAIL for 9,-1 but not for 9,9 or -1,-1; ALLEND and NOTECARE run it even with a
		// failing -1.
		assertNextStep(EndLogic.ALLSUCCESS, true, 9, 9);
		assertNextStep(EndLogic.ALLSUCCESS, false, 9, -1);
		assertNextStep(EndLogic.ALLFAIL, true, -1, 0);
		assertNextStep(EndLogic.ALLFAIL, false, 9, -1);
		assertNextStep(EndLogic.SUCCESSFAIL, true, 9, -1);
		assertNextStep(EndLogic.SUCCESSFAIL, false, 9, 9);
		assertNextStep(EndLogic.SUCCESSFAIL, false, -1, -1);
		assertNextStep(EndLogic.ALLEND, true, 9, -1);
		assertNextStep(EndLogic.NOTECARE, true, -1, -1);
	}

	/**
	 * Step 1 gets one callable per code, and step 2 records that it ran; the failure message names
	 * the end logic and codes.
	 */
	private void assertNextStep(EndLogic endLogic, boolean runs, int... codes) {
		ScheduleMap scheduleMap = new ScheduleMap();
		scheduleMap.putSchedule(1, 3000L, endLogic);
		for (int code : codes) {
			scheduleMap.putCallable(1, new Step(param -> code));
		}
		boolean[] ran = new boolean[1];
		scheduleMap.putSchedule(2, 3000L, EndLogic.NOTECARE);
		scheduleMap.putCallable(2, new Step(param -> {
			ran[0] = true;
			return 9;
		}));
		// Repeated end logics reuse the name, replacing the earlier schedule in the pool.
		SwapDto result = service("EndLogic" + endLogic, scheduleMap).execute(new SwapDto(new HashMap()));
		assertEquals(runs, ran[0], endLogic + " " + java.util.Arrays.toString(codes));
		// The overall result succeeds exactly when step 2 ran.
		assertEquals(runs, result.isSuccess(), endLogic + " " + java.util.Arrays.toString(codes));
	}
}
