/*
 * Stand-in for the company-internal ISC message broker client (com.pingan.isc),
 * which no registry serves: only what IscComponent calls.
 */
package com.pingan.isc.core;

public interface MessageHandler {

	void messageReceived(Object msg) throws Exception;
}
