package com.seldezo.recents;

import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Recent;

/**
 * What the recents tell their owner (the client).
 */
public interface RecentsEvents {
	/**
	 * Items were added or removed.
	 */
	void onRecentsChange();

	/**
	 * Items of the contact, or of every contact when null, changed.
	 */
	void onRecentsUpdate(Contact contact);

	/**
	 * The recents should be saved.
	 */
	void onRecentsSave();

	void onRecentPendingCountReset(Recent recent);

	void onRecentsImage(Recent recent, byte[] picture, boolean isPlaceholder, String folder);
}
