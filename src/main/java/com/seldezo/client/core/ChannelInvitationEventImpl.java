/*
 * Holds a channel invitation as an event that cannot change apart from its new flag. It converts
 * to and from JSON and supplies shared comparators for sorting or searching invitations by
 * channel, by user and channel, or by timestamp. The invitedByMe flag chooses the key for the user
 * name: invitedby when set, userinvited otherwise. That choice applies in fromJson, toJson and
 * toSmartJson alike, so JSON must be read back with the same flag it was written with. Each
 * comparator is built on its first request and cached in a static field.
 */
package com.seldezo.client.core;

import com.seldezo.client.core.events.EventImpl;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.events.NotificationEvent;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelInvitationEventImpl extends EventImpl implements ChannelInvitationEvent {

	/**
	 * The codes 28 and 4 are passed on unchanged. A null channel name is stored as empty, so
	 * getChannelName never returns null, while the password hash and user name are kept as given.
	 */
	public ChannelInvitationEventImpl(String channelName, String passwordHash,
			String userName, long timeStamp, boolean invitedByMe) {
		super(28);
		this.notificationType = 4;
		this.timeStamp = timeStamp;
		this.channelName = StringUtils.emptyIfNull(channelName);
		this.passwordHash = passwordHash;
		this.userName = userName;
		this.invitedByMe = invitedByMe;
	}
	
	/**
	 * Missing string keys read as empty and a missing ts reads as 0. Returns null when the object
	 * is null or when the channel name or user name is empty, so callers must handle null.
	 */
	public static ChannelInvitationEventImpl fromJson(JSONObject o, boolean invitedByMe) {
		if (o != null) {
			String channelName = o.optString(KEY_CHANNEL_NAME);
			String passwordHash = o.optString(KEY_PASSWORD_HASH);
			String userName = o.optString(invitedByMe ? KEY_INVITED_BY : KEY_USER_INVITED);
			long timeStamp = o.optLong(KEY_TS);
			if (!StringUtils.isNullOrEmpty(channelName) && !StringUtils.isNullOrEmpty(userName)) {
				return new ChannelInvitationEventImpl(channelName, passwordHash, userName, timeStamp, invitedByMe);
			}
		}

		return null;		
	}

	protected final long timeStamp;
	private final String channelName;
	private final String passwordHash;
	private final String userName;
	private boolean newFlag;
	private final int notificationType;
	private final boolean invitedByMe;

	private static Compare channelNameComparator;
	private static Compare userComparator;
	private static Compare timeStampComparator;
	
	@Override
	public String getChannelName() {
		return channelName;
	}

	@Override
	public String getId() {
		// Joins a fixed prefix, the channel and the user with newlines: channel "dev" and user
		// "u1" give "channel\ndev\nu1".
		return "channel\n" + StringUtils.emptyIfNull(channelName) + "\n" + StringUtils.emptyIfNull(userName);
	}

	@Override
	public int getNotificationType() {
		return notificationType;
	}

	@Override
	public String getPasswordHash() {
		return passwordHash;
	}

	@Override
	public long getTimeStamp() {
		return timeStamp;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public boolean isNew() {
		return newFlag;
	}
	
	@Override
	public boolean isOld() {
		// Old when stamped in the future or at least MAX_AGE_MS ago; a timestamp of 0 counts as
		// old because 0 plus 90 days is long past.
		long systemTime = TimeHelper.getSystemTime();
		return timeStamp > systemTime || timeStamp + MAX_AGE_MS <= systemTime;
	}

	@Override
	public void setNew(boolean isNew) {
		this.newFlag = isNew;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_CHANNEL_NAME, channelName);
			json.put(KEY_PASSWORD_HASH, passwordHash);
			json.put(invitedByMe ? KEY_INVITED_BY : KEY_USER_INVITED, userName);
			// A zero or negative timestamp is left out, and fromJson then reads it back as 0. A
			// JSONException leaves only the keys written before it.
			if (timeStamp > 0) {				
				json.put(KEY_TS, timeStamp);
			}
		}
		catch (JSONException ex) {
		}

		return json;
	}

	@Override
	public JSONObject toSmartJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_CHANNEL_NAME, channelName);
			json.put(invitedByMe ? KEY_INVITED_BY : KEY_USER_INVITED, userName);
		}
		catch (JSONException ex) {
		}

		return json;
	}

	public static final String KEY_CHANNEL_NAME = "channelname";
	public static final String KEY_PASSWORD_HASH = "passwordhash";
	public static final String KEY_INVITED_BY = "invitedby";
	public static final String KEY_USER_INVITED = "userinvited";
	public static final String KEY_TS = "ts";

	/**
	 * Compares channel names case-insensitively. A plain String may stand on either side, so a
	 * bare name can serve as a search key, and any other type compares as empty.
	 */
	public static Compare getChannelNameComparator() {
		Compare c = channelNameComparator;
		if (c == null) {
			c = new Compare() {
				@Override
				public int compare(Object a, Object b) {
					String as = "";
					if (a != null) {
						if (a instanceof ChannelInvitationEvent) {
							as = StringUtils.emptyIfNull(((ChannelInvitationEvent)a).getChannelName());
						}
						else if (a instanceof String) {
							as = (String)a;
						}
					}
					
					String bs = "";
					if (b != null) {
						if (b instanceof ChannelInvitationEvent) {
							bs = StringUtils.emptyIfNull(((ChannelInvitationEvent)b).getChannelName());
						}
						else if (b instanceof String) {
							bs = (String)b;
						}
					}
					
					return StringUtils.compareCaseInsensitive(as, bs);
				}
			};
			channelNameComparator = c;
		}
		
		return c;
	}

	/**
	 * Uses the same channelname key that toJson writes.
	 */
	public static List<String> extractChannelNames(JSONArray channels) {		
		return JsonHelper.extractArrayTagQueue(channels, KEY_CHANNEL_NAME);
	}
	
	/**
	 * Orders by user name, then by channel name, both case-insensitive. A String supplies a user
	 * name with an empty channel, and a String[] must hold the user at index 0 and the channel at
	 * index 1.
	 */
	public static Compare getUserComparator() {
		Compare c = userComparator;
		if (c == null) {
			c = new Compare() {
				@Override
				public int compare(Object a, Object b) {
					String as = "";
					String ac = "";
					if (a != null) {
						if (a instanceof ChannelInvitationEvent) {
							as = StringUtils.emptyIfNull(((ChannelInvitationEvent)a).getUserName());
							ac = StringUtils.emptyIfNull(((ChannelInvitationEvent)a).getChannelName());
						}
						else if (a instanceof String) {
							as = (String)a;
						}
						else if (a instanceof String[]) {
							String[] aa = (String[])a;
							as = aa[0];
							ac = aa[1];
						}
					}
					
					String bs = "";
					String bc = "";
					if (b != null) {
						if (b instanceof ChannelInvitationEvent) {
							bs = StringUtils.emptyIfNull(((ChannelInvitationEvent)b).getUserName());
							bc = StringUtils.emptyIfNull(((ChannelInvitationEvent)b).getChannelName());
						}
						else if (b instanceof String) {
							bs = (String)b;
						}
						else if (b instanceof String[]) {
							String[] ba = (String[])b;
							bs = ba[0];
							bc = ba[1];
						}
					}
					
					int ret = StringUtils.compareCaseInsensitive(as, bs);
					if (ret != 0) {
						return ret;
					}
					
					return StringUtils.compareCaseInsensitive(ac, bc);
				}
			};
			userComparator = c;
		}
		
		return c;
	}
	
	/**
	 * Ninety days in milliseconds; the L makes the product a long, since 7,776,000,000 overflows
	 * int.
	 */
	private static final long MAX_AGE_MS = 90L * 24 * 60 * 60 * 1000;			
	
	public static Compare getTimeStampComparator() {
		Compare c = timeStampComparator;
		if (c == null) {
			c = new Compare() {
				@Override
				public int compare(Object a, Object b) {
					// Anything that is not a NotificationEvent counts as timestamp 0. Long.compare
					// avoids the overflow that subtracting the timestamps could cause.
					long as = ((a == null) || !(a instanceof NotificationEvent)) ? 0 : ((NotificationEvent)a).getTimeStamp();
					long bs = ((b == null) || !(b instanceof NotificationEvent)) ? 0 : ((NotificationEvent)b).getTimeStamp();
					return Long.compare(as, bs);
				}
			};
			timeStampComparator = c;
		}
		
		return c;
	}	
}
