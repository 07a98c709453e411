package com.seldezo.client.core.events;

/**
 * A change of a channel's admin lists: 1 trusted, 2 untrusted, 3 blocked, 4 unblocked, 5 moderator
 * added, 6 moderator removed, 7 admin added, 8 admin removed, 9 muted, 10 unmuted.
 */
public class ChannelAdminUserListEvent extends EventImpl {
	private final int action;
	private final String channelName;
	private final String userName;
	private final String onBehalfOf;

	public ChannelAdminUserListEvent(final int action, final String channelName, final String userName, final String onBehalfOf) {
		super(85);
		this.action = action;
		this.channelName = channelName;
		this.userName = userName;
		this.onBehalfOf = onBehalfOf;
	}

	public int getAction() {
		return this.action;
	}

	public String getChannelName() {
		return this.channelName;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getOnBehalfOf() {
		return this.onBehalfOf;
	}

	public String getChannel() {
		return this.channelName;
	}

	/** The account the change was made from (the 4th constructor argument). */
	public String getAccount() {
		return this.onBehalfOf;
	}

	public int getChangeType() {
		return this.action;
	}
}
