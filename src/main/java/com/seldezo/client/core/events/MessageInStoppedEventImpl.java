package com.seldezo.client.core.events;

import com.seldezo.messages.MessageInContext;

public class MessageInStoppedEventImpl extends EventImpl {
	private final MessageInContext message;

	public MessageInStoppedEventImpl(final MessageInContext message) {
		super(205);
		this.message = message;
	}

	public MessageInContext getMessage() {
		return this.message;
	}
}
