package com.seldezo.client.core.events;

import com.seldezo.messages.MessageOutContext;

public class MessageOutStartedEventImpl extends EventImpl {
	private final MessageOutContext message;

	public MessageOutStartedEventImpl(final MessageOutContext message) {
		super(207);
		this.message = message;
	}

	public MessageOutContext getMessage() {
		return this.message;
	}
}
