package com.seldezo.messages;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;

/**
 * A voice message being received or sent: who it is with and how long it runs.
 */
public interface MessageContext {
	Contact getContact();

	void setContact(Contact contact);

	ChannelUser getChannelUser();

	String getSubchannel();

	int getDuration();

	int getId();
}
