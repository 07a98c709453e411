package com.seldezo.events;

import org.json.JSONObject;

public interface ChannelInvitationEvent extends NotificationEvent {
	String getChannelName();

	String getPasswordHash();

	/**
	 * Name of the user who sent (or receives) the invitation.
	 */
	String getUserName();

	boolean isOld();

	JSONObject toJson();

	JSONObject toSmartJson();
}
