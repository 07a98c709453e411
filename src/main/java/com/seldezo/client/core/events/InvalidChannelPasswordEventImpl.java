/*
 * Reports a wrong channel password, stamped with the tick count at creation.
 */
package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;
import com.seldezo.events.InvalidChannelPasswordEvent;
import com.seldezo.util.TimeHelper;

public class InvalidChannelPasswordEventImpl extends EventImpl implements InvalidChannelPasswordEvent {
	private final Channel channel;
	private final long timestamp;
	private boolean processed;
	
	public InvalidChannelPasswordEventImpl(final Channel channel) {
		super(47);
		this.timestamp = TimeHelper.getTickCount();
		this.channel = channel;
	}

	@Override
	public Channel getChannel() {
		return this.channel;
	}
	
	/**
	 * Counts as processed once setProcessed is called or after 2 * 1000 ticks, e.g. created at
	 * 5000 it reads true from 7001 on.
	 */
	@Override
	public boolean getProcessed() {
		return this.processed || (TimeHelper.getTickCount() > (this.timestamp + 2 * 1000));
	}
	
	@Override
	public long getTimestamp() {
		return this.timestamp;
	}
	
	@Override
	public void setProcessed() {
		this.processed = true;
	}
}
