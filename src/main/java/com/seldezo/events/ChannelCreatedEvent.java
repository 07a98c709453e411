package com.seldezo.events;

import com.seldezo.contacts.Channel;

public interface ChannelCreatedEvent extends Event {
	Channel getChannel();
}
