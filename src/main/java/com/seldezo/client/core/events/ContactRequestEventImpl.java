/*
 * Carries a contact request from one contact, with its timestamp, a fixed notification type of 1
 * and a new flag that callers set. Equality and hash use only the contact string, so two requests
 * from the same contact are equal whatever their timestamps or new state.
 */
package com.seldezo.client.core.events;

import com.seldezo.events.ContactRequestEvent;
import com.seldezo.platform.Utils;

public class ContactRequestEventImpl extends EventImpl implements ContactRequestEvent {
    private final String contact;
    private final int notificationType = 1;
    private final long timeStamp;
    private boolean newState;

    public ContactRequestEventImpl(final String contact, final long timeStamp) {
        super(28);
        this.timeStamp = timeStamp;
        this.contact = contact;
    }

    @Override
    public boolean equals(final Object other) {
        return (other instanceof ContactRequestEventImpl)
                && (contact.equals(((ContactRequestEventImpl)other).getContact()));
    }

    @Override
    public int hashCode() {
        return contact == null ? 0 : contact.hashCode();
    }

    @Override
    public String getContact() {
        return contact;
    }

    /**
     * Built only from the contact, so requests that are equal also share an id.
     */
    @Override
    public String getId() {
        return "user\n" + Utils.nullToEmpty(contact);
    }

    @Override
    public int getNotificationType() {
        return notificationType;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean isNew() {
        return newState;
    }

    @Override
    public void setNew(final boolean value) {
        newState = value;
    }

    @Override
    public String toString() {
        return "Contact request from " + contact;
    }
}
