package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Sends a text message to a channel. */
public interface NetworkChannelTextMessage extends NetworkDialogue {
	int getRecipients();
	long getRecordingId();
}
