package com.seldezo.events;

import com.seldezo.contacts.ChannelUser;

public interface EmergencyReceivedEndEvent extends Event {
	/**
	 * The user who ended the emergency.
	 */
	ChannelUser getChannelUser();

	boolean getInitiatedByActiveUser();
}
