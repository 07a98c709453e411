package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;

public class ChannelAddedEvent extends EventImpl {
	private final Contact channel;

	public ChannelAddedEvent(final Contact channel) {
		super(193);
		this.channel = channel;
	}

	public Contact getChannel() {
		return this.channel;
	}
}
