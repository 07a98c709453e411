package com.seldezo.platform.addressbook;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.addressbook.AddressBook;
import com.seldezo.addressbook.AddressBookContact;

import java.util.List;

import javax.inject.Inject;

/**
 * The device address book, read through its storage.
 */
public class AddressBookImpl implements AddressBook {
	private final AddressBookStorageImpl storage;

	@Inject
	public AddressBookImpl(AddressBookStorageImpl storage) {
		this.storage = storage;
	}

	@Override
	public List<AddressBookContact> getContacts() {
		return storage.getContactsWithPhonesOrEmals();
	}

	@Override
	public AccountProfileImage getContactThumbnail(long contactId) {
		return storage.getContactThumbnail(contactId);
	}

	@Override
	public String getPrimaryEmail() {
		return storage.getPrimaryEmail();
	}
}
