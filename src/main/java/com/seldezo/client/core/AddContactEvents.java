package com.seldezo.client.core;

/**
 * Result of an asynchronous add-contact request made through
 * {@link SeldezoClient#addUserContact}. Both methods run on the client command thread.
 */
public interface AddContactEvents {

    /** The contact was subscribed on the server. */
    void onSuccess();

    /**
     * The contact could not be added: 1 for an invalid or echo contact, a disabled address book
     * or a server refusal, 2 for a duplicate and 3 when not signed in.
     */
    void onFailure(int result);
}
