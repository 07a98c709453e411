package com.seldezo.recents;

import com.seldezo.contacts.Contact;

public interface RecentsCallback {
	void onRecentItemDeleted(Contact contact);
}
