/*
 * A history entry for a shared location. It holds coordinates, accuracy, text, author, server id,
 * recording id and hash, emergency id, recipient count and delivery status. The numbered get/set
 * field methods map small integer ids to these members, so generic storage code can save and
 * reload the item. Unknown long and string ids go to HistoryItemImpl, while unknown double and int
 * ids are dropped or read as 0. The bare constructor is for reloading; the others build the item
 * from values or from a LocationMessage. canRetry, willRetry and isPendingSend combine status,
 * status time, author, channel flag and server id to decide whether an outgoing send is still
 * pending.
 */
package com.seldezo.client.history;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.LocationMessage;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;

public class HistoryItemLocation extends HistoryItemImpl {
    /**
     * Time of the last status change. Zero makes canRetry false, so an item without a status time
     * is never retried.
     */
    private long statusTime;

    private int status;

    private int retryCount;

    private double latitude;

    private double longitude;

    private double accuracy;

    private String text;

    private ChannelUser author;

    private String serverId;

    private long recordingId;

    private String recordingHash;

    private String emergencyId;

    private int recipients;

    /**
     * Fixed per instance. It picks the inbox type (8 or 16) and, in canRetry, whether a server id
     * is required.
     */
    private final boolean incoming;

    /**
     * Creates a location history item
     */
    public HistoryItemLocation(boolean incoming, Crypto crypto) {
        super(crypto);
        this.incoming = incoming;
    }

    @Override
    public int getType() {
        return 512;
    }

    @Override
    public int getTransferred() {
        return 1;
    }

    /**
     * Ids 0, 1 and 2 are latitude, longitude and accuracy. Any other id is ignored without
     * reaching the superclass, unlike the long and string setters.
     */
    @Override
    public void setDoubleField(int field, double value) {
        switch (field) {
            case 0:
                latitude = value;
                break;
            case 1:
                longitude = value;
                break;
            case 2:
                accuracy = value;
                break;
        }
    }

    /**
     * Writing id 0 changes only the status time, not the status; setStatus updates both together.
     */
    @Override
    public void setLongField(int field, long value) {
        switch (field) {
            case 0:
                statusTime = value;
                break;
            case 2:
                recordingId = value;
                break;
            default:
                super.setLongField(field, value);
                break;
        }
    }

    /**
     * Ids 0, 2 and 7 are status, retry count and recipients. Other ids are dropped.
     */
    @Override
    public void setIntField(int field, int value) {
        switch (field) {
            case 0:
                status = value;
                break;
            case 2:
                retryCount = value;
                break;
            case 7:
                recipients = value;
                break;
        }
    }

    /**
     * Ids 1, 5, 6 and 7 are server id, text, recording hash and emergency id. Any other id is
     * handled by the superclass.
     */
    @Override
    public void setStringField(int field, String value) {
        switch (field) {
            case 1:
                serverId = value;
                break;
            case 5:
                text = value;
                break;
            case 6:
                recordingHash = value;
                break;
            case 7:
                emergencyId = value;
                break;
            default:
                super.setStringField(field, value);
                break;
        }
    }

    @Override
    public double getDoubleField(int field) {
        switch (field) {
            case 0:
                return latitude;
            case 1:
                return longitude;
            case 2:
                return accuracy;
        }

        // Unknown double ids read back as 0, the same value an unset coordinate has.
        return 0;
    }

    @Override
    public long getLongField(int field) {
        switch (field) {
            case 0:
                return getStatusTime();
            case 2:
                return recordingId;
        }

        return super.getLongField(field);
    }

    @Override
    public int getIntField(int field) {
        switch (field) {
            case 0:
                return getStatus();
            case 2:
                return getRetryCount();
            case 7:
                return recipients;
        }

        return 0;
    }

    /**
     * Each string member is passed through Utils.nullToEmpty before being handed to storage, so a
     * null member is never returned as it stands.
     */
    @Override
    public String getStringField(int field) {
        switch (field) {
            case 1:
                return Utils.nullToEmpty(serverId);
            case 5:
                return Utils.nullToEmpty(text);
            case 6:
                return Utils.nullToEmpty(recordingHash);
            case 7:
                return Utils.nullToEmpty(emergencyId);
            default:
                return super.getStringField(field);
        }
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public void setServerId(String value) {
        serverId = value;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getStatusTime() {
        return statusTime;
    }

    /**
     * Status and time change as a pair. For example, setStatus(0, 0) sets status 0, but willRetry
     * stays false because canRetry needs a non-zero time.
     */
    @Override
    public void setStatus(int newStatus, long newStatusTime) {
        status = newStatus;
        statusTime = newStatusTime;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public void setRetryCount(int value) {
        retryCount = value;
    }

    /**
     * True only for a non-channel item with a non-zero status time and no author, where the item
     * is outgoing or has a non-empty server id. For example, an incoming item with an empty server
     * id gives false; an outgoing one with status time 1000 gives true whatever its server id.
     */
    @Override
    public boolean canRetry() {
        return !contactChannel && (statusTime != 0) && (author == null) && (!incoming || !Utils.isEmpty((CharSequence) serverId));
    }

    /**
     * Adds the rule that status must still be 0 on top of canRetry.
     */
    @Override
    public boolean willRetry() {
        return canRetry() && (status == 0);
    }

    @Override
    public long getRecordingId() {
        return recordingId;
    }

    @Override
    public String getNullString() {
        return recordingHash;
    }

    /**
     * The id is stored first and the hash is derived from contact, id and crypto through makeId,
     * so the two stay paired. Writing string id 6 alone can replace the hash without changing the
     * id.
     */
    @Override
    public void setRecordingIdAndHash(Contact contact, long value) {
        recordingId = value;
        recordingHash = makeId(contact, value, crypto);
    }

    @Override
    public void setRecipients(int value) {
        recipients = value;
    }

    @Override
    public int getRecipients() {
        return recipients;
    }

    @Override
    public boolean isIncoming() {
        return incoming;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public double getAccuracy() {
        return accuracy;
    }

    @Override
    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(ChannelUser author) {
        this.author = author;
    }

    @Override
    public String getEmergencyId() {
        return emergencyId;
    }

    @Override
    public void setEmergencyId(String emergencyId) {
        this.emergencyId = emergencyId;
    }

    /**
     * Extends the superclass's ids with 0 and 2.
     */
    @Override
    public boolean isDispatchCall(int fieldId) {
        return super.isDispatchCall(fieldId) || (fieldId == 0) || (fieldId == 2);
    }

    /**
     * Covers the four string ids this class stores itself (1, 5, 6, 7), plus whatever the
     * superclass accepts.
     */
    @Override
    public boolean isSenderOrPinnedField(int fieldId) {
        return (fieldId == 1)
            || (fieldId == 5)
            || (fieldId == 6)
            || (fieldId == 7)
            || super.isSenderOrPinnedField(fieldId);
    }

    /**
     * Incoming items report 8 and outgoing ones report 16.
     */
    @Override
    public int getInboxType() {
        return isIncoming() ? 8 : 16;
    }

    /**
     * Any outgoing item whose status is still 0, with no check of the retry conditions.
     */
    @Override
    public boolean isPendingOffline() {
        return !incoming && (getStatus() == 0);
    }

    public boolean hasEmergencyId() {
        return !Utils.isEmpty((CharSequence) emergencyId);
    }

    /**
     * Only ids 0 and 2 are reported as supported, though more ids are stored.
     */
    @Override
    public boolean isSupported(int fieldId) {
        return (fieldId == 0)
            || (fieldId == 2);
    }

    @Override
    public boolean isOptionEnabled(int fieldId) {
        return (fieldId == 0)
            || (fieldId == 1)
            || (fieldId == 2);
    }

    /**
     * A retry count of Integer.MAX_VALUE keeps an item out of this set even with status 0. Live
     * items and incoming items are also excluded.
     */
    @Override
    public boolean isPendingSend() {
        return !isIncoming() && !isLive() && getRetryCount() != Integer.MAX_VALUE && willRetry();
    }

    /**
     * Creates a history entry for a location, given its properties.
     */
    public HistoryItemLocation(String timeId, long statusTime, boolean incoming, String displayName, boolean channel, ChannelUser author, double latitude, double longitude, String text, double accuracy, String emergencyId, String uumid, Crypto crypto) {
        // A status time of 0 is replaced by the current server time. The first two arguments swap
        // order to select the other constructor.
        this((statusTime == 0) ? TimeHelper.getServerSystemTime() : statusTime, timeId, incoming, displayName, channel, author, latitude, longitude, text, accuracy, emergencyId, uumid, crypto);
    }

    /**
     * Sets every property directly, including the inherited contact name, channel flag and uumid.
     */
    public HistoryItemLocation(long statusTime, String timeId, boolean incoming, String displayName, boolean channel, ChannelUser author, double latitude, double longitude, String text, double accuracy, String emergencyId, String uumid, Crypto crypto) {
        super(statusTime, true, timeId, crypto);
        this.statusTime = statusTime;
        this.incoming = incoming;
        this.contactName = displayName;
        this.contactChannel = channel;
        this.latitude = latitude;
        this.longitude = longitude;
        this.text = text;
        this.accuracy = accuracy;
        this.emergencyId = emergencyId;
        this.author = author;
        this.uumid = uumid;
    }

    public HistoryItemLocation(LocationMessage message, String timeId, Crypto crypto) {
        // Always incoming. The channel flag comes from whether the contact is a ChannelImpl. The
        // author must be a ChannelUserImpl or null for the cast to succeed. The reverse-geocoded
        // location becomes the item's text.
        this(message.getTimestamp(), timeId, true, message.getContact().getName(), message.getContact() instanceof ChannelImpl, (ChannelUserImpl)message.getAuthor(), message.getLatitude(), message.getLongitude(), message.getReverseGeocodedLocation(), message.getAccuracy(), message.getEmergencyId(), message.getUumid(), crypto);
        setSenderDisplayName(message.getSenderDisplayName());

        setDispatchCallId(message.getDispatchCallId());
        setServerId(message.getServerId());
        // The hash needs the message's contact, so it is derived here rather than copied. A newly
        // received item starts unread.
        setRecordingIdAndHash(message.getContact(), message.getRecordingId());
        setRecipients(message.getRecipients());
        setRead(false);
    }
}
