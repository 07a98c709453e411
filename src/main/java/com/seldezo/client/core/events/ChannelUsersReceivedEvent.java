package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;

public class ChannelUsersReceivedEvent extends EventImpl {
	private final Channel channel;

	public ChannelUsersReceivedEvent(final Channel channel) {
		super(37);
		this.channel = channel;
	}

	public Channel getChannel() {
		return this.channel;
	}
}
