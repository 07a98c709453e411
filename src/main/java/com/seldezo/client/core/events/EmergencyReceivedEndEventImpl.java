package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.events.EmergencyReceivedEndEvent;

public class EmergencyReceivedEndEventImpl extends EventImpl implements EmergencyReceivedEndEvent {
	private final Channel channel;
	private final ChannelUser channelUser;
	private final boolean initiatedByActiveUser;
	private final String emergencyId;

	public EmergencyReceivedEndEventImpl(final Channel channel, final ChannelUser channelUser, final boolean initiatedByActiveUser, final String emergencyId) {
		super(155);
		this.channel = channel;
		this.channelUser = channelUser;
		this.initiatedByActiveUser = initiatedByActiveUser;
		this.emergencyId = emergencyId;
	}

	public Channel getChannel() {
		return this.channel;
	}

	@Override
	public ChannelUser getChannelUser() {
		return this.channelUser;
	}

	@Override
	public boolean getInitiatedByActiveUser() {
		return this.initiatedByActiveUser;
	}

	public String getEmergencyId() {
		return this.emergencyId;
	}
}
