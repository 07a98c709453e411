package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Sends a call alert to a user. */
public interface NetworkCallAlert extends NetworkDialogue {
	long getRecordingId();
	boolean getUsingOfflineLocation();
}
