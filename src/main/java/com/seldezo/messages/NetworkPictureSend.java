package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Sends an uploaded picture to a contact. */
public interface NetworkPictureSend extends NetworkDialogue {
	int getRecipients();
	long getRecordingId();
	boolean getUsingOfflineLocation();
}
