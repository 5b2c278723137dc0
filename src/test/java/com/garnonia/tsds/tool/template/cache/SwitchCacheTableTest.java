/*
 * Tests for the cache tables: the factory returns one instance per name whatever extra arguments
 * follow, and a switchable table serves a live map while a back map is filled and later swapped
 * in.
 */
package com.garnonia.tsds.tool.template.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SwitchCacheTableTest {

	@Test
	void oneInstanceAName() {
		// The name alone decides the instance; a second call with extra arguments does not build a
		// new one.
		assertSame(CacheTableFactory.getSimpleInstance("cards"), CacheTableFactory.getSimpleInstance("cards", true));
		assertSame(CacheTableFactory.getSwitchInstance("cards"), CacheTableFactory.getSwitchInstance("cards", true, 16, 0.75f));
	}

	@Test
	void switchingServesTheNewDataAndHandsBackTheOld() {
		SwitchCacheTable<Integer> table = new SwitchCacheTable<>(true);
		table.put("a", 1);
		// putBackValue fills the back map, which get cannot see until a switch.
		table.putBackValue("b", 2);
		assertNull(table.get("b"));

		// After switchCacheEqual the test expects only b to be visible, so the earlier live entry
		// a is gone.
		table.switchCacheEqual();
		assertEquals(Collections.singletonMap("b", 2), table.getAllData());

		table.putBackValue("c", 3);
		// switchCache returns the map that was live, holding b, and from then on serves the back
		// map holding c.
		Map<String, Integer> old = table.switchCache();
		assertEquals(Collections.singletonMap("b", 2), old);
		assertEquals(Integer.valueOf(3), table.get("c"));

		// refreshCache installs the given map as live and returns the one it replaced, so c leaves
		// and d arrives.
		old = table.refreshCache(Collections.singletonMap("d", 4));
		assertEquals(Integer.valueOf(3), old.get("c"));
		assertEquals(Integer.valueOf(4), table.get("d"));
		assertNull(table.get("c"));
	}

	@Test
	void concurrentRefreshesAndSwitchesHandEachValueBackOnce() throws Exception {
		SwitchCacheTable<Integer> table = new SwitchCacheTable<>(true);
		AtomicInteger handedBack = new AtomicInteger();
		Runnable updates = () -> {
			for (int i = 0; i < 20000; i++) {
				Map<String, Integer> old = i % 2 == 0
						? table.refreshCache(Collections.singletonMap(Thread.currentThread().getName() + i, i)) : table.switchCache();
				handedBack.addAndGet(old.size());
			}
		};
		Thread first = new Thread(updates, "first");
		Thread second = new Thread(updates, "second");
		first.start();
		second.start();
		first.join();
		second.join();
		// Each thread runs 20000 loops and half are refreshes adding one unique key, so 2 threads
		// times 10000 gives 20000 entries; each must be handed back exactly once or still be live,
		// so a lost or doubled entry changes the sum.
		assertEquals(20000, handedBack.get() + table.getAllData().size());
	}
}
