package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;

/** Deletes a task of a channel. */
public interface NetworkDeleteTask extends NetworkDialogue {
	void runWithArgs(String taskId, int version);
}
