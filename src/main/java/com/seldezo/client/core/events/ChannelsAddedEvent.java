package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import java.util.List;

public class ChannelsAddedEvent extends EventImpl {
	private final List<? extends Contact> channels;

	public ChannelsAddedEvent(final List<? extends Contact> channels) {
		super(70);
		this.channels = channels;
	}

	public List<? extends Contact> getChannels() {
		return this.channels;
	}
}
