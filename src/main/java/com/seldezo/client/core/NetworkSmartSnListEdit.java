package com.seldezo.client.core;

import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.contacts.UserInvitation;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends edit_list commands that add entries to and remove entries from a named list. The entries
 * are split across packets of up to about 65536 chars.
 */
public class NetworkSmartSnListEdit extends NetworkContactsSubscribe {
	public NetworkSmartSnListEdit(NetworkCoreEnvironment environment) {
		super(environment);
	}
	
	@Override
	public void logFailure(Context context, String error) {
		errorInfo = error;
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	/**
	 * A null added channel sends removals only.
	 */
	public static NetworkSmartSnListEdit updateBlockedChannels(NetworkCoreEnvironment environment, BlockedChannel added, List<BlockedChannel> removed) {
		return buildEditList(environment, "blocked_channels_list",
			(added != null ? Collections.singletonList(added) : null),
			removed);
	}

	/**
	 * The given channel goes into the removal list, not the add list.
	 */
	public static NetworkSmartSnListEdit removeBlockedChannel(NetworkCoreEnvironment environment, BlockedChannel added) {
		return buildEditList(environment, "blocked_channels_list",
			null,
			(added != null ? Collections.singletonList(added) : null));
	}
	
	public static NetworkSmartSnListEdit incomingContactInvites(NetworkCoreEnvironment environment, List<UserInvitation> added, List<UserInvitation> removed) {
		return buildEditList(environment, "incoming_contact_invite_list", added, removed);
	}
	
	public static NetworkSmartSnListEdit outgoingContactInvites(NetworkCoreEnvironment environment, List<UserInvitation> added, List<UserInvitation> removed) {
		return buildEditList(environment, "outgoing_contact_invite_list", added, removed);
	}
	
	public static NetworkSmartSnListEdit outgoingChannelInvites(NetworkCoreEnvironment environment, List<ChannelInvitationEvent> added, List<ChannelInvitationEvent> removed) {
		return buildEditList(environment, "outgoing_channel_invite_list", added, removed);
	}

	public static NetworkSmartSnListEdit channelInvites(NetworkCoreEnvironment environment, List<ChannelInvitationEvent> added, List<ChannelInvitationEvent> removed) {
		return buildEditList(environment, "invite_list", added, removed);
	}

	/**
	 * Null elements and elements of other types are dropped. Invitations are added with toJson but
	 * removed with toSmartJson, so a removal entry can differ from the one that was added. Blocked
	 * channels use toListEntry both ways.
	 */
	private static<T> NetworkSmartSnListEdit buildEditList(NetworkCoreEnvironment environment, String listType, List<T> addList, List<T> removeList) {
		NetworkSmartSnListEdit command = new NetworkSmartSnListEdit(environment);
		ArrayList<Object> add = null;
		if ((addList != null) && (!addList.isEmpty())) {
			add = new ArrayList<Object>();
			int n = addList.size();
			add.ensureCapacity(n);
			for (int i = 0; i < n; i++) {
				T u = addList.get(i);
				if (u != null) {
					if (u instanceof BlockedChannel) {
						add.add(((BlockedChannel)u).toListEntry());
					}
					else if (u instanceof ChannelInvitationEvent) {
						add.add(((ChannelInvitationEvent)u).toJson());
					}
					else if (u instanceof UserInvitation) {
						add.add(((UserInvitation)u).toJson());
					}
				}
			}
		}
		ArrayList<Object> remove = null;
		if ((removeList != null) && (!removeList.isEmpty())) {
			remove = new ArrayList<Object>();
			int n = removeList.size();
			remove.ensureCapacity(n);
			for (int i = 0; i < n; i++) {
				T u = removeList.get(i);
				if (u != null) {
					if (u instanceof BlockedChannel) {
						remove.add(((BlockedChannel)u).toListEntry());
					}
					else if (u instanceof ChannelInvitationEvent) {
						remove.add(((ChannelInvitationEvent)u).toSmartJson());
					}
					else if (u instanceof UserInvitation) {
						remove.add(((UserInvitation)u).toSmartJson());
					}
				}
			}
		}
		// If both lists end up empty, no packets are built and null is stored.
		command.packets = buildEditCommands("edit_list", listType, "add", "rem", add, remove);
		command.queueNextPacket();
		return command;
	}
	
	/**
	 * Builds {"command":C,"name":L,"add":[...],"rem":[...]}, leaving out name when listType is
	 * empty. Non-String elements are inserted through toString, so that must already yield JSON.
	 * Returns null when both lists are null or empty.
	 */
	public static<T> List<byte[]> buildEditCommands(String command, String listType, String addName, String remName, List<T> add, List<T> remove) {
		int addLen = (add != null ? add.size() : 0);
		int remLen = (remove != null ? remove.size() : 0);
		if (addLen + remLen <= 0)
			return null;
		List<byte[]> list = new ArrayList<byte[]>();
		StringBuilder builder = null;
		// Commands are split so that none grows past this size
		final int maxLen = 65536;
		if (addLen > 0) {
			for (int i = 0; i < addLen; i++) {
				T v = add.get(i);
				if (v == null)
					continue;
				String s;
				if (v instanceof String)
					s = JSONObject.quote((String)v);
				else
					s = v.toString();
				// The 3 covers a comma and the closing "]}" added when the command is flushed.
				int nameLen = s.length() + 3;
				if ((builder != null) && (builder.length() + nameLen > maxLen)) {
					builder.append("]}");
					list.add(StringHelper.toBytes(builder.toString()));
					builder = null;
				}
				if (builder == null) {
					builder = new StringBuilder();
					builder.append("{\"command\":\"").append(command).append("\",\"");
					if (!Utils.isEmpty(listType))
						builder.append("name\":\"").append(listType).append("\",\"");
					builder.append(addName).append("\":[");
				}
				else
					builder.append(",");
				builder.append(s);
			}
			// Closes the add array; the outer "}" comes at the end or when the removals force a
			// split.
			if (builder != null)
				builder.append("]");
		}
		if (remLen > 0) {
			boolean remOpen = false;
			for (int i = 0; i < remLen; i++) {
				T v = remove.get(i);
				if (v == null)
					continue;
				boolean first = !remOpen;
				String s;
				if (v instanceof String)
					s = JSONObject.quote((String)v);
				else
					s = v.toString();
				if (builder != null) {
					// The first removal decides whether a rem array still fits after the add
					// array. The 7 counts ,"" plus ":[ around remName and the closing "]}". If it
					// does not fit, only "}" closes the current command, because its "]" is
					// already there.
					if (first) {
						// rem[]
						if (builder.length() + remName.length() + s.length() + 7 > maxLen) {
							builder.append("}");
							list.add(StringHelper.toBytes(builder.toString()));
							builder = null;
						}
						else
							builder.append(",\"").append(remName).append("\":[");
					}
					else {
						// rem[, i>0 ]
						if (builder.length() + s.length() + 3 > maxLen) {
							builder.append("]}");
							list.add(StringHelper.toBytes(builder.toString()));
							builder = null;
						}
					}
				}
				// A fresh command opens directly with the rem array, so no comma goes before the
				// first element.
				if (builder == null) {
					builder = new StringBuilder();
					builder.append("{\"command\":\"").append(command).append("\",\"");
					if (!Utils.isEmpty(listType))
						builder.append("name\":\"").append(listType).append("\",\"");
					builder.append(remName).append("\":[");
				}
				else if (!first)
					builder.append(",");
				builder.append(s);
				remOpen = true;
			}
			if (builder != null)
				builder.append("]");
		}
		if (builder != null) {
			builder.append("}");
			list.add(StringHelper.toBytes(builder.toString()));
		}
		return list;
	}
}
