package com.seldezo.contacts;

import java.util.List;

/**
 * The users of a channel that are connected to it, sorted by name.
 */
public interface OnlineUsers {
    ChannelUser find(String name);

    boolean getNeedsUpdate();

    List<ChannelUser> getUsers();
}
