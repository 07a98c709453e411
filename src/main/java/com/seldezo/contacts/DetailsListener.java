package com.seldezo.contacts;

/**
 * Hears about changes of a contact's details.
 */
public interface DetailsListener {
    /**
     * True to be removed after the first notification.
     */
    boolean getSingleUse();

    void onDetailsChanged(Contact contact);
}
