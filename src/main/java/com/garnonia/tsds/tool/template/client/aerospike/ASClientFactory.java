/*
 * Builds Aerospike clients from ASClientConfig and keeps a static name-to-client registry that
 * ASClient fills and empties itself. initASClient maps the config into the client policy and
 * default write policy, parses the hosts and constructs the client, whose constructor registers
 * it. shutdownASClient looks the client up and shuts it down.
 */
package com.garnonia.tsds.tool.template.client.aerospike;

import com.aerospike.client.Host;
import com.aerospike.client.policy.ClientPolicy;
import com.aerospike.client.policy.WritePolicy;
import com.garnonia.tsds.tool.template.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

///
///  Tips:
/// 		不用时，记得手动关闭  ASClientFactory.shutdownASClient(aerospikeClientName);
///



public class ASClientFactory {
	public static final Logger logger = LoggerFactory.getLogger(ASClientFactory.class);
	private static HashMap<String, ASClient> aerospikeClientMap = new HashMap<String, ASClient>();
	
	
	public static ASClient getASClient(String aerospikeClientName){
		return aerospikeClientMap.get(aerospikeClientName);
	}
	
	public static ASClient initASClient(ASClientConfig config) {
		// A client already under this name is only logged here; the new client's constructor
		// replaces its registry entry, and the old client is not closed here.
		if(aerospikeClientMap.containsKey(config.getName())){
			LogUtil.info(logger,"Aerospike Client:"+config.getName()+" existed, will be rewritten");
		}
		// client policy
		ClientPolicy cliPolicy = new ClientPolicy();
		cliPolicy.requestProleReplicas = config.isRequestProleReplicas();
		cliPolicy.timeout = config.getTimeout();

		// write policy
		WritePolicy wriPolicy = new WritePolicy();
		wriPolicy.setTimeout(config.getWritePolicyTimeout());
		wriPolicy.expiration = config.getWritePolicyExpiration();
		wriPolicy.sendKey = config.isWritePolicySendKey();
		wriPolicy.recordExistsAction = config.getWritePolicyRecordExistsAction();
		wriPolicy.maxRetries = config.getWritePolicyMaxRetries();
		cliPolicy.writePolicyDefault = wriPolicy;


		// Each entry must be "host:port"; "db1:3000" becomes Host("db1", 3000). A missing port
		// throws ArrayIndexOutOfBoundsException, a non-numeric one NumberFormatException, and
		// parts after a second colon are ignored. A null host set throws NullPointerException.
		Set<String> hostSet = config.getHostSet();
		Iterator<String> it = hostSet.iterator();
		Host[] hosts = new Host[hostSet.size()];
		int i = 0;
		while(it.hasNext()) {
			String[] s = it.next().split(":");
			String ip = s[0];
			int port = Integer.valueOf(s[1]);
			hosts[i] = new Host(ip, port);
			i++;
		}

		return new ASClient(cliPolicy, hosts, config.getName());
	}
	
	public static ASClient putASClient(String name, ASClient client){
		return aerospikeClientMap.put(name, client);
	}
	
	public static ASClient removeClient(String name){
		return aerospikeClientMap.remove(name);
	}
	
	public static void shutdownASClient(String clientName){
		// Any exception from the shutdown is logged rather than thrown.
		try{
			if(aerospikeClientMap.containsKey(clientName)){
				getASClient(clientName).shutdown();
			}else{
				LogUtil.info(logger,"Aerospike Client:"+clientName+" didn't exist, close failed");
			}
		}catch(Exception e){
			LogUtil.error(logger,"Aerospike Client:"+clientName+" close error",e);
		}
	}
	
}
