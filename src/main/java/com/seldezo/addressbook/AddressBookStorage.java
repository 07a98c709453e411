package com.seldezo.addressbook;

import com.seldezo.accounts.AccountProfileImage;

import java.util.List;

/**
 * Reads the device's contacts provider.
 */
public interface AddressBookStorage {
    AccountProfileImage getContactThumbnail(long id);

    List<AddressBookContact> getContactsWithPhonesOrEmals();

    String getPrimaryEmail();
}
