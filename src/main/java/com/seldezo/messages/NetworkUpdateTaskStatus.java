package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;
import org.json.JSONObject;

/** Changes the status (and optionally the title and description) of a task; task holds the server's answer. */
public interface NetworkUpdateTaskStatus extends NetworkDialogue {
	JSONObject getTask();
	void runWithArgs(String taskId, String status, int version, String source);
	void runWithArgs(String taskId, String status, int version, String title, String description, String source);
}
