/*
 * Records a channel rename event, stored as history type 2048. The new channel name is kept in a
 * field that is also exposed as string field 0, which is the only field reported as a
 * sender-or-pinned field. Construction follows the same pattern as the other channel items: a bare
 * constructor for later filling, and full constructors that take the author and name and mark the
 * item as a channel item.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.util.TimeHelper;

public class HistoryItemChannelRename extends HistoryItemImpl {

    /**
     * New name of the channel; read and written either directly or as string field 0.
     */
    private String channelName;

    private final boolean incoming;
    private ChannelUser author;

    /**
     * Leaves author and channel name null until set.
     */
    public HistoryItemChannelRename(boolean incoming, Crypto crypto) {
        super(crypto);
        this.incoming = incoming;
        this.contactChannel = true;
    }

    public HistoryItemChannelRename(String contactName, boolean incoming, String rawName, ChannelUser author,
        String channelName, Crypto crypto) {
        // Timestamp is the server's current time.
        this(TimeHelper.getServerSystemTime(), contactName, incoming, rawName, author, channelName, crypto);
    }

    public HistoryItemChannelRename(long timestamp, String contactName, boolean incoming, String rawName, ChannelUser author,
        String channelName, Crypto crypto) {
        super(timestamp, true, contactName, crypto);
        this.incoming = incoming;
        // rawName replaces the contactName passed to the superclass constructor.
        this.contactName = rawName;
        this.contactChannel = true;
        this.author = author;
        this.channelName = channelName;
    }

    @Override
    public int getType() {
        return 2048;
    }

    @Override
    public boolean isSenderOrPinnedField(int field) {
        return field == 0;
    }

    @Override
    public void setStringField(int field, String value) {
        // Only field 0 is stored and every other field is ignored.
        switch (field) {
            case 0: {
                channelName = value;
                break;
            }
        }
    }

    @Override
    public String getStringField(int field) {
        // Fields other than 0 return null, not an empty string.
        switch (field) {
            case 0: {
                return channelName;
            }
            default:
                return null;
        }
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    public String getChannelName() {
        return channelName;
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public void setAuthor(ChannelUser value) {
        author = value;
    }
}
