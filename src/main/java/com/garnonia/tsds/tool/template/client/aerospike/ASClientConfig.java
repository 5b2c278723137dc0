/*
 * Mutable settings for building an Aerospike client: client timeout, replica flag, write-policy
 * defaults and the host list, each with a default used when no setter is called. The record-exists
 * action is held as text and turned into the client enum on read. The name is generated on first
 * read when empty.
 */
package com.garnonia.tsds.tool.template.client.aerospike;

import com.aerospike.client.policy.RecordExistsAction;
import com.garnonia.tsds.tool.template.utils.BasicTypeUtil;

import java.util.Set;

public class ASClientConfig {
	private String name;
	private boolean writePolicySendKey = true;
	private int writePolicyExpiration = -1;
	private int writePolicyTimeout = 1000;
	private int timeout = 10000;
	private int writePolicyMaxRetries = 3;
	private boolean requestProleReplicas = true;
	/**
	 * Accepted values are the five listed here, matched exactly and case-sensitively.
	 */
	private String writePolicyRecordExistsAction = "UPDATE";// UPDATE,UPDATE_ONLY,CREATE_ONLY,REPLACE,REPLACE_ONLY
	
	/**
	 * Entries are read as "host:port" strings by ASClientFactory.
	 */
	private Set<String> hostSet;
	
	public boolean isWritePolicySendKey() {
		return writePolicySendKey;
	}
	public void setWritePolicySendKey(boolean writePolicySendKey) {
		this.writePolicySendKey = writePolicySendKey;
	}
	public int getWritePolicyExpiration() {
		return writePolicyExpiration;
	}
	public void setWritePolicyExpiration(int writePolicyExpiration) {
		this.writePolicyExpiration = writePolicyExpiration;
	}
	public int getWritePolicyTimeout() {
		return writePolicyTimeout;
	}
	public void setWritePolicyTimeout(int writePolicyTimeout) {
		this.writePolicyTimeout = writePolicyTimeout;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getWritePolicyMaxRetries() {
		return writePolicyMaxRetries;
	}
	public void setWritePolicyMaxRetries(int writePolicyMaxRetries) {
		this.writePolicyMaxRetries = writePolicyMaxRetries;
	}
	public boolean isRequestProleReplicas() {
		return requestProleReplicas;
	}
	public void setRequestProleReplicas(boolean requestProleReplicas) {
		this.requestProleReplicas = requestProleReplicas;
	}
	/**
	 * Null and unknown text, including a different letter case such as "update", both fall back to
	 * UPDATE.
	 */
	public RecordExistsAction getWritePolicyRecordExistsAction() {
		if(writePolicyRecordExistsAction == null){
			return RecordExistsAction.UPDATE;
		}else if("UPDATE".equals(writePolicyRecordExistsAction)){
			return RecordExistsAction.UPDATE;
		}else if("UPDATE_ONLY".equals(writePolicyRecordExistsAction)){
			return RecordExistsAction.UPDATE_ONLY;
		}else if("CREATE_ONLY".equals(writePolicyRecordExistsAction)){
			return RecordExistsAction.CREATE_ONLY;
		}else if("REPLACE".equals(writePolicyRecordExistsAction)){
			return RecordExistsAction.REPLACE;
		}else if("REPLACE_ONLY".equals(writePolicyRecordExistsAction)){
			return RecordExistsAction.REPLACE_ONLY;
		}else{
			return RecordExistsAction.UPDATE;
		}
	}
	public void setWritePolicyRecordExistsAction(
			String writePolicyRecordExistsAction) {
		// The text is stored after passing through BasicTypeUtil.getStringTrim.
		this.writePolicyRecordExistsAction = BasicTypeUtil
				.getStringTrim(writePolicyRecordExistsAction);
	}
	public void setName(String name) {
		this.name = name;
	}
	public Set<String> getHostSet() {
		return hostSet;
	}
	public void setHostSet(Set<String> hostSet) {
		this.hostSet = hostSet;
	}
	public String getName() {
		// The generated name is stored in the field, so later calls return the same name; the
		// factory relies on this when it reads the name several times for one client.
		if(BasicTypeUtil.isStringEmpty(name)){
			name = BasicTypeUtil.getRandomString(10);
		}
		return name;
	}
	
}
