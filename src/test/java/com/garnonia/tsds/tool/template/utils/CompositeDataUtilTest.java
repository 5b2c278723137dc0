/*
 * Exercises CompositeDataUtil on ESB-style XML messages: parsing, flattening to a map, header
 * lookups, serializing back, building an error response and sending a request over HTTP. The
 * second test runs a local HTTP server that echoes the posted message with one value changed. The
 * esb.url system property links request to that server and is cleared afterwards.
 */
package com.garnonia.tsds.tool.template.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.FieldType;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CompositeDataUtilTest {
	/**
	 * Six fields spread over the heads and body, with an empty LOCAL_HEAD, a CARD_NBR padded with
	 * spaces and a NOTE holding an escaped ampersand, each case checked below.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><service version=\"2.0\">"
			+ "<SYS_HEAD><SERVICE_CODE attr=\"s,30\">0001</SERVICE_CODE><CONSUMER_ID attr=\"s,6\">960414</CONSUMER_ID></SYS_HEAD>"
			+ "<APP_HEAD><BIZ_SEQ_NO attr=\"s,32\">B001</BIZ_SEQ_NO></APP_HEAD><LOCAL_HEAD></LOCAL_HEAD>"
			+ "<BODY><CARD_NBR attr=\"s,19\"> 6225 </CARD_NBR><NOTE attr=\"s,10\">a&amp;b</NOTE></BODY>"
			+ "<ISC_SYS_HEAD><MAIN_TOPIC attr=\"s,10\">40</MAIN_TOPIC></ISC_SYS_HEAD></service>";

	@Test
	void esbMessagesAreReadWrittenAndFlattened() throws Exception {
		CompositeData cd = CompositeDataUtil.read(XML.getBytes(StandardCharsets.UTF_8));
		Map map = CompositeDataUtil.toMapFromCD(cd, null, "");
		assertEquals("0001", map.get("SYS_HEAD.SERVICE_CODE"));
		assertEquals("a&b", map.get("BODY.NOTE"));
		// Only leaf fields count: six fields give six entries keyed by dotted path, and the empty
		// LOCAL_HEAD adds none.
		assertEquals(6, map.size());
		assertEquals("0001", CompositeDataUtil.getServiceCode(cd));
		assertEquals("960414", CompositeDataUtil.getConsumerId(cd));
		// The message has no field for this id, so the getter gives UNKNOWN.
		assertEquals("UNKNOWN", CompositeDataUtil.getWsId(cd));
		assertEquals("B001", CompositeDataUtil.getBizSeqNo(cd));
		assertEquals("40", CompositeDataUtil.getIscMainTopic(cd));
		// The spaces around CARD_NBR are trimmed away by this lookup.
		assertEquals("6225", CompositeDataUtil.getCustomField("BODY.CARD_NBR", cd));

		// Serializing with getBuff and reading back must give the same flattened map.
		assertEquals(map, CompositeDataUtil.toMapFromCD(CompositeDataUtil.read(CompositeDataUtil.getBuff(cd).getBytes(StandardCharsets.UTF_8)), null, ""));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CompositeDataUtil.write(cd, out);
		assertEquals(CompositeDataUtil.getBuff(cd), out.toString("UTF-8"));

		// The error response is serialized and parsed again, so the checks below see what a
		// receiver would read.
		CompositeData response = CompositeDataUtil.read(CompositeDataUtil.getBuff(CompositeDataUtil.getExpResponseData(cd)).getBytes(StandardCharsets.UTF_8));
		CompositeData sysHead = response.getStruct(CompositeDataUtil.SYS_HEAD);
		assertEquals("F", sysHead.getField(CompositeDataUtil.RET_STATUS).getValue());
		Array ret = (Array) sysHead.getObject(CompositeDataUtil.RET);
		assertEquals("E000001", ret.getStructs().get(0).getField(CompositeDataUtil.RET_CODE).getValue());
	}

	@Test
	void requestIsAnsweredByTheEsb() throws Exception {
		CompositeData body = new CompositeData();
		body.addField("CARD_NBR", CompositeDataUtil.createField(FieldType.FIELD_STRING, 19, 0, "6225"));
		// Clearing esb.url first keeps the outcome independent of earlier tests or JVM settings.
		System.clearProperty("esb.url");
		assertThrows(IllegalStateException.class, () -> CompositeDataUtil.request(null, null, null, body));

		// Port 0 lets the system pick a free port, read back below to build the URL.
		HttpServer esb = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		esb.createContext("/esb", exchange -> {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// The reply is the posted message with 6225 replaced, so the changed CARD_NBR proves
			// it passed through this server.
			byte[] reply = request.replace("6225", "6225-ok").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		esb.start();
		try {
			System.setProperty("esb.url", "http://127.0.0.1:" + esb.getAddress().getPort() + "/esb");
			CompositeData response = CompositeDataUtil.request(null, null, null, body);
			assertEquals("6225-ok", CompositeDataUtil.getCustomField("BODY.CARD_NBR", response));
		} finally {
			// Doing this in finally keeps a failed assertion from leaking the property or the
			// server into other tests.
			System.clearProperty("esb.url");
			esb.stop(0);
		}
	}
}
