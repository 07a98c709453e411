/*
 * Holds one message: its audio items as byte arrays, the sending contact and channel user, a
 * subchannel, an id and a start time. The time defaults to the server system time when the object
 * is created. The duration comes from the item count and durationPerItem, and resolveContact can
 * swap the stored contact for the matching instance in a contact list.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageContextImpl {
    protected final List<byte[]> items;
    protected int durationPerItem;
    protected long time;
    protected String title;
    protected String subchannel;
    protected int id;
    protected ChannelUser channelUser;
    protected Contact contact;
    protected byte payload[];

    public MessageContextImpl() {
        items = new ArrayList<byte[]>();
        time = TimeHelper.getServerSystemTime();
    }

    public ChannelUser getChannelUser() {
        return channelUser;
    }

    public Contact getContact() {
        return contact;
    }

    public int getDuration() {
        // The duration is the per-item duration times the item count. For example, 60 per item
        // with 5 items gives 300, in whatever unit durationPerItem uses. No items gives 0.
        return durationPerItem * items.size();
    }

    public int getId() {
        return id;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public long getTime() {
        return time;
    }

    /**
     * Whether any audio of the message has been received or recorded.
     */
    public boolean hasData() {
        return !items.isEmpty();
    }

    /**
     * Whether this message started before the other one.
     */
    public boolean isOlderThan(MessageContextImpl other) {
        // A null other message, or an equal start time, gives false.
        return other != null && time < other.time;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public int getItemCount() {
        return items.size();
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSubchannel(String subchannelName) {
        // The name goes through StringUtils.nullIfEmpty before it is stored.
        subchannel = StringUtils.nullIfEmpty(subchannelName);
    }

    public void setChannelUser(ChannelUser v) {
        channelUser = v;
    }

    public String getChannelUserName() {
        return channelUser != null ? channelUser.getName() : null;
    }

    /**
     * The stored contact is replaced only when the list finds a match, and is kept as it is
     * otherwise. The list must not be null.
     */
    public void resolveContact(ContactList contacts) {
        Contact resolved = contacts.find(contact);
        if (resolved != null) {
            contact = resolved;
        }
    }
}
