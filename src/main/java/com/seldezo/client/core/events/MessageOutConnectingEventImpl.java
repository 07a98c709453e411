package com.seldezo.client.core.events;

import com.seldezo.messages.MessageOutContext;

public class MessageOutConnectingEventImpl extends EventImpl {
	private final MessageOutContext message;

	public MessageOutConnectingEventImpl(final MessageOutContext message) {
		super(206);
		this.message = message;
	}

	public MessageOutContext getMessage() {
		return this.message;
	}
}
