package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Sends a call alert to a channel; recipients counts the users it reached. */
public interface NetworkChannelAlert extends NetworkDialogue {
	int getRecipients();
	long getRecordingId();
}
