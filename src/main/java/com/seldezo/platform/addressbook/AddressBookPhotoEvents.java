package com.seldezo.platform.addressbook;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBookContact;

/**
 * Result of an AddressBookPhotoManager request; token is the one the request was made with.
 */
public interface AddressBookPhotoEvents {
	void onPhotoLoaded(Object token, AddressBookContact contact, AccountProfileImage photo);

	void onPhotoNotFound(Object token, AddressBookContact contact);
}
