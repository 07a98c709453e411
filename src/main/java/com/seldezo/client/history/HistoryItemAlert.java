/*
 * Models a text alert in the history, either received or sent, built from raw values or from an
 * AlertMessage. Its state is read and written through numbered int, long and string fields. Long
 * and string ids not handled here go to HistoryItemImpl, while unknown int ids are ignored on
 * write and read back as 0. Retry checks build on each other: canRetry decides whether the alert
 * may be resent, willRetry also needs status 0, and isPendingSend also needs an outgoing, non-live
 * alert whose retry count is not Integer.MAX_VALUE.
 */
package com.seldezo.client.history;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.crypto.Crypto;
import com.seldezo.messages.AlertMessage;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;

public class HistoryItemAlert extends HistoryItemImpl {

	private int status;
	private long statusTime;
	private String serverId;
	private long recordingId;
	private String recordingHash;
	private int retryCount;
	private int level;
	private int recipients;
	private boolean live;
	/**
	 * Final and set only by the constructors, so an alert never changes between incoming and
	 * outgoing.
	 */
	private final boolean incoming;
	private String text;
	private ChannelUser author;
	
	public HistoryItemAlert(boolean incoming, Crypto crypto) {
		super(crypto);
		this.incoming = incoming;
	}
	
	public HistoryItemAlert(String id, boolean incoming, String contactName, boolean contactChannel,
			String text, long timestamp, int level, ChannelUserImpl author, Crypto crypto) {
		// A timestamp of 0 is replaced by the current server time before delegating. The status
		// time then also starts non-zero, which canRetry requires.
		this(timestamp == 0 ? TimeHelper.getServerSystemTime() : timestamp,
				id, incoming, contactName, contactChannel, text, level, author, crypto);
	}

	public HistoryItemAlert(long timestamp, String id, boolean incoming, String contactName, boolean contactChannel,
			String text, int level, ChannelUser author, Crypto crypto) {
		super(timestamp, true, id, crypto);
		this.incoming = incoming;		
		this.contactName = contactName;
		this.contactChannel = contactChannel;
		this.text = text;
		// The status time starts at the creation time and is later moved by setStatus or by long
		// field 0.
		this.statusTime = timestamp;
		this.level = level;
		this.author = author;
	}

	public HistoryItemAlert(String id, boolean incoming, AlertMessage msg, Crypto crypto) {
		// The instanceof test sets contactChannel for channel contacts. The cast throws
		// ClassCastException when the author is a ChannelUser of another class; a null author
		// passes. Going through the constructor above means a message timestamp of 0 becomes
		// server time.
		this(id, incoming, msg.getContact().getHistoryItemName(), msg.getContact() instanceof ChannelImpl,
				msg.getText(), msg.getTimestamp(), msg.getLevel(), (ChannelUserImpl)msg.getAuthor(),
				crypto);
		setSenderDisplayName(msg.getSenderDisplayName());
		setDispatchCallId(msg.getDispatchCallId());
		setServerId(msg.getServerId());
		setRecipients(msg.getRecipients());
		// Derives recordingHash from the contact and recording id as well as storing the id.
		setRecordingIdAndHash(msg.getContact(), msg.getRecordingId());
		setNewsId(msg.getNewsId());
		setArrivalTime(msg.getTimeReceived());
		setUumid(msg.getUumid());
	}
	
	@Override
	public boolean isIncoming() {
		return incoming;
	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	@Override
	public int getTransferred() {
		return 1;
	}
	
	@Override
	public ChannelUser getAuthor() {
		return author;
	}
	
	@Override
	public boolean canRetry() {
		// Channel alerts never retry, and neither do alerts with a status time of 0. For example,
		// an outgoing direct alert with status time 1000 can retry even without a server id, but
		// an incoming one needs a non-empty serverId.
		return !contactChannel && statusTime != 0 && (!incoming || !Utils.isEmpty(serverId));
	}
	
	@Override
	public void setAuthor(ChannelUser value) {
		this.author = value;
	}

	@Override
	public void setLongField(int id, long value) {
		// Id 0 is the status time and id 2 the recording id; setting id 2 here leaves
		// recordingHash unchanged.
		switch (id) {
		case 0:
			statusTime = value;
			break;
		case 2:
			this.recordingId = value;
			break;
		default:
			super.setLongField(id, value);
			break;
		}
	}

	@Override
	public void setStringField(int id, String value) {
		switch (id) {
		case 6:
			recordingHash = value;
			break;
		case 1:
			serverId = value;
			break;
		default:
			super.setStringField(id, value);
			break;
		}
	}

	@Override
	public long getLongField(int id) {
		switch (id) {
		case 0:
			return getStatusTime();
		case 2:
			return this.recordingId;
		default:
			return super.getLongField(id);
		}
	}

	/**
	 * Returns the raw hash, which may be null, whereas getStringField(6) turns null into an empty
	 * string.
	 */
	@Override
	public String getNullString() {
		return recordingHash;
	}

	@Override
	public String getStringField(int id) {
		switch (id) {
		case 6:
			return Utils.nullToEmpty(recordingHash);
		case 1:
			return Utils.nullToEmpty(serverId);
		default:
			return super.getStringField(id);
		}
	}
	
	@Override
	public boolean isSupported(int id) {
		// Does not consult the superclass, so only these seven ids count as supported for alerts.
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public long getRecordingId() {
		return recordingId;
	}
	
	@Override
	public String getText() {
		return text;
	}
	
	@Override
	public int getRecipients() {
		return recipients;
	}
	
	public int getLevel() {
		return level;
	}

	@Override
	public void setRecordingIdAndHash(Contact contact, long value) {
		this.recordingId = value;
		// Recomputes the hash on every call so it always matches the id passed in here.
		recordingHash = makeId(contact, value, crypto);
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void setRetryCount(int value) {
		this.retryCount = value;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public long getStatusTime() {
		return statusTime;
	}

	@Override
	public void setStatus(int status, long timestamp) {
		this.status = status;
		this.statusTime = timestamp;
	}

	@Override
	public boolean isPendingOffline() {
		// An outgoing alert is pending offline while its status is still 0, whatever its retry
		// state.
		return !incoming && getStatus() == 0;
	}

	@Override
	public boolean isPendingSend() {
		// For example, an outgoing, non-live direct alert with status 0, a non-zero status time
		// and retry count 3 is pending. Setting the retry count to Integer.MAX_VALUE stops it.
		return !isIncoming() && !isLive() && getRetryCount() != Integer.MAX_VALUE && willRetry();
	}

	@Override
	public boolean willRetry() {
		return canRetry() && status == 0;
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
	public boolean isLive() {
		return live;
	}

	@Override
	public int getInboxType() {
		// Incoming alerts go to inbox type 8 and outgoing ones to 2.
		return isIncoming() ? 8 : 2;
	}

	@Override
	public void setIntField(int id, int value) {
		// Ids other than these four are ignored, with no call to the superclass.
		switch (id) {
		case 0:
			this.status = value;
			break;
		case 1:
			this.level = value;
			break;
		case 7:
			this.recipients = value;
			break;
		case 2:
			this.retryCount = value;
			break;
		}
	}

	@Override
	public int getIntField(int id) {
		switch (id) {
		case 0:
			return getStatus();
		case 1:
			return getLevel();
		case 7:
			return this.recipients;
		case 2:
			return getRetryCount();
		default:
			// Unknown ids give 0 rather than the superclass value.
			return 0;
		}
	}

	@Override
	public boolean isDispatchCall(int id) {
		// The superclass is asked first; ids 0 and 2 are then added to its set.
		if (super.isDispatchCall(id)) {
			return true;
		}
		switch (id) {
		case 0:
		case 2:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isSenderOrPinnedField(int id) {
		// Ids 1, 4 and 6 are claimed here; the superclass decides the rest.
		switch (id) {
		case 1:
		case 4:
		case 6:
			return true;
		default:
			return super.isSenderOrPinnedField(id);
		}
	}

	@Override
	public void setLive(boolean value) {
		live = value;
	}

	@Override
	public void setRecipients(int value) {
		this.recipients = value;
	}

	@Override
	public void setText(String value) {
		this.text = value;
	}
}
