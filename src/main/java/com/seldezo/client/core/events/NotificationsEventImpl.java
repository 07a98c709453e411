package com.seldezo.client.core.events;

import com.seldezo.events.Event;

/**
 * The notifications of the given types (a bit mask) changed.
 */
public class NotificationsEventImpl extends EventImpl {
	private int changedTypes;

	public NotificationsEventImpl(final int changedTypes) {
		super(68);
		this.changedTypes = changedTypes;
	}

	public int getChangedTypes() {
		return this.changedTypes;
	}

	@Override
	public void join(final Event event) {
		if (event instanceof NotificationsEventImpl) {
			this.changedTypes |= ((NotificationsEventImpl) event).changedTypes;
		}
	}
}
