/*
 * Fetches a channel's online subscribers and, for type 4 channels, its offline subscriber names.
 * When the supernodes support TCP for this request, one context without an address is used and the
 * channel name goes into the request. Otherwise the request is sent to the channel's most reliable
 * address, encrypted with its public key, and may arrive over several packets. onResponse adds
 * each packet's entries to the lists and keeps reading until the announced totals are covered.
 * reportError keeps only the first error.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gets the list of users of a channel.
 */
public class NetworkChannelUsersGet extends NetworkDialogueImpl {

	public NetworkChannelUsersGet(NetworkCoreEnvironment environment, Channel channel) {
		super(environment);
		Log.write("Getting list of users for " + channel);
		this.channel = channel;
		tcpSupported = environment.getSupernodes().getChannelUsersOverTcpSupported();
		if (tcpSupported) {
			contexts.add(new Context());
			return;
		}
		NetworkAddress address = channel.getMostReliableAddress();
		if (address == null) {
			reportError("location is unknown");
			return;
		}
		channelPublicKey = channel.getPublicKey();
		if (channelPublicKey == null) {
			reportError("public key is unknown");
			return;			
		}
		Context context = new Context(address);
		contexts.add(context);
	}

	private byte[] buildRequest() {
		StringBuilder sb = new StringBuilder("{\"command\":\"get_subscribers_ex\"");
		// The channel name is sent only in the TCP form; otherwise the request goes to the
		// channel's own address, which identifies the channel.
		if (tcpSupported) {
			sb.append(",\"channel\":").append(JSONObject.quote(channel.getName()));
		}
		sb.append("}");
		return StringHelper.toBytes(sb.toString());
	}

	// Inputs
	private final boolean tcpSupported;
	private final Channel channel;
	private RsaKeyPublic channelPublicKey;

	// Outputs
	private final List<ChannelUser> users = new ArrayList<ChannelUser>();
	private final List<ChannelUserImpl> offlineUsers = new ArrayList<ChannelUserImpl>();
	private int onlineCount = -1;
	private int pendingOnlineCount = 0;
	private int offlineCount = -1;
	private int pendingOfflineCount = 0;
	private boolean loaded;

	@Override
	public Connection createConnection(Context context) {
		return createUdpConnection(1);
	}

	@Override
	public byte[] createPacket(Context context) {
		Connection connection = context.connection;
		if (connection == null) {
			reportError("no connection");
			return null;
		}
		// channelPublicKey is set only on the non-TCP path and stays null in the TCP form.
		boolean useOaep = environment.getAccount().getRsaOaepPaddingSupported() &&
			channel.getSupportsRsaOaepPadding();
		return Protocol.getEncryptedSignedPacket(false, buildRequest(),
			username, connection.getConnectionId(), connection.getConfirmationId(),
			network, null, null, null, null, channelPublicKey, false, environment.getRsaKeyPair(),
			useOaep, environment.getCrypto());
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context context) {
		ProtocolParser parser = context.parser;
		if ((parser == null) || (parser.getContentType() != 0)) {
			errorOccurred = true;
			reportError("bad response");
		} else {
			try {
				JSONObject obj = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
				String errorDetails = obj.optString("error");
				if (errorDetails.length() == 0) {
					loaded = true;
					ContactList cl = environment.getAccount().getContactList();
					// The totals are taken from the first successful packet only; later packets
					// only reduce the pending counts.
					if (onlineCount < 0) {
						pendingOnlineCount = onlineCount = obj.optInt("users_online", -1);
					}
					JSONArray array = obj.optJSONArray("subscribers");
					if (array != null) {
						// Parse the list of online subscribers
						users.addAll(ChannelUserListParser.parse(array, cl, channel));
						// Example: users_online 50 with 30 subscribers in the first packet leaves
						// 20 pending, so another packet is read; 20 more bring it to 0.
						pendingOnlineCount -= array.length();
					}
					// Offline subscribers are read only for channel type 4. Each array entry
					// lowers the pending count, but entries with empty names are not added to the
					// list.
					if (channel != null && channel.getType() == 4) {
						if (offlineCount < 0) {
							// A missing total defaults to -1, which makes the pending count
							// negative, so it never asks for more packets.
							pendingOfflineCount = offlineCount = obj.optInt("users_offline", -1);
						}
						array = obj.optJSONArray("subscribers_offline");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								String name = array.optString(i);
								if (!Utils.isEmpty(name)) {
									offlineUsers.add(ChannelUserImpl.createFromName(name));
								}
								pendingOfflineCount--;
							}
						}
					}
					// Continuation only applies to the packetized non-TCP reply; clearing
					// parserDone and calling nextPacket keeps this context reading.
					if (!tcpSupported && (pendingOnlineCount > 0 || pendingOfflineCount > 0)) {
						// The lists are not complete yet: read the next packet
						context.parserDone = false;
						parser.nextPacket();
					}
				} else {
					errorOccurred = true;
					reportError(errorDetails);
				}
			} catch (Throwable t) {
				errorOccurred = true;
				reportError("bad json: " + t);
			}
		}
		// The dialogue finishes only when the parser is done, so a continued read leaves it open
		// for the next packet.
		finished = context.parserDone;
	}

	@Override
	public void onReadFailed(Context context) {
		finished = true;
	}

	public List<? extends ChannelUser> getUsers() {
		return users;
	}
	
	public List<ChannelUserImpl> getOfflineUsers() {
		return offlineUsers;
	}

	@Override
	public boolean isSuccess() {
		// Success needs a parsed reply and no error along the way, including a failed send.
		return loaded && !errorOccurred;
	}

	private void reportError(String info) {
		// Only the first error is stored and logged, so later failures do not replace the original
		// cause.
		if (errorInfo == null) {
			errorInfo = info;
			Log.writeErrorEntry("Can't get list of channel users for " + channel + " (" + errorInfo + ")");
		}
	}

	@Override
	public void onSendFailed(Context context) {
		errorOccurred = true;
		reportError("send error");
		super.onSendFailed(context);
	}
}
