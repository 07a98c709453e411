package com.seldezo.contacts;

import com.seldezo.accounts.Account;

/**
 * Keeps the contact list of each account.
 */
public interface ContactListProvider {
    /**
     * The account's list, loaded from the account's stored contacts the first time.
     */
    ContactList find(Account account);

    /**
     * Drops the account's list and its stored contacts.
     */
    void delete(String username, String networkUrl);

    int getCount();
}
