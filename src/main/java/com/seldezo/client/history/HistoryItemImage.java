/*
 * Stores a sent or received picture in the history, stored as type 8, along with its delivery,
 * download, review and recording state. A received message is turned into an item by the
 * PictureMessage constructor, while others take raw values. State is read and written either
 * through typed setters and getters or through the generic numbered int, long and string fields,
 * with unknown long and string fields passed to the superclass. Status, transferred, downloaded
 * and retryCount together decide whether the item is shown, pending, or will be retried.
 * performPeriodicCheck expires unreviewed incoming channel images after a week.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.PictureMessage;
import com.seldezo.platform.Utils;

public class HistoryItemImage extends HistoryItemImpl {

	// One week; an unreviewed incoming channel image expires after this period
	private static final long REVIEW_EXPIRATION_MS = 604800000L;

	/**
	 * Leaves every other field at its default, with downloaded at 0.
	 */
	public HistoryItemImage(boolean incoming, Crypto crypto) {
		super(crypto);
		this.incoming = incoming;
	}

	/**
	 * Chooses between the incoming and outgoing rules in getShow, getInboxType, the pending checks
	 * and the review expiry.
	 */
	private final boolean incoming;

	private String[] serverAddresses;
    private String serverId;
	protected String channelUser;
	private ChannelUser author;
	private String codec;
	private String cachedText; // The text as last formatted for display; a new text drops it.
	private long newsId;
    private int retryCount;
    private long statusTime;
    private int status;
    /**
     * Nonzero means downloaded; while 0, the item can be retried and an incoming item may be
     * hidden.
     */
    private int downloaded = 0;
	private int reviewed;
	private String reviewer;
	private int transferred;
	protected String subchannel;
	private int recipients;
	private String imageCmd;
	private long recordingId;
	private String recordingHash;
	private String text;

	/**
	 * When the picture was taken; the outgoing constructor falls back to the timestamp.
	 */
	private long timeTaken;

    /**
     * Builds an incoming item, with contact and author taken from the message, and then copies the
     * remaining message fields across.
     */
    public HistoryItemImage(PictureMessage message, Crypto crypto) {
        this(message.getTimestamp(), null, message.getContact().getName(), message.getAuthor(),
            message.getSource(), crypto);
        // Replaces the 0 time taken that the incoming constructor sets.
        setTimeTaken(message.getTimeTaken());
        setText(message.getText() == null ? null : message.getText().toString());
        setServerAddresses(message.getServerAddresses());
        setServerId(message.getServerId());
        // Computes the recording hash from the contact and recording id as well as storing the id.
        setRecordingIdAndHash(message.getContact(),message.getRecordingId());
        setRead(false);
        // A new item starts at status 0, timed at the message's timestamp.
        setStatus(0, message.getTimestamp());
        setSubchannel(message.getSubchannel());
		setChannelUser(message.getChannelUser());
        setReviewed(message.getApproved(), message.getReviewer());
        setSenderDisplayName(message.getSenderDisplayName());
        setDispatchCallId(message.getDispatchCallId());
        setUumid(message.getUumid());
    }

    public HistoryItemImage(long timestamp, String contactName, String rawAddress, long timeTaken, Crypto crypto) {
        // Builds an outgoing item; a time taken of 0 or below falls back to the timestamp, e.g.
        // timeTaken 0 and timestamp 1000 give 1000.
        this(timestamp, contactName, false, null, null, rawAddress,
			timeTaken > 0 ? timeTaken : timestamp, crypto);
    }

    public HistoryItemImage(long timestamp, String contactName, String rawName, ChannelUser author, String rawAddress, Crypto crypto) {
        // Builds an incoming item with no time taken.
        this(timestamp, contactName, true, rawName, author, rawAddress, 0, crypto);
    }

    public HistoryItemImage(long timestamp, String contactName, boolean incoming, String rawName, ChannelUser author, String rawAddress,
			long timeTaken, Crypto crypto) {
		// downloaded is set to 0 here as well as in its declaration.
		super(timestamp, true, contactName, crypto);
        this.downloaded = 0;
		this.incoming = incoming;

		// Only incoming items take rawName and author; an outgoing item keeps the contactName
		// given to the superclass.
		if (incoming) {
			this.contactName = rawName;
			this.author = author;
            // An incoming item is a channel item only when it has an author, which
            // performPeriodicCheck requires before expiring a review.
            this.contactChannel = author != null;
		}

		// The raw address is kept in codec, which setAddress also writes.
		this.codec = rawAddress;
		this.timeTaken = timeTaken;
	}

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public boolean isSupported(final int field) {
        return (field == 0) ||
            (field == 1) ||
            (field == 2) ||
            (field == 3) ||
            (field == 4) ||
            (field == 5) ||
            (field == 6) ||
            (field == 7) ||
            (field == 8);
    }

    @Override
    public boolean isDispatchCall(int field) {
        // Fields 0 to 4 are dispatch-call fields, in addition to any field the superclass reports.
        return super.isDispatchCall(field) || field == 0 ||
                field == 1 || field == 2 ||
                field == 3 || field == 4;
    }

    @Override
    public boolean isSenderOrPinnedField(final int field) {
        // Fields 5 and 7 and anything above 6 are left to the superclass.
        return field == 0 || field == 1 ||
                field == 2 || field == 3 ||
                field == 4 || field == 6
                || super.isSenderOrPinnedField(field);
    }

    @Override
    public void setIntField(int field, int v) {
        // Maps int fields 0 status, 1 transferred, 2 retryCount, 3 reviewed, 7 recipients and 8
        // downloaded; other fields are ignored.
        switch (field) {
            case 0:
                status = v;
                break;
            case 1:
                transferred = v;
                break;
            case 2:
                retryCount = v;
                break;
            case 3:
                reviewed = v;
                break;
            case 7:
                recipients = v;
                break;
            case 8:
                downloaded = v;
                break;
        }
    }

    @Override
    public int getIntField(int field) {
        // Unmapped fields read as 0.
        switch (field) {
            case 0:
                return getStatus();
            case 1:
                return getTransferred();
            case 2:
                return getRetryCount();
            case 3:
                return getReviewed();
            case 7:
                return recipients;
            case 8:
                return downloaded;
            default:
                 return 0;
        }
    }

	@Override
	public boolean getShow() {
		// Hidden only when all hold: incoming, status not 1, transferred neither 1 nor 2, and not
		// downloaded. E.g. incoming with status 0, transferred 0 and downloaded 0 is hidden, but
		// the same item with downloaded 1 is shown.
		return (isIncoming() && (status != 1) &&
			(transferred != 2) &&
            (transferred != 1) &&
            (downloaded == 0)) ? false : true;
	}

    @Override
    public boolean canRetry() {
		// Once downloaded is nonzero, willRetry is also always false.
		return downloaded == 0;
    }

    @Override
    public void setLongField(int field, long v) {
        // Long fields 0 to 4 map to statusTime, timeTaken, recordingId, newsId and arrival time;
        // others go to the superclass.
        switch (field) {
            case 0:
                statusTime = v;
                break;
            case 1:
                timeTaken = v;
                break;
            case 2:
                recordingId = v;
                break;
            case 3:
                newsId = v;
                break;
            case 4:
                setArrivalTime(v);
                break;
            default:
                super.setLongField(field, v);
        }
    }

    @Override
    public long getLongField(int field) {
        switch (field) {
            case 0:
                return getStatusTime();
            case 1:
                return getTimeTaken();
            case 2:
                return recordingId;
            case 3:
                return newsId;
            case 4:
                return getArrivalTime();
            default:
                return super.getLongField(field);
        }
    }

    @Override
    public void setStringField(int field, String value) {
        // String fields 0, 1, 2, 3 and 6 are kept here and others go to the superclass.
        switch (field) {
            case 0:
                // The comma-separated value is split into addresses, the inverse of the join in
                // getStringField.
                serverAddresses = Utils.splitToArray(value, ",");
                break;
            case 1:
                serverId = value;
                break;
            case 2:
                reviewer = value;
                break;
			case 3:
				imageCmd = value;
				break;
            case 6:
                recordingHash = value;
                break;
            default:
                super.setStringField(field, value);
        }
    }

    @Override
    public String getStringField(int field) {
        // The local fields come back with a null turned into an empty string, so "" reads the same
        // as unset.
        switch (field) {
            case 0:
                // Addresses are joined with commas, e.g. {"a", "b"} gives "a,b".
                return Utils.nullToEmpty(Utils.join(serverAddresses, ","));
            case 1:
                return Utils.nullToEmpty(serverId);
            case 2:
                return Utils.nullToEmpty(reviewer);
			case 3:
				return Utils.nullToEmpty(imageCmd);
            case 6:
                return Utils.nullToEmpty(recordingHash);
            default:
                return super.getStringField(field);
        }
    }

    @Override
    public String getNullString() {
        // Returns the raw recording hash, which may be null, unlike string field 6.
        return recordingHash;
    }

    @Override
	public ChannelUser getAuthor() {
		return author;
	}

    @Override
	public String getChannelUser() {
		return channelUser;
	}

    @Override
	public String getCodec() {
		return codec;
	}

    @Override
	public String getContentType() {
		// A fixed value, which setContentType does not change.
		return "image/jpeg"; //$NON-NLS-1$
	}

	@Override
	public int getDownloaded() {
		return this.downloaded;
	}

    @Override
    public int getInboxType() {
        // transferred 1 gives inbox type 8 for an incoming item and 4 for an outgoing one; any
        // other value gives 0.
        if (isIncoming()) {
            if (transferred == 1) {
                return 8;
            }
        } else {
            if (transferred == 1) {
                return 4;
            }
        }
        return 0;
    }

    @Override
	public long getNewsId() {
		return newsId;
	}

    @Override
	public int getRecipients() {
		return recipients;
	}

    @Override
	public long getRecordingId() {
		return recordingId;
	}

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
	public int getReviewed() {
		return reviewed;
	}

    @Override
	public String getText() {
		return text;
	}

    @Override
	public String[] getServerAddresses() {
		return serverAddresses;
	}

    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
	public int getStatus() {
		return status;
	}

    @Override
    public long getStatusTime() {
        return this.statusTime;
    }

    @Override
	public String getSubchannel() {
		return subchannel;
	}

    @Override
	public long getTimeTaken() {
		return timeTaken;
	}

    @Override
	public int getTransferred() {
		return transferred;
	}

	public String getImageCmd() {
		return imageCmd;
	}

    public String getReviewer() {
        return reviewer;
    }

    @Override
	public boolean isIncoming() {
		return incoming;
	}

    @Override
	public boolean isPendingOffline() {
		return !isIncoming() && (getStatus() == 0) &&
			(getTransferred() == 0);
	}

    @Override
	public boolean isPendingSend() {
		// A retry count of Integer.MAX_VALUE keeps an outgoing item from being pending, even if
		// willRetry is true.
		return !isIncoming() && !isLive() && (getRetryCount() != Integer.MAX_VALUE) && willRetry();
	}

    @Override
	public boolean performPeriodicCheck(long timestamp) {
        // Only an incoming channel item that has not been reviewed (reviewed 0) can expire.
        if ((this.reviewed == 0) && this.incoming && this.contactChannel) {
			// The boundary counts as expired, e.g. an item stamped at T checked at T + 604800000
			// expires.
			boolean expired = (getTimestamp() + REVIEW_EXPIRATION_MS) <= timestamp;
			if (expired) {
				// Marks the review as 3 and drops the image command, and the true result reports
				// that the item changed.
				this.reviewed = 3;
				this.imageCmd = null;
				return true;
			}
		}

		return false;
	}

    @Override
	public void setChannelUser(String value) {
		channelUser = value;
	}

    @Override
	public void setDownloaded(int value) {
		this.downloaded = value;
	}

	@Override
	public void setImageCmd(String value) {
		imageCmd = value;
	}

    @Override
	public void setAuthor(ChannelUser value) {
		// Stores a copy of the author, unlike the constructor, which keeps the reference it is
		// given.
		author = (value == null) ? null : value.copy();
	}

    @Override
	public void setAddress(String value) {
		// Writes the same field that getCodec returns.
		codec = value;
	}

    @Override
	public void setNewsId(long value) {
		newsId = value;
	}

    @Override
	public void setRecipients(int value) {
		recipients = value;
	}

    @Override
	public void setRecordingIdAndHash(Contact contact, long value) {
		recordingId = value;
        // The hash depends on the contact, the id and the crypto given at construction.
        recordingHash = HistoryItemImpl.makeId(contact, value, crypto);
	}

    @Override
    public void setRetryCount(int value) {
        retryCount = value;
    }

	@Override
	public void setReviewed(int value, String reviewer) {
		reviewed = value;
		this.reviewer = reviewer;
	}

    @Override
	public void setServerAddresses(String[] value) {
		serverAddresses = value;
	}

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
	public void setStatus(int value, long time) {
		status = value;
        this.statusTime = time;
	}

    @Override
	public void setSubchannel(String value) {
		subchannel = value;
	}

    @Override
	public void setText(String value) {
		text = value;
		cachedText = null;
	}

    /**
     * The value is not stored.
     */
    @Override
    public void setContentType(String value) {

    }

    public void setTimeTaken(long value) {
		timeTaken = value;
	}

    @Override
	public void setTransferred(int value) {
		transferred = value;
	}

    @Override
	public boolean willRetry() {
		// Only items not yet downloaded can retry; status 0 always retries.
		if (canRetry()) {
			switch (status) {
			case 0:
				return true;
			case 2:
			case 3:
			case 4:
				// Statuses 2, 3 and 4 retry unless transferred is 1, e.g. status 3 with
				// transferred 1 gives false, and any other status gives false.
				return (transferred != 1);
			default:
				return false;
			}
		}

		return false;
	}
}
