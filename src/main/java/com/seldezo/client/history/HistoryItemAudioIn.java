/*
 * Models a received voice message, adding a server id and a channel author to the audio base. It
 * always reports itself incoming with inbox type 8. It may retry only when it has a server id, has
 * no author and its contact name is not reserved. Duration is counted from the non-null chunks it
 * is given.
 */
package com.seldezo.client.history;

import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;

import java.util.List;

public class HistoryItemAudioIn extends HistoryItemAudio {
	
	private String serverId;
	private ChannelUser author;

	public HistoryItemAudioIn(Crypto crypto) {
		super(crypto);
	}

	public HistoryItemAudioIn(long timestamp, boolean read, String id, String codec, int offset, int size,
						int duration, String subchannel, String channelUser, String callerId, ChannelUser author, Crypto crypto) {
		super(timestamp, read, id, codec, offset, size, duration, subchannel, channelUser, crypto);
		this.contactName = callerId;
		// An author is present only for channel messages, so its presence sets contactChannel.
		this.contactChannel = (author != null);
		this.author = author;
	}

	@Override
	public boolean isIncoming() {
		return true;
	}
	
	public boolean isDownloading() {
		return false;
	}
	
	public void setRead2(boolean read) {
		// does nothing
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
	public String getStringField(int id) {
		switch (id) {
		case 1:
			return Utils.nullToEmpty(serverId);
		default:
			return super.getStringField(id);
		}
	}
	
	@Override
	public boolean isSupported(int id) {
		switch (id) {
		case 4:
			return true;
		default:
			return super.isSupported(id);
		}
	}
		
	@Override
	public ChannelUser getAuthor() {
		return author;
	}
	
	@Override
	public boolean canRetry() {
		// Channel messages, those without a server id, and those from reserved contact names never
		// retry.
		return !Utils.isEmpty(serverId) && author == null && !ContactListImpl.isReservedName(contactName);
	}
	
	@Override
	public void setAuthor(ChannelUser value) {
		this.author = value;
	}

	@Override
	public boolean willRetry() {
		// Retries only while the status is still 0.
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
	public boolean isSenderOrPinnedField(int id) {
		switch (id) {
		case 1:
		case 8:
			return true;
		default:
			return super.isSenderOrPinnedField(id);
		}
	}
	
	@Override
	public int getInboxType() {
		return 8;
	}

	@Override
	public boolean isOld() {
		// For example, a message stamped T becomes old once server time passes T + 120000 ms.
		return getTimestamp() + OLD_THRESHOLD_MS < TimeHelper.getServerSystemTime();		
	}

	@Override
	public void initFromData(String address, byte[] data, List<byte[]> chunks, int chunkSize) {
		super.initFromData(address, data, chunks, chunkSize);
		if (chunks == null) {
			return;
		}
		// Only non-null chunks add to the duration. With chunkSize 200 and chunks [a, null, b],
		// the duration is 400.
		for (int i = 0; i < chunks.size(); i++) {
			byte[] chunk = chunks.get(i);
			if (chunk != null) {
				duration += this.chunkSize;
			}
		}
	}
}
