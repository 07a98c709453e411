package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Sends a location to a contact. */
public interface NetworkSendLocation extends NetworkDialogue {
	int getRecipients();
	long getRecordingId();
	boolean getUsingOfflineLocation();
}
