/*
 * Records that a user was kicked from a channel, on top of HistoryItemImpl. Each constructor marks
 * the item's contact as a channel, getType reports 32, and the author and channel-user address are
 * kept here so their accessors override the base class's empty ones.
 */
package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.crypto.Crypto;
import com.seldezo.util.TimeHelper;

/**
 * History item showing that a user was kicked from a channel.
 */
public class HistoryItemKick extends HistoryItemImpl {
	
	/**
	 * Leaves timestamp and read at their defaults, and the id stays null because resolveId is not
	 * run.
	 */
	public HistoryItemKick(boolean incoming, Crypto crypto) {
		super(crypto);
		this.incoming = incoming;
		this.contactChannel = true;
	}
	
	/**
	 * Stamps the item with the current server time.
	 */
	public HistoryItemKick(String id, boolean incoming, String channel, ChannelUser user, String address, Crypto crypto) {
		this(TimeHelper.getServerSystemTime(), id, incoming, channel, user, address, crypto);
	}

	public HistoryItemKick(long serverTime, String id, boolean incoming, String channel, ChannelUser user, String address, Crypto crypto) {
		// Kick items start out read, and an id whose length is not 32 is replaced by a generated
		// one.
		super(serverTime, true, id, crypto);
		this.incoming = incoming;
		this.contactName = channel;
		this.contactChannel = true;
		this.author = user;
		this.channelUserName = address;
	}

	@Override
	public int getType() {
		return 32;
	}

	@Override
	public boolean isIncoming() {
		return incoming;
	}
	
	@Override
	public void setAuthor(ChannelUser author) {
		this.author = author;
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
	public void setChannelUser(String addrress) {
		this.channelUserName = addrress;
	}
	
	private final boolean incoming;
	private ChannelUser author;
	private String channelUserName;

}
