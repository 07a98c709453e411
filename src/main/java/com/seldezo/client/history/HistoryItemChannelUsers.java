/*
 * Records channel members being added or removed, stored as history type 1024. The display names
 * and the user list are kept as arrays and exposed as string fields 0 and 9, each serialised by
 * joining with newlines and parsed back by splitting on them. Int field 3 carries the added or
 * removed flag. The public full constructor fills in the server time when no timestamp is given,
 * then hands off to a private constructor that sets every field.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;

public class HistoryItemChannelUsers extends HistoryItemImpl {
    
    /**
     * Display names of the affected members; serialised as string field 0.
     */
    private String[] userNames;
    /**
     * User list of the affected members; serialised as string field 9.
     */
    private String[] userList;
    
    private final boolean incoming;
    private ChannelUser author;
    private boolean flag;
    
    public HistoryItemChannelUsers(boolean incoming, Crypto crypto) {
        super(crypto);
        this.incoming = incoming;
        this.contactChannel = true;
    }

    public HistoryItemChannelUsers(String contactName, boolean incoming, String rawName, ChannelUser author, String[] names, String[] users,
        boolean flag, long timestamp, Crypto crypto) {
        // A timestamp of 0 or below is replaced by the server's current time, e.g. 0 becomes the
        // current server time while 1700 is kept.
        this(timestamp > 0 ? timestamp : TimeHelper.getServerSystemTime(), contactName, incoming, rawName, author, names, users, flag, crypto);
    }

    private HistoryItemChannelUsers(long timestamp, String contactName, boolean incoming, String rawName, ChannelUser author, String[] names, String[] users,
        boolean flag, Crypto crypto) {
        super(timestamp, true, contactName, crypto);
        this.incoming = incoming;
        // rawName replaces the contactName passed to the superclass constructor.
        this.contactName = rawName;
        this.contactChannel = true;
        this.author = author;
        this.userNames = names;
        this.userList = users;
        this.flag = flag;
    }

    @Override
    public int getType() {
        return 1024;
    }

    @Override
    public boolean isSupported(final int field) {
        return (field == 3);
    }

    @Override
    public boolean isSenderOrPinnedField(final int field) {
        // Both serialised string fields count as sender-or-pinned, while only field 3 is supported
        // as a generic int field.
        return field == 0 || field == 9;
    }

    @Override
    public void setIntField(int field, int v) {
        // Nonzero v means added; fields other than 3 are ignored.
        switch (field) {
            case 3:
                flag = (v != 0);
                break;
        }
    }
    
    @Override
    public int getIntField(int field) {
        switch (field) {
            case 3:
                return flag ? 1 : 0;
            default:
                return 0;
        }
    }
    
    @Override
    public void setStringField(int field, String value) {
        switch (field) {
            case 0:
                // Names are split on newlines, the inverse of the join in getStringField, e.g.
                // "a\nb" gives two entries.
                userNames = Utils.splitToArray(value, "\n");
                break;
            case 9:
                userList = StringUtils.split(value, "\n");
                break;
        }
    }

    @Override
    public String getStringField(int field) {
        switch (field) {
            case 0:
                // Joins the names with newlines, e.g. {"a", "b"} gives "a\nb", and a null join
                // result becomes an empty string.
                return Utils.nullToEmpty(Utils.join(userNames, "\n"));
            case 9:
                // Uses the StringUtils join, with no null-to-empty conversion as for field 0.
                return StringUtils.join(userList, "\n");
            default:
                // Unknown fields return null.
                return null;
        }
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    /**
     * Returns the stored array itself, so changes to it change this item.
     */
    public String[] getUserList() {
        return this.userList;
    }
    
    public String[] getUserNames() {
        return this.userNames;
    }
    
    @Override
    public boolean isIncoming() {
        return incoming;
    }
    
    public boolean isFlag() {
        return flag;
    }

    /**
     * Whether the users were added (true) or removed.
     */
    public boolean isAdded() {
        return isFlag();
    }

    @Override
    public void setAuthor(ChannelUser value) {
        author = value;
    }
}
