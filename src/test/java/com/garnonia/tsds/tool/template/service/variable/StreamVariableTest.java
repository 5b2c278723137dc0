/*
 * Checks how StreamVariable, configured from spec strings and init, returns typed values for one
 * request from a cube kept as a JSON file. The file nests namespace, dim, key, stat, ref and
 * window, with an extra level named after the udf for the distinct entry. The DaemonClient reads
 * it through its file URL and is shut down at the end.
 */
package com.garnonia.tsds.tool.template.service.variable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnonia.tsds.tool.template.client.stream.DaemonClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamVariableTest {

	@Test
	void varsAreReadFromTheCubeByTypeOrDefault(@TempDir File dir) throws Exception {
		File cube = new File(dir, "cube.json");
		Files.write(cube.toPath(), ("{\"card_ns\":{\"card\":{\"6225+01\":{"
				+ "\"count\":{\"0\":{\"1d\":3}},\"sum\":{\"0\":{\"1d\":1234567890123}},\"last\":{\"0\":{\"1h\":\"shop\"}},"
				+ "\"hist\":{\"0\":{\"1d\":[1,2]}},\"obj\":{\"0\":{\"1d\":{\"a\":1}}},\"distinct\":{\"0\":{\"myudf\":{\"1d\":7}}}"
				+ "}}}}").getBytes(StandardCharsets.UTF_8));
		StreamVariable sv = new StreamVariable();
		// The expected results show that each value is stored under the name after the arrow, not
		// the one before the equals sign: udf=...->noUdf comes back as p.noUdf. A value after ? is
		// used when the cube has no entry.
		sv.setScVar(Arrays.asList("key=card_ns:card:$card+01", "count=count:0:1d->count(int)?0",
				"sum=sum:0:1d->sum(long)?0", "last=last:0:1h->last(String)?none", "hist=hist:0:1d->hist(list)",
				"obj=obj:0:1d->obj(Object)", "distinct=distinct:0:1d->distinct(int)myudf?0",
				"miss=miss:0:1d->miss(long)?9", "gone=gone:0:1d->gone(long)", "udf=count:0:1d->noUdf(int)otherudf?5", "", "key=card_ns:card:$other", "count=count:0:1d->otherCount(int)?0"));
		sv.init();
		Map<String, String> req = new HashMap<>();
		// $card in the key spec is replaced from the request, so card_ns:card:$card+01 matches the
		// cube key 6225+01.
		req.put("$card", "6225");
		req.put("$other", "9999");
		DaemonClient client = new DaemonClient("variables", cube.toURI().toString(), 10, 30, 4);

		Map<String, Object> vars = sv.getVars(client, "p.", req, 0);
		assertEquals(3, vars.get("p.count"));
		// sum is typed long: 1234567890123 is beyond int range and must come back as a Long for
		// this equality to hold.
		assertEquals(1234567890123L, vars.get("p.sum"));
		assertEquals("shop", vars.get("p.last"));
		assertEquals(new JSONArray(Arrays.asList(1, 2)), vars.get("p.hist"));
		assertEquals(1, ((JSONObject) vars.get("p.obj")).getIntValue("a"));
		assertEquals(7, vars.get("p.distinct"));
		// miss is not in the cube, so its default 9 comes back as a long (9L), not as Integer 9.
		assertEquals(9L, vars.get("p.miss"));
		// With no default, a missing value still gets its key, mapped to null.
		assertTrue(vars.containsKey("p.gone"));
		assertNull(vars.get("p.gone"));
		// The cube holds count without an otherudf level, so this lookup finds nothing and the
		// default 5 applies.
		assertEquals(5, vars.get("p.noUdf"));
		// $other becomes 9999, a key absent from the cube, so otherCount falls back to 0.
		assertEquals(0, vars.get("p.otherCount"));
		client.shutdown();
	}
}
