package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;

/**
 * A channel was deleted on the server.
 */
public class ServerChannelRemovedEvent extends EventImpl {
	private final Channel channel;

	public ServerChannelRemovedEvent(final Channel channel) {
		super(101);
		this.channel = channel;
	}

	public Channel getChannel() {
		return this.channel;
	}
}
