package com.seldezo.events;

import com.seldezo.contacts.Channel;

public interface InvalidChannelPasswordEvent extends Event {
	Channel getChannel();

	/**
	 * Whether a screen has already asked the user for the password.
	 */
	boolean getProcessed();

	long getTimestamp();

	void setProcessed();
}
