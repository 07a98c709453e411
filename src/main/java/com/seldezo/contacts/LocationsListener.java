package com.seldezo.contacts;

/**
 * Hears about changes of a contact's network locations.
 */
public interface LocationsListener {
    /**
     * True to be removed after the first notification.
     */
    boolean getSingleUse();

    void onLocationsChanged(Contact contact);
}
