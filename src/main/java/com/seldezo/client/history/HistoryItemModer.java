/*
 * A channel history entry that records a flag being set or cleared for a named channel user, along
 * with the author who did it. The flag is the only numbered field: int id 3 stores it as 1 or 0,
 * and every other int id is ignored on write and read as 0. Every constructor sets the inherited
 * contactChannel to true, so these items always belong to a channel. The shortest value
 * constructor stamps the current server time.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.util.TimeHelper;

public class HistoryItemModer extends HistoryItemImpl {
    private boolean flagged;

    private ChannelUser author;

    private final boolean incoming;

    private String channelUserName;

    /**
     * Used for reloading. The flag, author and user name arrive later through the setters.
     */
    public HistoryItemModer(boolean incoming, Crypto crypto) {
        super(crypto);
        this.incoming = incoming;
        contactChannel = true;
    }

    @Override
    public int getType() {
        return 128;
    }

    /**
     * Any non-zero value sets the flag. For example, writing 5 stores true, which reads back as 1.
     */
    @Override
    public void setIntField(int field, int value) {
        switch (field) {
            case 3:
                flagged = (value != 0);
                break;
        }
    }

    @Override
    public int getIntField(int field) {
        switch (field) {
            case 3:
                return flagged ? 1 : 0;
        }

        return 0;
    }

    @Override
    public boolean isSupported(int fieldId) {
        return fieldId == 3;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Whether the role or state was given (true) or taken away.
     */
    public boolean isFlagSet() {
        return isFlagged();
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    @Override
    public void setChannelUser(String value) {
        channelUserName = value;
    }

    @Override
    public String getChannelUser() {
        return channelUserName;
    }

    @Override
    public void setAuthor(ChannelUser value) {
        author = value;
    }

    /**
     * Stamps the item with TimeHelper.getServerSystemTime() before delegating.
     */
    public HistoryItemModer(String timeId, boolean incoming, String contactName, ChannelUser user, String channelUserName, boolean flagged, Crypto crypto) {
        this(TimeHelper.getServerSystemTime(), timeId, incoming, contactName, user, channelUserName, flagged, crypto);
    }

    /**
     * Sets the channel flag again after the superclass constructor, as the bare constructor does.
     */
    public HistoryItemModer(long statusTime, String timeId, boolean incoming, String contactName, ChannelUser user, String channelUserName, boolean flagged, Crypto crypto) {
        super(statusTime, true, timeId, crypto);
        this.incoming = incoming;
        this.contactName = contactName;
        contactChannel = true;
        author = user;
        this.channelUserName = channelUserName;
        this.flagged = flagged;
    }
}
