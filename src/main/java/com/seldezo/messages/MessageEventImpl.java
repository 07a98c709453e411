package com.seldezo.messages;

import com.seldezo.client.core.events.EventImpl;
import com.seldezo.events.MessageEvent;

/**
 * Posted on the PTT bus when a message (alert, text, location, image) has been received and stored
 * under the given history item id.
 */
public class MessageEventImpl extends EventImpl implements MessageEvent {
	private final Message message;
	private final String historyId;

	public MessageEventImpl(final Message message, final String historyId, final int type) {
		super(type);
		this.message = message;
		this.historyId = historyId;
	}

	@Override
	public Message getMessage() {
		return this.message;
	}

	@Override
	public String getHistoryId() {
		return this.historyId;
	}
}
