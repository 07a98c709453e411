package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;

public class ChannelUsersFailedEvent extends EventImpl {
	private final Channel channel;

	public ChannelUsersFailedEvent(final Channel channel) {
		super(107);
		this.channel = channel;
	}

	public Channel getChannel() {
		return this.channel;
	}
}
