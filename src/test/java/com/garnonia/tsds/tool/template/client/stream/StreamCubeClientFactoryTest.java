/*
 * Checks that the stream cube factory keeps daemon and processor clients in separate registries by
 * name, and that shutdown removes a daemon client and leaves it unable to query.
 */
package com.garnonia.tsds.tool.template.client.stream;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class StreamCubeClientFactoryTest {

	private static StreamCubeClientConfig config(String name) {
		StreamCubeClientConfig config = new StreamCubeClientConfig();
		config.setName(name);
		// A file URL that cannot be read; building the clients does not need it.
		config.setUrl("file:/nonexistent/cube.json");
		return config;
	}

	@Test
	void clientsAreKeptByNameUntilShutdown() {
		DaemonClient daemon = StreamCubeClientFactory.initDaemonClient(config("daemon"));
		StreamCubeClientFactory.initProcessorClient(config("processor"));
		assertSame(daemon, StreamCubeClientFactory.getDaemonClient("daemon"));
		// A processor name is not found among daemon clients, so the registries are separate.
		assertNull(StreamCubeClientFactory.getDaemonClient("processor"));

		new StreamCubeClientFactory().shutdown("daemon");
		assertNull(StreamCubeClientFactory.getDaemonClient("daemon"));
		// After shutdown the old client object still exists, but a query throws IOException.
		assertThrows(IOException.class, () -> daemon.query(new ArrayList<>()));
	}
}
