/*
 * A history entry for a text message. Besides text and author it holds delivery status, retry
 * count, download state, server id, recording id and hash, recipient count, a news id and optional
 * translations. The numbered field methods map integer ids to these members for storage.
 * Translations travel through string id 10 as JSON, parsed and produced by
 * JsonLibraryAccess.library with a List<Translation> type built from Moshi's Types. The arrival
 * time uses long id 4 through the inherited setArrivalTime and getArrivalTime. Retry decisions
 * combine channel flag, status time, status, server id and retry count.
 */
package com.seldezo.client.history;

import com.squareup.moshi.Types;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.crypto.Crypto;
import com.seldezo.json.JsonLibraryAccess;
import com.seldezo.messages.TextMessage;
import com.seldezo.platform.Utils;
import com.seldezo.transcriptions.Translation;

import java.lang.reflect.Type;
import java.util.List;

public class HistoryItemTextMessage extends HistoryItemImpl {
    private long statusTime;

    private int status;

    /**
     * Download state, stored as int id 8. It stays 0 until set.
     */
    private int downloaded = 0;

    private int retryCount;

    private String text;

    /**
     * Null means no translations. String id 10 converts between this list and JSON.
     */
    private List<Translation> translations;

    private long recordingId;

    private String recordingHash;

    private ChannelUser author;

    private String serverId;

    private int recipients;

    private long newsId;

    private final boolean incoming;

    public HistoryItemTextMessage(boolean incoming, Crypto crypto) {
        super(crypto);
        this.incoming = incoming;
    }

    @Override
    public int getType() {
        return 4096;
    }

    @Override
    public int getTransferred() {
        return 1;
    }

    @Override
    public void setStringField(int field, String value) {
        switch (field) {
            case 1:
                serverId = value;
                break;
            case 6:
                recordingHash = value;
                break;
            case 10: {
                // A null string clears the list instead of being parsed.
                translations = value != null ? (List<Translation>) JsonLibraryAccess.library.parse(value, createTranslationListType()) : null;
                break;
            }
            default:
                super.setStringField(field, value);
                break;
        }
    }

    /**
     * Ids 0, 2, 8 and 7 are status, retry count, downloaded and recipients. Other ids are dropped
     * without reaching the superclass.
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
            case 8:
                downloaded = value;
                break;
            case 7:
                recipients = value;
                break;
        }
    }

    /**
     * Id 4 goes through setArrivalTime rather than a field of this class, and id 3 is the news id.
     * Writing id 0 changes only the status time.
     */
    @Override
    public void setLongField(int field, long value) {
        switch (field) {
            case 0:
                statusTime = value;
                break;
            case 4:
                setArrivalTime(value);
                break;
            case 2:
                recordingId = value;
                break;
            case 3:
                newsId = value;
                break;
            default:
                super.setLongField(field, value);
                break;
        }
    }

    @Override
    public String getStringField(int field) {
        switch (field) {
            case 1:
                return Utils.nullToEmpty(serverId);
            case 6:
                return Utils.nullToEmpty(recordingHash);
            // Unlike ids 1 and 6, a missing value comes back as null, not through nullToEmpty, so
            // storage can tell no list apart from a stored one.
            case 10:
                if (translations != null) {
                    return JsonLibraryAccess.library.produce(translations, createTranslationListType());
                }
                return null;
            default:
                return super.getStringField(field);
        }
    }

    @Override
    public int getIntField(int field) {
        switch (field) {
            case 0:
                return getStatus();
            case 2:
                return getRetryCount();
            case 8:
                return downloaded;
            case 7:
                return recipients;
        }

        // Unknown int ids read as 0.
        return 0;
    }

    @Override
    public long getLongField(int field) {
        switch (field) {
            case 0:
                return getStatusTime();
            case 4:
                return getArrivalTime();
            case 2:
                return recordingId;
            case 3:
                return newsId;
        }

        return super.getLongField(field);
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
     * Status and time are updated together. willRetry needs the status at 0, and canRetry needs
     * the time to be non-zero.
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
     * True for a non-channel item with a non-zero status time that is outgoing or has a non-empty
     * server id. No author check is made here. For example, an incoming item with server id "abc"
     * and status time 500 gives true.
     */
    @Override
    public boolean canRetry() {
        return !contactChannel && (statusTime != 0) && (!incoming || !Utils.isEmpty((CharSequence) serverId));
    }

    @Override
    public boolean willRetry() {
        return canRetry() && (status == 0);
    }

    @Override
    public int getDownloaded() {
        return downloaded;
    }

    @Override
    public void setDownloaded(int value) {
        downloaded = value;
    }

    @Override
    public long getRecordingId() {
        return recordingId;
    }

    @Override
    public String getNullString() {
        return recordingHash;
    }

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

    /**
     * Gets the incoming or outcoming status of the item.
     */
    @Override
    public boolean isIncoming() {
        return incoming;
    }

    /**
     * Gets a text of the item.
     */
    @Override
    public String getText() {
        return text;
    }

    /**
     * Also sets the inherited links field to null whenever the text is replaced.
     */
    @Override
    public void setText(String value) {
        text = value;
        links = null;
    }

    public void setTranslations(List<Translation> value) {
        translations = value;
    }

    public List<Translation> getTranslations() {
        return translations;
    }

    @Override
    public ChannelUser getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(ChannelUser value) {
        author = value;
    }

    /**
     * Incoming items report 8 and outgoing ones report 32.
     */
    @Override
    public int getInboxType() {
        return isIncoming() ? 8 : 32;
    }

    @Override
    public void setNewsId(long value) {
        newsId = value;
    }

    @Override
    public long getNewsId() {
        return newsId;
    }

    /**
     * Counts any outgoing item still at status 0, regardless of whether it can retry.
     */
    @Override
    public boolean isPendingOffline() {
        return !incoming && (getStatus() == 0);
    }

    /**
     * Seven ids count as supported. Ids 3, 8 and 10 are stored but are not among them.
     */
    @Override
    public boolean isSupported(int fieldId) {
        return (fieldId == 0)
            || (fieldId == 1)
            || (fieldId == 2)
            || (fieldId == 4)
            || (fieldId == 5)
            || (fieldId == 6)
            || (fieldId == 7);
    }

    /**
     * Adds ids 0, 2, 3 and 4 to the ids the superclass reports.
     */
    @Override
    public boolean isDispatchCall(int fieldId) {
        return super.isDispatchCall(fieldId)
            || (fieldId == 0)
            || (fieldId == 2)
            || (fieldId == 3)
            || (fieldId == 4);
    }

    /**
     * Covers server id, arrival time, recording hash and translations (ids 1, 4, 6 and 10), plus
     * whatever the superclass accepts.
     */
    @Override
    public boolean isSenderOrPinnedField(int fieldId) {
        return (fieldId == 1)
            || (fieldId == 4)
            || (fieldId == 6)
            || (fieldId == 10)
            || super.isSenderOrPinnedField(fieldId);
    }

    /**
     * Excludes incoming and live items, and any item whose retry count has reached
     * Integer.MAX_VALUE. The rest follows willRetry.
     */
    @Override
    public boolean isPendingSend() {
        return !isIncoming() && !isLive() && getRetryCount() != Integer.MAX_VALUE && willRetry();
    }

    /**
     * Sets the properties directly. The status time is passed to the superclass and also kept in
     * this class's own field.
     */
    public HistoryItemTextMessage(long statusTime, String timeId, boolean incoming, String displayName, boolean channel, String text, ChannelUser author, String uumid, Crypto crypto) {
        super(statusTime, true, timeId, crypto);
        this.incoming = incoming;
        this.contactName = displayName;
        this.contactChannel = channel;
        this.text = text;
        this.statusTime = statusTime;
        this.author = author;
        this.uumid = uumid;
    }

    public HistoryItemTextMessage(boolean incoming, TextMessage message, String timeId, Crypto crypto) {
        // The caller chooses the direction. The name comes from the contact's history item name,
        // and the channel flag from whether the contact is a ChannelImpl.
        this(message.getTimestamp(), timeId, incoming, message.getContact().getHistoryItemName(), message.getContact() instanceof ChannelImpl, message.getText(), message.getAuthor(), message.getUumid(), crypto);
        setSenderDisplayName(message.getSenderDisplayName());

        setDispatchCallId(message.getDispatchCallId());
        setServerId(message.getServerId());
        setRecipients(message.getRecipients());
        // The hash is derived from the message's contact rather than copied. Arrival time is the
        // message's receive time, and the translation list is taken as an object, with no JSON
        // step.
        setRecordingIdAndHash(message.getContact(), message.getRecordingId());
        setNewsId(message.getNewsId());
        setArrivalTime(message.getTimeReceived());
        setTranslations(message.getTranslations());
    }

    /**
     * Built on each call because the element type of a List is not available at run time, and the
     * JSON library needs it to parse and produce List<Translation>.
     */
    private Type createTranslationListType() {
        return Types.newParameterizedType(List.class, Translation.class);
    }
}
