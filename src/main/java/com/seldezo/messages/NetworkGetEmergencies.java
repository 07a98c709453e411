package com.seldezo.messages;

import com.seldezo.network.NetworkDialogue;
import org.json.JSONArray;

/** Fetches the active emergencies of a channel. */
public interface NetworkGetEmergencies extends NetworkDialogue {
	JSONArray getEmergencies();
}
