/*
 * Base for events: a fixed type number and a forwarded flag that can change after creation; join
 * does nothing here, so merging is left to subclasses that override it.
 */
package com.seldezo.client.core.events;

import com.seldezo.events.Event;

public class EventImpl implements Event {
	private final int type;
	private boolean forwarded = false;
	
	public EventImpl(final int type) {
		this.type = type;
	}
	
	@Override
	public void join(final Event event) {
		// Subclasses may override.
	}
	
	@Override
	public int getType() {
		return this.type;
	}
	
	@Override
	public boolean isForwarded() {
		return this.forwarded;
	}
	
	@Override
	public void setForwarded(final boolean value) {
		this.forwarded = value;
	}
}
