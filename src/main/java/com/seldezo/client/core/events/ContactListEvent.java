package com.seldezo.client.core.events;

import org.json.JSONObject;

/**
 * The contact list as the login server sent it. Fields the server left out keep their defaults: no
 * contacts means the stored list stays as it is.
 */
public class ContactListEvent extends EventImpl {
	public JSONObject contacts;
	public int contactsVersion;
	public long contactsTimestamp;
	/**
	 * Set when the contact statuses must be subscribed again after the update.
	 */
	public boolean subscribeNeeded;
	/**
	 * Set when the server config is unchanged, so applying it skips the sorting of the list.
	 */
	public boolean serverConfigVersion;
	public boolean hasClientFeatures;
	public long clientFeatures;
	public long clientFeaturesMask;

	public ContactListEvent() {
		super(6);
	}
}
