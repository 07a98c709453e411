package com.seldezo.client.core.events;

/**
 * Admin details of a channel arrived, or could not be had.
 */
public class ChannelAdminDetailsEvent extends EventImpl {
	private final String channelName;
	private final boolean failed;

	public ChannelAdminDetailsEvent(final String channelName, final boolean failed) {
		super(50);
		this.channelName = channelName;
		this.failed = failed;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public boolean isFailed() {
		return this.failed;
	}
}
