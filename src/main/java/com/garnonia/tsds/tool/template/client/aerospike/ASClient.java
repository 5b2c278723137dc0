/*
 * Aerospike client that registers itself under a name in ASClientFactory when built and removes
 * itself when shut down.
 */
package com.garnonia.tsds.tool.template.client.aerospike;

import com.aerospike.client.AerospikeClient;
import com.aerospike.client.Host;
import com.aerospike.client.policy.ClientPolicy;
import com.garnonia.tsds.tool.template.utils.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ASClient extends AerospikeClient {
	private static final Logger logger = LoggerFactory.getLogger(ASClient.class);

	private String name = "AerospikeClient";
	
	/**
	 * Registering replaces any client already stored under clientName.
	 */
	protected ASClient(ClientPolicy policy, Host[] hosts, String clientName){
		super(policy, hosts);
		name = clientName;
		ASClientFactory.putASClient( name, this);
		LogUtil.info(logger,"Aerospike Client:"+name+" stated");
	}
	
	public void shutdown(){
		LogUtil.info(logger,"Aerospike Client:"+name+" shutting");
		// If close throws, the registry entry stays in place.
		close();
		ASClientFactory.removeClient(name);
		LogUtil.info(logger,"Aerospike Client:"+name+" shutdown");
	}




}
