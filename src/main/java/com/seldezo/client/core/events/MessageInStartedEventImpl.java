package com.seldezo.client.core.events;

import com.seldezo.events.MessageInStartedEvent;
import com.seldezo.messages.MessageInContext;

public class MessageInStartedEventImpl extends EventImpl implements MessageInStartedEvent {
	private final MessageInContext message;

	public MessageInStartedEventImpl(final MessageInContext message) {
		super(187);
		this.message = message;
	}

	@Override
	public MessageInContext getMessage() {
		return this.message;
	}
}
