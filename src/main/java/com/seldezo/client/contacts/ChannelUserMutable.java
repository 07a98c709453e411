package com.seldezo.client.contacts;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Crosslink;

/**
 * One channel user object that is filled again for each user shown, instead of a new object per
 * user.
 */
public class ChannelUserMutable extends ChannelUserWithFullNameAndRolesAndCrosslinkAndSender {
    /**
     * Empties every field.
     */
    public void reset() {
        setName((String) null);
        fullName = null;
        roles = 0;
        users = 0;
        crosslink = null;
        crosslinkSenderName = null;
    }

    /**
     * Takes every field of the user; a null user empties them.
     */
    public void copyFrom(ChannelUser user) {
        if (user == null) {
            reset();
            return;
        }
        setName(user.getName());
        fullName = user.getFullName();
        roles = user.getRoles();
        users = user.getUsers();
        Crosslink link = user.getCrosslink();
        crosslink = link != null ? link.copy() : null;
        crosslinkSenderName = user.getCrosslinkSenderName();
    }
}
