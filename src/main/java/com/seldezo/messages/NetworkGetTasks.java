package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;
import org.json.JSONArray;

/** Fetches the tasks of a channel. */
public interface NetworkGetTasks extends NetworkDialogue {
	JSONArray getTasks();
	void setTasks(JSONArray tasks);
	void runWithArgs(String channelName);
}
