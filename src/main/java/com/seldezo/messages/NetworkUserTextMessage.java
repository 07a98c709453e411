package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Sends a text message to a user. */
public interface NetworkUserTextMessage extends NetworkDialogue {
	long getRecordingId();
	boolean getUsingOfflineLocation();
}
