package com.seldezo.addressbook;

import com.seldezo.accounts.AccountProfileImage;

import java.util.List;

/**
 * The device address book.
 */
public interface AddressBook {
    /**
     * The contacts that have a phone or an e-mail; null when the address book can't be read.
     */
    List<AddressBookContact> getContacts();

    /**
     * The contact's photo with one reference held for the caller, or null.
     */
    AccountProfileImage getContactThumbnail(long contactId);

    /**
     * The e-mail of the device owner's account, or null.
     */
    String getPrimaryEmail();
}
