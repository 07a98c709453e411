/*
 * Subscribes to many contacts in one dialogue. The main constructor sorts contacts by type into
 * authorized users (with optional status timestamps), users awaiting authorization, and enabled
 * channels (with password hashes). It chunks these lists, plus any blocked names, into one shared
 * list of nodes. buildPackets turns the nodes into subscribe packets, and only the last one is
 * flagged final_part. Read and send failures are logged and skipped so that later chunks still go
 * out, and close notifies the environment once if channels were involved.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subcribes to all users and channels.
 */

public class NetworkContactsSubscribe extends NetworkContactSubscribe {

	/**
	 * Computed from calcTimeout(5000) as each object is built; only the one-argument constructor
	 * logs the value.
	 */
	private final int timeoutMs = calcTimeout(5000);
	private boolean subscribingChannels;
	/**
	 * Authorized users whose cached status held a positive timestamp; getContactsWithTimestamps
	 * exposes them.
	 */
	private List<Contact> contactsWithTimestamps;
	
    public NetworkContactsSubscribe(NetworkCoreEnvironment environment) {
    	super(environment);
		environment.getLogger().write(NetworkContactSubscribe.logTag + " Adjusted timeout is " + timeoutMs + " ms");
    }
    
    public NetworkContactsSubscribe(NetworkCoreEnvironment environment, ContactList contacts, boolean expandTopics) {
    	// Uses the list's blocked names; unauthorized users are skipped because getStatuses is
    	// false.
    	this(environment, contacts.getContactsCopy(), contacts.getBlockedContactNames(), false, expandTopics);
    }
    
    public NetworkContactsSubscribe(NetworkCoreEnvironment environment, List<? extends Contact> contacts) {
    	// getStatuses true puts unauthorized users under awaiting_auth; no blocked list is sent.
    	this(environment, contacts, null, true, false);
    }
    
	public NetworkContactsSubscribe(
			NetworkCoreEnvironment environment, 
			List<? extends Contact> contacts, 
			List<String> blocked, 
			boolean getStatuses, 
			boolean expandTopics) {
    	super(environment);

		List<String> users = null;
		List<Long> timestamps = null;
		List<String> awaiting = null;
		List<String> channels = null;
		List<String> passwords = null;

		// With null contacts all lists stay null, so only blocked names can produce nodes.
		if (contacts != null) {			
			users = new ArrayList<String>();
			// Kept index-aligned with users, and only when expandTopics is set.
			timestamps = expandTopics ? new ArrayList<Long>() : null;
			awaiting = new ArrayList<String>();
			channels = new ArrayList<String>();
			passwords = new ArrayList<String>();
			
			for (Contact c : contacts) {
				if (c == null) {
					continue;
				}
				int type = c.getType();
				long timestamp;
				switch (type) {
				case 0:
					UserImpl user = (UserImpl)c;
					if (user.isAuthorized()) {
						users.add(c.getName());
					} else {
						if (getStatuses) {
							awaiting.add(c.getName());
						}
						break;
					}
					if (timestamps != null) {
						timestamp = 0;
						JSONObject status = user.getCachedStatusJson();
						// The timestamp stays 0 without a cached status or on a shared device;
						// optLong also yields 0 when the key is missing.
						if ((status != null) && (!user.isSharedDevice())) {
							timestamp = status.optLong("timestamp");
						}
						timestamps.add(timestamp);
						if (timestamp > 0) {
							if (contactsWithTimestamps == null) {
								contactsWithTimestamps = new ArrayList<Contact>();
							}
							contactsWithTimestamps.add(user);
						}
					}
					break;
				case 1:
				case 3:
					ChannelImpl channel = (ChannelImpl)c;
					if (!channel.getEnabled()) {
						break;
					}
					channels.add(c.getName());
					// An empty hash is stored as null so passwords stays index-aligned with
					// channels.
					String hash = channel.getMasterPasswordHash(username);
					if (Utils.isEmpty(hash)) {
						hash = null;
					}
					passwords.add(hash);
					// Status 2 is left as is; any other status becomes 6.
					if (channel.getStatus() != 2) {
						channel.setStatus(6);
					}
					subscribingChannels = true;
					break;					
				}
			}
		}
		
		// Chunking order fixes packet order: channels, users, awaiting_auth, ignore_list.
		List<StringBuilder> nodes = new ArrayList<StringBuilder>();
		if (channels != null) {
			ContactSubscribeChunker.chunkContacts(channels, "channels", passwords, null, "users_timestamps", nodes, maxChunkSize);			
		}
		if (users != null) {
			ContactSubscribeChunker.chunkContacts(users, "users", null, timestamps, "users_timestamps", nodes, maxChunkSize);			
		}
		if (awaiting != null) {
			ContactSubscribeChunker.chunkContacts(awaiting, "awaiting_auth", null, null, "users_timestamps", nodes, maxChunkSize);			
		}
		if (blocked != null) {
			ContactSubscribeChunker.chunkContacts(blocked, "ignore_list", null, null, "users_timestamps", nodes, maxChunkSize);
		}
		packets = buildPackets("subscribe", nodes, true);
		queueNextPacket();
    }

	/**
	 * Drops a trailing empty node when others exist and returns null when none remain. With
	 * mustBeLastPart and three nodes, only the third packet gets ,"final_part":true after the
	 * command.
	 */
	public static List<byte[]> buildPackets(String command, List<StringBuilder> contacts, boolean mustBeLastPart) {
		// Remove empty part.
		if (contacts != null) {
			if (contacts.size() > 1) {
				StringBuilder last = contacts.get(contacts.size() - 1);
				if ((last == null) || (last.length() == 0)) {
					contacts.remove(contacts.size() - 1);
				}
			}
		}
		if ((contacts == null) || (contacts.size() == 0)) {
			return null;
		}
		
		List<byte[]> packets = new ArrayList<byte[]>();
		for (int i = 0; i < contacts.size(); i++) {		
			StringBuilder sb = new StringBuilder();
			// Command.
			sb.append("{\"command\":\"");
			sb.append(command);
			sb.append("\"");
			
			if (mustBeLastPart && (i == contacts.size() - 1)) {
				sb.append(",\"final_part\":true");
			}

			// Contacts.
			StringBuilder part = contacts.get(i);
			if (part != null) {
				if (part.length() > 0) {
					sb.append(",").append(part);
				}
			}
			sb.append("}");
			byte[] bytes = StringHelper.toBytes(sb.toString());
			packets.add(bytes);
		}
		return packets;
	}

	public List<? extends Contact> getContactsWithTimestamps() {
		// Returns a new empty list, never null, when no timestamps were found.
		return contactsWithTimestamps == null ? new ArrayList<Contact>() : contactsWithTimestamps;
	}
	
	@Override
	public int getMaxDuration() {
		return timeoutMs;
	}
	
	@Override
	public void close() {
		// Notifies with null only once, because the flag is cleared.
		if (subscribingChannels) {
			environment.onChannelSubscribeStarted(null);
			subscribingChannels = false;
		}
		super.close();
	}
	
	@Override
	public void logFailure(Context c, String desc) {
		environment.getLogger().writeError(NetworkContactSubscribe.logTag + " Subcommand failed in " + (TimeHelper.getTickCount() - c.sentAt) + " ms (" + desc + ")");
	}

	@Override
	public void onSuccess(Context c) {
		environment.getLogger().write(NetworkContactSubscribe.logTag + " Subcommand succeeded in " + (TimeHelper.getTickCount() - c.sentAt) + " ms");
	}

	@Override
	public void onReadFailed(Context c) {
		// Clearing failed and setting parserDone, without touching errorOccurred, lets one failed
		// chunk pass while the next is queued.
		c.failed = false;
		c.parserDone = true;
		logFailure(c, "read error");
		queueNextPacket();
	}

	@Override
	public void onSendFailed(Context c) {
		// Send failures are skipped the same way as read failures.
		c.failed = false;
		c.parserDone = true;
		logFailure(c, "send error");
		queueNextPacket();
	}
}
