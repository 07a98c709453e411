package com.seldezo.ui;

import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.recents.RecentCompare;
import com.seldezo.contacts.Contact;
import com.seldezo.util.Compare;

/**
 * Compare function class for recent items.
 * Items are compared by their recents, or by their adhoc contacts when they have no recent.
 */
public class ContactListItemCompareRecents implements Compare {

	/**
	 * Gets an instance of <code>ContactListItemCompareRecents</code>.
	 */
	public static Compare getInstance() {
		// Created on the first call and reused on every later call.
		Compare instance = ContactListItemCompareRecents.instance;
		if (instance == null) {
			instance = new ContactListItemCompareRecents();
			ContactListItemCompareRecents.instance = instance;
		}
		return instance;
	}

	/**
	 * Compares two objects: recent items or other objects.
	 * @param a
	 *            RecentItem or other object.
	 * @param b
	 *            RecentItem or other object.
	 * @return Returns -1 if a is higher in the list, 1 if b is higher in the list, or 0 if their order is undefined.
	 */
	@Override
	public int compare(Object a, Object b) {
		// Objects that are not a RecentItem are passed on as null.
		Object ra = null;
		if (a instanceof RecentItem) {
			RecentItem item = (RecentItem)a;
			ra = item.getRecent();
			// Without a recent, only an adhoc contact takes its place; other contacts leave null.
			if (ra == null) {
				Contact c = item.getContact();
				if (c instanceof AdhocImpl) {
					ra = c;
				}
			}
		}

		Object rb = null;
		if (b instanceof RecentItem) {
			RecentItem item = (RecentItem)b;
			rb = item.getRecent();
			if (rb == null) {
				Contact c = item.getContact();
				if (c instanceof AdhocImpl) {
					rb = c;
				}
			}
		}

		// Null handling and the actual order come from RecentCompare.
		return RecentCompare.getInstance().compare(ra, rb);
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ContactListItemCompareRecents() {
	}
	
	private static Compare instance;
}
