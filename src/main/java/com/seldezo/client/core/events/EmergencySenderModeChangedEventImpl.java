package com.seldezo.client.core.events;

import com.seldezo.contacts.Channel;
import com.seldezo.events.EmergencySenderModeChangedEvent;

public class EmergencySenderModeChangedEventImpl extends EventImpl implements EmergencySenderModeChangedEvent {
	private final boolean inEmergencyMode;
	private final Channel channel;
	private final String emergencyId;

	public EmergencySenderModeChangedEventImpl(final boolean inEmergencyMode, final Channel channel, final String emergencyId) {
		super(152);
		this.inEmergencyMode = inEmergencyMode;
		this.channel = channel;
		this.emergencyId = emergencyId;
	}

	@Override
	public boolean getInEmergencyMode() {
		return this.inEmergencyMode;
	}

	public Channel getChannel() {
		return this.channel;
	}

	public String getEmergencyId() {
		return this.emergencyId;
	}
}
