package com.seldezo.contacts;

import com.seldezo.core.ContactSelectionSource;

/**
 * The contact the user selected, with the subchannel and channel user when one is picked.
 */
public interface SelectedContact {
    /**
     * The selected contact, or null when none is selected or it should not be messaged.
     */
    Contact getContact();

    /**
     * The selected contact even when it should not be messaged.
     */
    Contact getContactUnsafe();

    String getSubchannel();

    ChannelUser getChannelUser();

    String getChannelUserName();

    int getChannelUserRoles();

    ContactSelectionSource getSource();

    boolean isValid();

    boolean isChannelSubchannelActive();

    boolean isSame(SelectedContact other);

    boolean isSame(Contact contact, String subchannel, ChannelUser channelUser);

    boolean isSameSubchannel(String subchannel);

    void addChannelUserRole(String name, ChannelUserRole role);

    void removeChannelUserRole(String name, ChannelUserRole role);

    SelectedContactSetResult reset(Contact contact, String subchannel, ChannelUser channelUser, ContactSelectionSource source);
}
