/*
 * Records a channel event that gives a member a state or takes it away, stored as history type 16.
 * The flag, an optional duration, the affected member's name and the acting author are held in
 * fields, and the flag is also exposed as int field 3. A bare constructor creates an empty item
 * for setters to fill, and the full constructors set every value, defaulting the timestamp to
 * server time.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.util.TimeHelper;

public class HistoryItemGag extends HistoryItemImpl {

    /**
     * Marks the item as a channel item but leaves author, member, flag and duration unset.
     */
    public HistoryItemGag(boolean incoming, Crypto crypto) {
        super(crypto);
        this.incoming = incoming;
        this.contactChannel = true;
    }

    private final boolean incoming;

    private String channelUserName;
    private ChannelUser author;
    private boolean flag;
    private int duration;

    public HistoryItemGag(String contactName, boolean incoming, String message, ChannelUser author, String channelUserName,
        boolean flag, int duration, Crypto crypto) {
        this(TimeHelper.getServerSystemTime(), contactName, incoming, message, author, channelUserName,
                flag, duration, crypto);
    }

    public HistoryItemGag(long timestamp, String contactName, boolean incoming, String message, ChannelUser author, String channelUserName,
        boolean flag, int duration, Crypto crypto) {
        super(timestamp, true, contactName, crypto);
        this.incoming = incoming;
        // message is stored in the inherited contactName field after the superclass has received
        // contactName.
        this.contactName = message;
        this.contactChannel = true;
        this.author = author;
        this.channelUserName = channelUserName;
        this.flag = flag;
        this.duration = duration;
    }

    @Override
    public int getType() {
        // Type code 16 distinguishes this item from the block event, which has the same fields but
        // returns 4.
        return 16;
    }

    @Override
    public boolean isSupported(int field) {
        return field == 3;
    }

    @Override
    public void setIntField(int field, int v) {
        // Only field 3 is written; nonzero v sets the flag, zero clears it.
        switch (field) {
            case 3:
                flag = (v != 0);
                break;
        }
    }

    @Override
    public int getIntField(int field) {
        // Returns 1 or 0 for field 3 and 0 for any other field.
        switch (field) {
            case 3:
                return flag ? 1 : 0;
            default:
                return 0;
        }
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    @Override
    public String getChannelUser() {
        return channelUserName;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Whether the role or state was given (true) or taken away.
     */
    public boolean isFlagSet() {
        return isFlag();
    }

    @Override
    public void onStart(int duration) {
        // Overwrites the duration given at construction.
        this.duration = duration;
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public void setChannelUser(String value) {
        channelUserName = value;
    }

    @Override
    public void setAuthor(ChannelUser value) {
        author = value;
    }
}
