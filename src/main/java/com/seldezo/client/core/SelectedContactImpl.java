/*
 * Holds the current contact selection: a contact, an optional subchannel, an optional channel user
 * and the source that chose them. reset is the only method that writes them, returning whether
 * anything changed together with the contact that was selected before the call. The isSame methods
 * and the static isSameSelection compare selections. Role edits apply in place to the stored
 * channel user, and only reset is synchronized.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.SelectedContactSetResult;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import javax.inject.Inject;

/**
 * Represents a user's selected contact and subchannel (if applicable).
 */
public class SelectedContactImpl implements SelectedContact {

    private Contact contact;
    private ContactSelectionSource source = ContactSelectionSource.None;
    private String subchannel;
    private ChannelUser channelUser;

    // -----------------------------------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------------------------------

    @Inject
    public SelectedContactImpl() {
    }

    /**
     * Contacts compare by reference or by isSame, using the unfiltered contact on both sides.
     * Subchannels are read through getSubchannel, which turns null into empty text.
     */
    public static boolean isSameSelection(SelectedContact selected1, SelectedContact selected2) {
        if (selected1 == selected2)
            return true;
        if (selected1 == null || selected2 == null)
            return false;
        Contact contact1 = selected1.getContactUnsafe();
        Contact contact2 = selected2.getContactUnsafe();
        if (contact1 != contact2 && (contact1 == null || !contact1.isSame(contact2)))
            return false;
        if (StringHelper.compareStrings(selected1.getSubchannel(), selected2.getSubchannel()) != 0)
            return false;
        return ChannelUserImpl.isEqualUser(selected1.getChannelUser(), selected2.getChannelUser());
    }

    @Override
    public void addChannelUserRole(String name, ChannelUserRole role) {
        // Only a selected user with the matching name gets the role; any other name, or having no
        // selected user, is ignored.
        if (channelUser != null && channelUser.isSameName(name))
            channelUser.addRole(role);
    }

    // --------------------------------------------------------------------------------------------
    // SelectedContactImpl
    // --------------------------------------------------------------------------------------------

    /**
     * @return Channel user or null for none.
     */
    @Override
    public ChannelUser getChannelUser() {
        return channelUser;
    }

    /**
     * @return Name of the channel user or null.
     */
    @Override
    public String getChannelUserName() {
        return channelUser != null ? channelUser.getName() : null;
    }

    @Override
    public int getChannelUserRoles() {
        return channelUser != null ? channelUser.getRoles() : 0;
    }

    @Override
    public Contact getContact() {
        // Hides a contact whose getShouldMessage is false; getContactUnsafe returns it regardless.
        return contact != null && contact.getShouldMessage() ? contact : null;
    }

    @Override
    public Contact getContactUnsafe() {
        return contact;
    }

    @Override
    public ContactSelectionSource getSource() {
        return source;
    }

    @Override
    public String getSubchannel() {
        return Utils.nullToEmpty(this.subchannel);
    }

    @Override
    public boolean isChannelSubchannelActive() {
        // True only for a contact of type 1 that has a non-empty subchannel or a selected channel
        // user.
        return contact != null && contact.getType() == 1 && (!Utils.isEmpty(subchannel) || channelUser != null);
    }

    @Override
    public boolean isSame(SelectedContact other) {
        // Uses the other selection's filtered contact, so a contact that getContact hides compares
        // as null against this selection's stored reference.
        return other != null && isSame(other.getContact(), other.getSubchannel(), other.getChannelUser());
    }

    @Override
    public boolean isSameSubchannel(String subchannel) {
        return StringHelper.compareNullSafe(subchannel, this.subchannel) == 0;
    }

    @Override
    public boolean isValid() {
        return contact != null;
    }

    @Override
    public void removeChannelUserRole(String name, ChannelUserRole role) {
        if (channelUser != null && channelUser.isSameName(name))
            channelUser.removeRole(role);
    }

    @Override
    public synchronized SelectedContactSetResult reset(Contact contact, String subchannel, ChannelUser channelUser, ContactSelectionSource source) {
        boolean userChanged = !ChannelUserImpl.isEqualUser(this.channelUser, channelUser);
        // Nothing changes when contact and source are the same references, the subchannel compares
        // equal and the user is equal; the result then carries false and the current contact.
        if (
            this.contact == contact &&
            StringHelper.compareNullSafe(this.subchannel, subchannel) == 0 &&
            !userChanged &&
            source == this.source
        )
            return new SelectedContactSetResult(false, this.contact);

        Contact currentContact = this.contact;
        this.contact = contact;
        this.source = source;
        this.subchannel = subchannel;
        // A changed user is stored as the object createWithCrosslink builds from the given user's
        // fields; an equal user keeps the object already stored.
        this.channelUser = channelUser == null? null:
            userChanged ? ChannelUserImpl.createWithCrosslink(channelUser.getName(), channelUser.getFullName(), channelUser.getRoles(), channelUser.getUsers(), channelUser.getCrosslink(), channelUser.getCrosslinkSenderName()):
                this.channelUser;
        // Returns true with the contact that was selected before this call.
        return new SelectedContactSetResult(true, currentContact);
    }

    /**
     * Generates a human-readable description of the current selection.
     */
    @Override
    public String toString() {
        if (contact == null)
            return "<empty>";
        StringBuilder builder = new StringBuilder(contact.toString());
        // For example, a null subchannel with user u1 prints "contact / <no subchannel> / u1";
        // with neither set, only the contact text appears.
        if (this.subchannel != null || channelUser != null) {
            builder.append(" / ").append(subchannel != null ? subchannel : "<no subchannel>");
            if (channelUser != null)
                builder.append(" / ").append(channelUser.getName());
        }
        return builder.toString();
    }

    @Override
    public boolean isSame(Contact contact, String subchannel, ChannelUser channelUser) {
        // Contacts compare by reference only, unlike isSameSelection, which also accepts isSame.
        return
            this.contact == contact &&
            StringHelper.compareNullSafe(this.subchannel, subchannel) == 0 &&
            ChannelUserImpl.isEqualUser(this.channelUser, channelUser);
    }
}
