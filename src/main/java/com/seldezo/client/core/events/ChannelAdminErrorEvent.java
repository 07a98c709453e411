package com.seldezo.client.core.events;

/**
 * A channel admin action failed; the action codes are those of ChannelAdminUserListEvent.
 */
public class ChannelAdminErrorEvent extends EventImpl {
	private final String channelName;
	private final String userName;
	private final int action;

	public ChannelAdminErrorEvent(final String channelName, final String userName, final int action) {
		super(86);
		this.channelName = channelName;
		this.userName = userName;
		this.action = action;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public String getUserName() {
		return this.userName;
	}

	public int getAction() {
		return this.action;
	}
}
