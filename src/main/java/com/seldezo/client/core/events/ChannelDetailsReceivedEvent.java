package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;

public class ChannelDetailsReceivedEvent extends EventImpl {
	private final Channel channel;

	public ChannelDetailsReceivedEvent(final Channel channel) {
		super(39);
		this.channel = channel;
	}

	public Channel getChannel() {
		return this.channel;
	}
}
