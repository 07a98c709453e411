package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;
import com.seldezo.events.ChannelCreatedEvent;

public class ChannelCreatedEventImpl extends EventImpl implements ChannelCreatedEvent {
	private final Channel channel;

	public ChannelCreatedEventImpl(final Channel channel) {
		super(26);
		this.channel = channel;
	}

	@Override
	public Channel getChannel() {
		return this.channel;
	}
}
