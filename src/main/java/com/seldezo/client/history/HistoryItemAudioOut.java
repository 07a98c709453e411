/*
 * Models a sent voice message with a server id and a recipient count. Status 6 marks it as pending
 * offline and, together with canRetry, decides willRetry and isPendingSend. Duration is the chunk
 * duration times the number of chunks given.
 */
package com.seldezo.client.history;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.contacts.Contact;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;

import java.util.List;

public class HistoryItemAudioOut extends HistoryItemAudio {
    private String serverId;
    private int recipients;

    public HistoryItemAudioOut(Crypto crypto) {
        super(crypto);
    }

    public HistoryItemAudioOut(long timestamp, boolean read, String id, String codec, int offset, int size,
							   int duration, String subchannel, String channelUser, Crypto crypto) {
        super(timestamp, read, id, codec, offset, size, duration, subchannel, channelUser, crypto);
    }

	@Override
	public void setStringField(int id, String value) {
		switch (id) {
		case 1:
			serverId = value;
			break;
		default:
			super.setStringField(id, value);
			break;
		}
	}

	@Override
	public void setIntField(int id, int value) {
		switch (id) {
		case 7:
			recipients = value;
			break;
		default:
			super.setIntField(id, value);
			break;
		}
	}
	
	@Override
	public boolean isSupported(int id) {
		switch (id) {
		case 7:
			return true;
		default:
			return super.isSupported(id);
		}
	}
	
	@Override
	public String getStringField(int id) {
		switch (id) {
		case 1:
			return Utils.nullToEmpty(serverId);
		default:
			return super.getStringField(id);
		}
	}
	
	@Override
	public int getIntField(int id) {
		switch (id) {
		case 7:
			return recipients;
		default:
			return super.getIntField(id);
		}
	}

	@Override
	public boolean canRetry() {
		// Status 0 blocks a retry. Otherwise channel messages may retry, and so may direct
		// messages to names that are not reserved.
		return status != 0 && (contactChannel || !ContactListImpl.isReservedName(contactName));
	}

	@Override
	public boolean isOld() {
		// Any status other than 6 counts as old at once; status 6 becomes old two minutes after
		// the timestamp.
		return getStatus() != 6 || getTimestamp() + OLD_THRESHOLD_MS < TimeHelper.getServerSystemTime();
	}
	
	@Override
	public boolean isPendingOffline() {
		return getStatus() == 6;
	}
	
	@Override
	public boolean isPendingSend() {
		// Unlike the alert version, this does not check direction, since the item is always
		// outgoing.
		return !isLive() && getRetryCount() != Integer.MAX_VALUE && willRetry();
	}

	@Override
	public boolean willRetry() {
		// Retries only while the status is 6.
		return canRetry() && status == 6;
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
	public int getRecipients() {
		return recipients;
	}

	@Override
	public void setRecipients(int value) {
		this.recipients = value;
	}

	@Override
	public boolean isSenderOrPinnedField(int id) {
		switch (id) {
		case 1:
			return true;
		default:
			return super.isSenderOrPinnedField(id);
		}
	}
	
	@Override
	public int getInboxType() {
		return 1;
	}

	@Override
	public boolean isIncoming() {
		return false;
	}

	@Override
	public void initFromData(String address, byte[] data, List<byte[]> chunks, int chunkSize) {
		super.initFromData(address, data, chunks, chunkSize);
		if (chunks != null) {
			// Every list entry counts, null ones included. For example, 4 chunks with chunkSize
			// 250 give a duration of 1000.
			this.duration = this.chunkSize * chunks.size();
		}
	}

	public void setContact(Contact contact, String subchannel, String channelUser) {
		// A null contact leaves the name, channel flag, subchannel and channel user unchanged.
		if (contact != null) {
			setContactName(contact.getHistoryItemName());
			setContactChannel(contact instanceof ChannelImpl);
			this.subchannel = subchannel;
			this.channelUser = channelUser;
		}
	}
}
