package com.seldezo.ui;

import com.seldezo.client.contacts.ChannelImpl;

/**
 * A row of a channel's user list that stands for a subchannel of the channel (such as its
 * moderators); selecting it talks to that subchannel of the parent channel.
 */
class SubchannelContactItem extends ContactListUserItem {
    private ChannelImpl parentChannel;

    public SubchannelContactItem(ContactListItemDependencies dependencies) {
        super(dependencies);
    }

    public void setParentChannel(ChannelImpl channel) {
        parentChannel = channel;
    }
}
