/*
 * Checks the Aerospike client factory against a local stub info server, and how the config turns a
 * record-exists-action name into the library's enum.
 */
package com.garnonia.tsds.tool.template.client.aerospike;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aerospike.client.policy.RecordExistsAction;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import stub.aerospike.AerospikeInfoServer;

class ASClientFactoryTest {

	@Test
	void clientIsMadeFoundAndShutByName() throws Exception {
		// Port 0 lets the stub pick a free port, read back with getPort.
		try (AerospikeInfoServer server = new AerospikeInfoServer(0)) {
			ASClientConfig config = new ASClientConfig();
			config.setName("riskCache");
			config.setHostSet(Collections.singleton("127.0.0.1:" + server.getPort()));
			config.setWritePolicyRecordExistsAction("CREATE_ONLY");

			// initASClient connects and registers the client under the config name; the lookup
			// must return the very same object.
			ASClient client = ASClientFactory.initASClient(config);
			assertTrue(client.isConnected());
			assertSame(client, ASClientFactory.getASClient("riskCache"));
			// The action named in the config ends up in the client's default write policy.
			assertEquals(RecordExistsAction.CREATE_ONLY, client.writePolicyDefault.recordExistsAction);

			// Shutdown both closes the client and removes it, so a later lookup gives null.
			ASClientFactory.shutdownASClient("riskCache");
			assertFalse(client.isConnected());
			assertNull(ASClientFactory.getASClient("riskCache"));
		}
	}

	@Test
	void recordExistsActionFromItsName() {
		ASClientConfig config = new ASClientConfig();
		for (RecordExistsAction action : new RecordExistsAction[] { RecordExistsAction.UPDATE, RecordExistsAction.UPDATE_ONLY,
				RecordExistsAction.CREATE_ONLY, RecordExistsAction.REPLACE, RecordExistsAction.REPLACE_ONLY }) {
			// Padded names still match, so the setter or getter trims before looking up the enum.
			config.setWritePolicyRecordExistsAction(" " + action.name() + " ");
			assertEquals(action, config.getWritePolicyRecordExistsAction());
		}
		// An unknown name or null falls back to UPDATE instead of failing.
		config.setWritePolicyRecordExistsAction("MERGE");
		assertEquals(RecordExistsAction.UPDATE, config.getWritePolicyRecordExistsAction());
		config.setWritePolicyRecordExistsAction(null);
		assertEquals(RecordExistsAction.UPDATE, config.getWritePolicyRecordExistsAction());
	}
}
