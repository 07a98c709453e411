package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;

/**
 * A channel admin action failed; the action codes are those of ChannelAdminUserListEvent.
 */
public class ChannelAdminErrorEvent extends EventImpl {
	private final Channel channel;
	private final String userName;
	private final int action;

	public ChannelAdminErrorEvent(final Channel channel, final String userName, final int action) {
		super(86);
		this.channel = channel;
		this.userName = userName;
		this.action = action;
	}

	public Channel getChannel() {
		return this.channel;
	}

	public String getUserName() {
		return this.userName;
	}

	public int getAction() {
		return this.action;
	}
}
