/*
 * Connects an ISC message broker to a Dispatcher. start() builds an IscMessageHandler that holds
 * the current dispatcher and charset. It then hands that handler, the pool and queue settings and
 * queueIndex to ISCMessageBroker.MessageExecutor. For each message it receives, the handler logs
 * it, encodes its string form in the charset, turns it into a map through CompositeDataUtil and
 * passes the map to doDispatch, then logs the time taken. Set the dispatcher and charset before
 * start(), because the handler keeps the values it was built with. destroy() calls the broker's
 * static destroyed(); pause and the lock methods do nothing.
 */
package com.garnonia.tsds.tool.template.component.isc;

import com.garnonia.tsds.tool.template.component.Component;
import com.garnonia.tsds.tool.template.dispatcher.Dispatcher;
import com.garnonia.tsds.tool.template.utils.CompositeDataUtil;
import com.garnonia.tsds.tool.template.utils.CountTime;
import com.garnonia.tsds.tool.template.utils.LogUtil;
import com.pingan.isc.ISCMessageBroker;
import com.pingan.isc.core.MessageHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IscComponent implements Component {

	private static final Logger   logger       = LoggerFactory.getLogger(IscComponent.class);
	private String                name         = "IscComponent";
	private String                charset      = "UTF-8";
	private int                   corePoolSize = 10;
	private int                   maximumPoolSize = 20;
	private int                   keepAliveTime = 5;
	private int                   queueSize = 6;
	/**
	 * Passed unchanged as the last argument of MessageExecutor, after the handler.
	 */
	private int					  queueIndex = 0;
	private Dispatcher            dispatcher;
	
	/**
	 * Logs through the outer class's logger and getName(), but uses only the dispatcher and
	 * charset given to its constructor.
	 */
	class IscMessageHandler implements MessageHandler {
		
		private String charset = "UTF-8";
		private Dispatcher dispatcher;
		
		public IscMessageHandler(Dispatcher d, String charset) {
			this.charset = charset;
			this.dispatcher = d;
		}
		
	    /**
	     * Exceptions from encoding, parsing or dispatch are not caught here and leave through the
	     * throws clause. An unknown charset name therefore fails here on each message, not when
	     * setCharset is called.
	     */
	    public void messageReceived(Object msg) throws Exception {
	    	LogUtil.info(logger, new StringBuilder("IscComponent ").append(getName())
					.append(" :").append(msg.toString()).toString());
	    	// Timing starts before the conversion, so the logged time covers parsing as well as
	    	// dispatch.
	    	CountTime ct = new CountTime();
			ct.markStart();
	    	// The message's toString() text is encoded to bytes in the charset, read by
	    	// CompositeDataUtil.read, and flattened by toMapFromCD with null and "" as its last
	    	// two arguments.
	    	dispatcher.doDispatch(CompositeDataUtil.toMapFromCD(CompositeDataUtil.read(msg.toString().getBytes(charset)), null, ""));
	    	LogUtil.info(logger, new StringBuilder("IscComponent ").append(getName())
					.append(" process time :").append(ct.countTime()).toString());
	    }
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setDispatcher(Dispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}

	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}

	public int getMaximumPoolSize() {
		return maximumPoolSize;
	}

	public void setMaximumPoolSize(int maximumPoolSize) {
		this.maximumPoolSize = maximumPoolSize;
	}

	public int getKeepAliveTime() {
		return keepAliveTime;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public int getQueueSize() {
		return queueSize;
	}

	public void setQueueSize(int queueSize) {
		this.queueSize = queueSize;
	}
	
	public int getQueueIndex() {
		return queueIndex;
	}

	public void setQueueIndex(int queueIndex) {
		this.queueIndex = queueIndex;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void start() {
		LogUtil.info(logger, new StringBuilder("IscComponent:").append(getName()).append(" starting").toString());
		// Takes a snapshot of dispatcher and charset, so later setter calls do not affect a
		// handler that has already started.
		IscMessageHandler iscMessageHandler = new IscMessageHandler(getDispatcher(),getCharset());
		ISCMessageBroker.MessageExecutor(corePoolSize, maximumPoolSize, keepAliveTime, queueSize ,iscMessageHandler, queueIndex);
		LogUtil.info(logger, new StringBuilder("IscComponent:").append(getName()).append(" started").toString());
	}

	@Override
	public void pause() {}

	@Override
	public void destroy() {
		LogUtil.info(logger, new StringBuilder("IscComponent:").append(getName()).append(" destroying").toString());
		// A static call with no arguments, so it does not refer to this instance's handler.
		ISCMessageBroker.destroyed();
		LogUtil.info(logger, new StringBuilder("IscComponent:").append(getName()).append(" destroyed").toString());
	}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public boolean isLocked() {
		return false;
	}

}
