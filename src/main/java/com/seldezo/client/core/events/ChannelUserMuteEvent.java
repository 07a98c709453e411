package com.seldezo.client.core.events;

public class ChannelUserMuteEvent extends EventImpl {
	private final String userName;
	private final boolean muted;

	public ChannelUserMuteEvent(final String userName, final boolean muted) {
		super(194);
		this.userName = userName;
		this.muted = muted;
	}

	public String getUserName() {
		return this.userName;
	}

	public boolean isMuted() {
		return this.muted;
	}
}
