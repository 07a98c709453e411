package com.seldezo.client.core.events;

import com.seldezo.messages.MessageOutContext;

public class MessageOutStoppedEvent extends EventImpl {
	private final MessageOutContext message;

	public MessageOutStoppedEvent(final MessageOutContext message) {
		super(208);
		this.message = message;
	}

	public MessageOutContext getMessage() {
		return this.message;
	}
}
