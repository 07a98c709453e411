package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.events.EmergencyReceivedStartEvent;

public class EmergencyReceivedStartEventImpl extends EventImpl implements EmergencyReceivedStartEvent {
	private final Channel channel;
	private final ChannelUser channelUser;
	private final String emergencyId;

	public EmergencyReceivedStartEventImpl(final Channel channel, final ChannelUser channelUser, final String emergencyId) {
		super(154);
		this.channel = channel;
		this.channelUser = channelUser;
		this.emergencyId = emergencyId;
	}

	public Channel getChannel() {
		return this.channel;
	}

	public ChannelUser getChannelUser() {
		return this.channelUser;
	}

	@Override
	public String getEmergencyId() {
		return this.emergencyId;
	}
}
