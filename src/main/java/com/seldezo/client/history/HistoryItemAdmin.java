package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.util.TimeHelper;

/**
 * Describes an administrative history item.
 */
public class HistoryItemAdmin extends HistoryItemImpl {

    // High level interface

    /**
     * Creates an administrative history item.
     * @param incoming {@code true} if the message is incoming and {@code false} if outgoing.
     * @param crypto The <strong>Crypto</strong> object.
     */
    public HistoryItemAdmin(boolean incoming, Crypto crypto) {
        // This form leaves the contact name, author and channel user unset and delivered false.
        // Admin items are always marked as channel contacts.
        super(crypto);
        this.incoming = incoming;
        contactChannel = true;
    }

    /**
     * Creates an administrative history item stamped with the current server time.
     * @param address The message address.
     * @param incoming {@code true} if the message is incoming and {@code false} if outgoing.
     * @param contactName The contact name.
     * @param author The message author (channel user object).
     * @param channelUser The channel user name.
     * @param delivered Whether the message has been delivered.
     * @param crypto The <strong>Crypto</strong> object.
     */
    public HistoryItemAdmin(String address, boolean incoming, String contactName, ChannelUser author,
                            String channelUser, boolean delivered, Crypto crypto) {
        // Same as the full constructor, stamped with the current server time.
        this(TimeHelper.getServerSystemTime(), address, incoming, contactName, author, channelUser, delivered, crypto);
    }

    /**
     * Creates an administrative history item.
     * @param time The date/time.
     * @param address The message address.
     * @param incoming {@code true} if the message is incoming and {@code false} if outgoing.
     * @param contactName The contact name.
     * @param author The message author (channel user object).
     * @param channelUser The channel user name.
     * @param delivered Whether the message has been delivered.
     * @param crypto The <strong>Crypto</strong> object.
     */
    public HistoryItemAdmin(long time, String address, boolean incoming, String contactName, ChannelUser author,
                            String channelUser, boolean delivered, Crypto crypto) {
        super(time, true, address, crypto);
        this.incoming = incoming;
        this.contactName = contactName;
        // As in the short constructor, admin items always count as channel contacts.
        contactChannel = true;
        this.author = author;
        this.channelUser = channelUser;
        this.delivered = delivered;
    }

    // High level interface implementation

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public int getType() {
        return 256;
    }

    @Override
    public void setAuthor(ChannelUser author) {
        this.author = author;
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    @Override
    public void setChannelUser(String name) {
        channelUser = name;
    }

    @Override
    public String getChannelUser() {
        return channelUser;
    }

    public boolean isDelivered() {
        return delivered;
    }

    /**
     * Whether the user was made an administrator (true) or lost the role; the same flag as
     * isDelivered (integer field 3).
     */
    public boolean isFlagSet() {
        return delivered;
    }

    // Integer field 3 holds the delivered flag
    @Override
    public boolean isSupported(int field) {
        return field == 3;
    }

    @Override
    public void setIntField(int field, int value) {
        // Writes to other fields are ignored. Any nonzero value marks the item delivered, e.g. 2
        // gives true.
        if (field != 3) {
            return;
        }
        delivered = value != 0;
    }

    @Override
    public int getIntField(int field) {
        // The delivered flag reads back as 1 or 0. Unsupported fields always read 0.
        return field == 3 ? (delivered ? 1 : 0) : 0;
    }


    // Internal variables

    private final boolean incoming;
    private ChannelUser author;
    private String channelUser;
    private boolean delivered;

}
