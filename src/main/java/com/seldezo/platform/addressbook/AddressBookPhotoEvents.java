package com.seldezo.platform.addressbook;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBookContact;

/**
 * Result of an AddressBookPhotoManager request; token is the one the request was made with.
 * A found photo comes as loadProfileImage(token, contact, photo), a missing one as
 * loadProfileImage(token, contact).
 */
public interface AddressBookPhotoEvents {
	void loadProfileImage(Object token, AddressBookContact contact, AccountProfileImage photo);

	void loadProfileImage(Object token, AddressBookContact contact);

	default void onPhotoLoaded(Object token, AddressBookContact contact, AccountProfileImage photo) {
		loadProfileImage(token, contact, photo);
	}

	default void onPhotoNotFound(Object token, AddressBookContact contact) {
		loadProfileImage(token, contact);
	}
}
