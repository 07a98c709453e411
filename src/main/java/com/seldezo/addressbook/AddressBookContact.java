package com.seldezo.addressbook;

import com.seldezo.crypto.Crypto;

import java.util.List;

/**
 * A contact of the device address book, with the network user names found for its phones and
 * e-mails.
 */
public interface AddressBookContact {
    String getId();

    String getName();

    long getContactId();

    /**
     * The name, or the first phone or e-mail of a contact without one.
     */
    String getDisplayName();

    List<String> getPhones();

    List<String> getEmails();

    String getFirstPhone();

    String getFirstEmail();

    void addPhone(String phone);

    void addEmail(String email);

    /**
     * Changes whenever the contact's name, phones or e-mails change; keys the cached thumbnail.
     */
    String getHash();

    boolean isSame(AddressBookContact contact);

    /**
     * True when the list holds the same contact.
     */
    boolean find(List<AddressBookContact> contacts);

    boolean getInvited();

    void setInvited(boolean invited);

    boolean getInviteInProgress();

    void setInviteInProgress(boolean inProgress);

    boolean isOnSeldezo();

    /**
     * The most recently seen network user name of the contact.
     */
    String getSeldezoName();

    void getSeldezoNames(List<String> values);

    boolean removeSeldezoNames(List<String> values);

    boolean removeSeldezoName(String value);

    Crypto getCrypto();
}
