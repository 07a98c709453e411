package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.CrosslinkImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.dispatch.DispatchImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.SignInManager;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.emergency.Emergency;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.ui.introflow.UserCategorizationManager;
import com.seldezo.util.Bool;
import com.seldezo.util.Time;
import com.seldezo.utils.JsonHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.inject.Singleton;
import org.json.JSONObject;

/**
 * Singleton client core that receives server pushes for contacts, status, mute lists and incoming
 * messages, and sends the matching contact list and channel admin events.
 */
@Singleton
public final class SeldezoClient
		implements RecentsEvents,
		EventBus,
		ForegroundBackgroundHandler,
		PhoneCallStateMonitorEvents {

	/**
	 * Applies contact property changes pushed by the server to a user or a channel.
	 * @param root Root of a packet as a JSONObject.
	 * @param newContactsTimestamp Timestamp of the contact list after the change.
	 */
	private void processContactPropertiesUpdate(JSONObject root, long newContactsTimestamp) {
		String name = root.optString("name");
		JSONObject value = root.optJSONObject("value");
		// Returns before the contact timestamp is stored, so an empty or unnamed update leaves the
		// timestamp as it was.
		if (value == null || value.length() <= 0 || name.isEmpty())
			return;
		Iterator<String> keys = value.keys();
		String item = root.optString("item");
		ContactListImpl contactList = getContactListImpl();
		ContactImpl changed = null;
		if (item.equals("user")) {
			UserImpl user = contactList.getUser(name);
			if (user != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key == null)
						continue;
					if (key.equalsIgnoreCase("full_name")) {
						// When smartRenameFinish returns true, the server's name is not written.
						// Either way the list is marked modified.
						if (user.smartRenameFinish(true)) {
							this.logger.write("(SMART) Finished renaming " + user + " (" + newContactsTimestamp + ")");
						} else {
							user.setFullName(value.isNull(key) ? null : value.optString(key));
							this.logger.write("(SMART) Server set full name for " + user + " (" + newContactsTimestamp + ")");
						}
						contactList.setContactsModified();
					} else if (key.equalsIgnoreCase("awaiting_auth")) {
						// A null or false "awaiting_auth" means authorized. Only true clears it.
						boolean authorized = value.isNull(key) || !value.optBoolean(key);
						user.setAuthorized(authorized);
						contactList.setContactsModified();
						this.logger.write("(SMART) Server changed authorization for " + user + " (" + newContactsTimestamp
								+ ") [" + authorized + "; " + value.opt(key) + "]");
					} else {
						// Unknown keys leave changed unset, so they alone raise no event.
						continue;
					}
					changed = user;
				}
			}
		} else if (item.equals("channel")) {
			ChannelImpl channel = contactList.getChannel(name);
			if (channel != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key == null)
						continue;
					// Password and connected state changes don't raise a contact list event
					if (key.equalsIgnoreCase("passwordonlyhash")) {
						channel.setPasswordOnlyHash(value.isNull(key) ? null : value.optString(key, ""));
						contactList.setContactsModified();
						this.logger.write("(SMART) Server changed password for " + channel + " (" + newContactsTimestamp + ")");
						continue;
					}
					if (key.equalsIgnoreCase("images")) {
						if (channel.smartImagesFinish(true)) {
							this.logger.write("(SMART) Finished changing images flag for " + channel + " (" + newContactsTimestamp + ")");
						} else {
							// A null value, or one that optBoolean cannot read, counts as images
							// allowed.
							channel.setImagesAllowed(value.isNull(key) || value.optBoolean(key, true));
							this.logger.write("(SMART) Server changed images flag for " + channel + " (" + newContactsTimestamp + ")");
						}
						contactList.setContactsModified();
					} else if (key.equalsIgnoreCase("ignore_untrusted")) {
						if (channel.smartIgnoreUntrustedFinish(true)) {
							this.logger.write("(SMART) Finished changing ignore untrusted for " + channel + " (" + newContactsTimestamp + ")");
						} else {
							// Unlike the other flags, a null value here falls back to false.
							channel.setIgnoreUntrusted(value.optBoolean(key, false));
							this.logger.write("(SMART) Server changed ignore untrusted flag for " + channel + " (" + newContactsTimestamp + ")");
						}
						// Runs whether or not a local change was pending, after the flag may have
						// changed.
						getMessageManager().checkUntrusted(channel);
						contactList.setContactsModified();
					} else if (key.equalsIgnoreCase("connected")) {
						channel.setEnabled(value.isNull(key) || value.optBoolean(key, true));
						contactList.setContactsModified();
						this.logger.write("(SMART) Server changed connected state for " + channel + " (" + newContactsTimestamp + ")");
						continue;
					} else if (key.equalsIgnoreCase("allow_text_messages")) {
						if (channel.smartTextsFinish(true)) {
							this.logger.write("(SMART) Finished changing texts flag for " + channel + " (" + newContactsTimestamp + ")");
						} else {
							// Null counts as allowed, but a value optBoolean cannot read falls
							// back to false.
							channel.setTextMessagesAllowed(value.isNull(key) || value.optBoolean(key, false));
							this.logger.write("(SMART) Server changed texts flag for " + channel + " (" + newContactsTimestamp + ")");
						}
						contactList.setContactsModified();
					} else {
						// A channel rename marks the list modified but, like the password and
						// connected state changes, raises no event.
						if (key.equalsIgnoreCase("full_name")) {
							if (channel.smartRenameFinish(true)) {
								this.logger.write("(SMART) Finished renaming " + channel + " (" + newContactsTimestamp + ")");
							} else {
								channel.setFullName(value.isNull(key) ? null : value.optString(key));
								this.logger.write("(SMART) Server set full name for " + channel + " (" + newContactsTimestamp + ")");
							}
							contactList.setContactsModified();
						}
						continue;
					}
					changed = channel;
				}
			}
		}
		// At most one event is sent, for the last contact that had a key raising an event.
		if (changed != null)
			sendEvent(new ContactListChangedEventImpl(true, changed, false, this.onlineStateManager.getThrottlingStatus()));
		// Stored even when the item type is unknown or the contact is not in the list.
		contactList.setNewContactsTimestamp(newContactsTimestamp);
		if (contactList.getModified())
			saveContactLists();
	}

	public void setStatus(int status, boolean manual) {
		changeStatus(status, manual, false);
	}

	/**
	 * Applies a status to the current account. A change in status or solo flag forces the update
	 * to go out when signed in.
	 */
	private void applyStatus(int status, boolean manual, boolean force) {
		// Status codes 2 to 5 are kept, anything else falls back to 2
		if (status != 3
				&& status != 4
				&& status != 5)
			status = 2;

		Account account = accounts.getCurrent();
		int oldStatus = account.getStatus();
		boolean oldSolo = account.getSolo();
		// The solo flag is requested only for a manual status 2.
		account.setStatus(status, manual && status == 2);
		if (oldStatus != account.getStatus() || oldSolo != account.getSolo()) {
			updateSoloMode();
			force = true;
		}
		boolean signedIn = onlineStateManager.getSignedIn();
		if (signedIn) {
			// Setting a status while auto-busy is active clears every auto-busy reason and forces
			// an update.
			if (onlineStateManager.getAutoBusy()) {
				onlineStateManager.setAutoBusyInCall(false);
				onlineStateManager.setAutoBusyInVideoCall(false);
				onlineStateManager.setAutoBusySilent(false);
				onlineStateManager.setAutoBusyHeadset(false);
				force = true;
			}
			if (force) {
				EventSender.send(24, this);
				// Passing null only compares. The supernode is updated when the computed status
				// differs from the last one kept in status.
				if (updateAutoBusyFromManager(this.onlineStateManager, null, this.status))
					updateSupernodeStatus(true);
			}
		}
	}

	/**
	 * Processes an incoming message command after checking its sender and signature.
	 * @param fromSupernode If true the command was received from the supernode.
	 * @param connection The connection in case a response is needed.
	 * @param parser Properly parsed packet.
	 * @param root Root of a packet as a JSONObject.
	 * @param command Name of the command.
	 */
	private void handleIncomingMessage(boolean fromSupernode,
			Connection connection, ProtocolParser parser, JSONObject root, String command) {
		String from = parser.getUsername();
		String signature = parser.getSignature();
		// Commands without a sender username are dropped before any other check.
		if (Utils.isEmpty(from)) {
			this.logger.writeError("Skipping " + command + " (missing username)");
			return;
		}
		boolean dispatch = DispatchImpl.isDispatchCommand(command);
		boolean pin = command.equalsIgnoreCase("pin_message")
				|| command.equalsIgnoreCase("unpin_message");
		// Channel-side commands take the author and channel from the packet. Direct ones take the
		// sender from "on_behalf".
		boolean me = dispatch
				|| command.equalsIgnoreCase("channel_alert")
				|| root.optBoolean("channel")
				|| command.equalsIgnoreCase("channel_text_message")
				|| command.equalsIgnoreCase("pin_message")
				|| command.equalsIgnoreCase("unpin_message");
		String sef = me ? root.optString("author") : null;
		String sto = me
				? root.optString("channel")
				: root.optString("on_behalf");
		ChannelUserImpl sefUser = null;
		ContactListImpl contactList = getContactListImpl();
		if (me && !Utils.isEmpty(sef) && !Utils.isEmpty(sef)) {
			Crosslink crosslink = null;
			String crosslinkId = root.optString("crosslink");
			// A crosslink that is not in the contact list is built from the packet's company
			// fields.
			if (!Utils.isEmpty(crosslinkId)) {
				crosslink = contactList.getCrosslink(crosslinkId);
				if (crosslink == null) {
					crosslink = CrosslinkImpl.create(
							crosslinkId,
							root.optString("company_name"),
							root.optString("company_logo"));
				}
			}
			sefUser = ChannelUserImpl.createWithCrosslink(sef,
					root.optString("author_full_name"),
					0, 0,
					crosslink, root.optString("original_sender"));
		}
		// A channel-side command without an author is dropped, except for dispatch and pin
		// commands.
		if (me && sefUser == null && !dispatch && !pin) {
			String title = describeSource(from, null, sto);
			this.logger.writeError("Skipping " + command + " (missing author) from channel " + title);
			return;
		}
		Supernodes supernodes = this.networkEnvironment.get().getSupernodes();
		ContactImpl toContact;
		boolean isSelf = false;
		// Commands that do not come from the supernode under the current username must carry a
		// signature that checks out against the sender contact's public key.
		if (!fromSupernode
				|| !ContactImpl.isSameName(from, supernodes.getCurrentUsername())) {
			if (Utils.isEmpty(signature)) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping " + command + " (missing signature) from user ["
						+ title + "] received via " + (connection.isTcp() ? "TCP\n" : "UDP\n")
						+ parser.getRawDataString());
				// Moves the warning mark 5 * 60 * 1000 = 300000 ticks ahead, and only once the
				// previous mark has passed. The field is static, so all instances share one mark.
				if (lastMissingSignatureWarning <= this.time.getTickCount()) {
					lastMissingSignatureWarning = this.time.getTickCount() + 5 * 60 * 1000;
				}
				return;
			}
			toContact = me ? contactList.getChannelOrGroupOrAdhoc(from)
					: contactList.getUser(from);
			// An unknown sender skips verification and is dropped further down.
			if (toContact != null) {
				RsaKeyPublic key = toContact.getPublicKey();
				// A known sender without a public key yet is handed to mummifyCommand with a copy
				// of the parser. Nothing is answered here.
				if (key == null) {
					mummifyCommand(command, toContact, fromSupernode, connection, parser.copy(), root);
					return;
				}
				if (!parser.verifySignature(key)) {
					String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
					this.logger.writeError("Skipping " + command + " (invalid signature) from user " + title);
					return;
				}
			}
		} else {
			// This branch handles offline commands relayed by the supernode: the real sender comes
			// from "channel" or "on_behalf", and the supernode signature is checked instead.
			if (Utils.isEmpty(sto)) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping offline " + command + " (missing sender) from sn " + title);
				return;
			}
			if (!this.messageEnvironment.get().verifySupernodeSignature(true, parser)) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping offline " + command + " (invalid sn signature) from sn " + title);
				return;
			}
			toContact = me ? contactList.getChannelOrGroupOrAdhoc(sto) : contactList.getUser(sto);
			// isSelf makes the command get a response even when no handler produced one or the
			// sender is unknown.
			isSelf = true;
		}
		// Type 4 is an adhoc conversation
		if (toContact != null && (toContact.getType() == 4))
			if (this.contactManager.get().getAdhocsAllowed() == false)
				toContact = null;
		String response = null;
		// An unknown sender is dropped unless the command came through the supernode path.
		if (toContact == null) {
			if (!isSelf) {
				String title = describeSource(from, (sefUser != null ? sefUser.getName() : null), sto);
				this.logger.writeError("Skipping " + command + " (unknown sender) from " +
						(me ? "channel " : "user ") + title);
				return;
			}
		} else {
			NetworkCoreEnvironment environment = networkEnvironment.get();
			if (dispatch) {
				environment.getDispatch().onDispatchCommand(command, root, toContact);
			} else if (command.equalsIgnoreCase("alert") && toContact instanceof UserImpl) {
				response = processAlertCommand(root, toContact, isSelf, null);
			} else if (command.equalsIgnoreCase("channel_alert") && toContact instanceof ChannelImpl) {
				response = processAlertCommand(root, toContact, isSelf, sefUser);
			} else if (command.equalsIgnoreCase("image")) {
				response = processPictureCommand(parser, root, toContact, sefUser, isSelf);
			} else if (command.equalsIgnoreCase("receipt")) {
				response = processMessageStatus(parser, root, toContact);
			} else if (command.equalsIgnoreCase("send_location")) {
				response = messageEnvironment.get().onLocation(root, toContact, (toContact instanceof ChannelImpl) ? sefUser : null, isSelf, getEmergency());
			} else if (command.equalsIgnoreCase("conversation_invite")) {
				response = this.adhocs.onAdhocInvite(root);
			} else if (command.equalsIgnoreCase("text_message") && toContact instanceof UserImpl) {
				response = processTextCommand(root, toContact, isSelf, (ChannelUser) null);
			} else if (command.equalsIgnoreCase("channel_text_message") && toContact instanceof ChannelImpl) {
				response = processTextCommand(root, toContact, isSelf, sefUser);
			} else if (command.equalsIgnoreCase("envelope")) {
				response = processEnvelopeCommand(root, toContact, isSelf, sefUser);
			} else if (command.equalsIgnoreCase("emergency_end") && toContact instanceof ChannelImpl) {
				response = this.emergency.processEmergencyEnd(root, (Channel) toContact, sefUser);
			} else if (command.equalsIgnoreCase("emergency_start") && toContact instanceof ChannelImpl) {
				response = this.emergency.processEmergencyStart(root, (Channel) toContact, sefUser);
			} else if (pin) {
				processPinCommand(command, root, toContact);
			}
		}
		// With no handler response, only the supernode path replies, and it sends a plain success
		// message.
		if (response == null) {
			if (!isSelf)
				return;
			response = Protocol.getSuccessMessage();
		}
		// On the supernode path with no connection, a UDP connection to the server is created
		// under the packet's connection id to carry the response.
		if (connection == null && isSelf) {
			ConnectionUdp udp = new ConnectionUdp(this.networkEnvironment.get().getServer());
			connection = udp;
			udp.attach(null, parser.getConnectionId());
			udp.createConfirmationId();
		}
		sendResponse(toContact, connection, parser.getConnectionId(), response);
	}

	/**
	 * Uses the manager's video call flag in place of a value from the caller.
	 */
	private boolean updateStatusWithVideoCall(boolean inCall, boolean inCallSilent, boolean inCallHeadset,
											  Status value, Status autoBusy) {
		return updateAutoBusyStatus(inCall,
				this.onlineStateManager.getAutoBusyInVideoCall(),
				inCallSilent,
				inCallHeadset,
				value, autoBusy);
	}

	/**
	 * Works out the effective status and returns true when its code or text differs from autoBusy.
	 * Status lockdown forces 2 with no text. Otherwise a status other than 0 or 3 becomes 3 during
	 * a call, a video call or a headset call, or during a silent call only when autoBusyEntry is
	 * on. For example, 2 while in a call gives 3, and 0 stays 0.
	 */
	private boolean updateAutoBusyStatus(boolean inCall, boolean inVideoCall, boolean inCallSilent, boolean inCallHeadset,
										 Status value, Status autoBusy) {
		Account account = this.accounts.getCurrent();
		int newStatus = account.getStatus();
		String text = account.getCustomStatus();
		if (this.signInManager.get().getStatusLockdown()) {
			newStatus = 2;
			text = null;
		} else if (newStatus != 0
				&& newStatus != 3
				&& (inCall
					|| inVideoCall
					|| inCallHeadset
					|| inCallSilent && this.autoBusyEntry.getValue())) {
			newStatus = 3;
		}
		boolean util = Status.hasCodeAndText(autoBusy, newStatus, text);
		// value is written only when given, and it gets the computed status even when nothing
		// differs.
		if (value != null)
			value.setStatus(newStatus, text);
		return !util;
	}

	private boolean updateAutoBusyFromManager(OnlineStateManager manager, Status value, Status autoBusy) {
		return updateAutoBusyStatus(
				manager.getAutoBusyInCall(),
				manager.getAutoBusyInVideoCall(),
				manager.getAutoBusySilent(),
				manager.getAutoBusyHeadset(),
				value, autoBusy);
	}

	/**
	 * Needs both names and a listed channel whose status is 2. The local admin list, history and
	 * role change only after the server reports success.
	 */
	private void addAdminToChannel(String channelName, String userName) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName))
			return;
		ContactListImpl contactList = getContactListImpl();
		Channel channel = contactList.getChannel(channelName);
		if (channel == null || channel.getStatus() != 2)
			return;
		this.logger.write("Adding user " + userName + " to administrators in " + channel);
		NetworkCoreEnvironment environment = this.networkEnvironment.get();
		NetworkChannelAdminUpdate update = new NetworkChannelAdminUpdate(environment, channel,
				5, userName);
		update.runAsync(commandRunner, () -> {
			if (update.isSuccess()) {
				channel.addAdmin(userName);
				if (this.history != null) {
					this.history.addAdminOut(channel, userName, true);
				}
				addChannelUserRole(channel, userName, ChannelUserRole.ROLE_ADMIN);
				sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
				sendEvent(new ChannelAdminUserListEvent(7, channel.getName(), userName, null));
				this.logger.write("Added user " + userName + " to administrators in " + channel);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 5));
				this.logger.writeError("Failed to add user " + userName + " to administrators in " +
						channel + " (" + update.getErrorInfo() + ")");
			}
		});
	}

	private void processProfileUpdate(JSONObject root) {
		// The profile name is always replaced with the current account's username, whatever the
		// payload holds.
		ProfileImpl profile = UserProfile.fromJson(root.optJSONObject("profile"));
		if (profile == null)
			return;
		profile.setName(getAccount().getUsername());
		List<ProfileImpl> profiles = new ArrayList<>();
		profiles.add(profile);
		applyProfiles(profiles, null, false, getAccount().getNetworkUrl());
	}

	private void processMuteUpdates(JSONObject root, long newContactsTimestamp) {
		List<String> mute = JsonHelper.extractStringList(root.opt("mute"), 1);
		List<String> unmute = JsonHelper.extractStringList(root.opt("unmute"), 1);

		ContactListImpl contactList = getContactListImpl();
		if (mute != null) {
			Bool previousValue = new Bool();
			for (int i = 0; i < mute.size(); i++) {
				// Reset each time because muteUser only writes to it for some names. True means a
				// locally started mute was confirmed.
				previousValue.set(false);
				String name = mute.get(i);
				if (contactList.muteUser(mute.get(i), true, previousValue, null)) {
					if (previousValue.get()) {
						this.logger.write("(SMART) Finished muting user " + name);
					} else {
						this.logger.write("(SMART) Server muted user " + name);
					}
				}
			}
		}
		if (unmute != null) {
			Bool previousValue = new Bool();
			for (int i = 0; i < unmute.size(); i++) {
				previousValue.set(false);
				String name = unmute.get(i);
				if (contactList.unmuteUser(unmute.get(i), true, previousValue)) {
					if (previousValue.get()) {
						this.logger.write("(SMART) Finished unmuting user " + name);
					} else {
						this.logger.write("(SMART) Server unmuted user " + name);
					}
				}
			}
		}
		// The timestamp is stored only when at least one of the lists was present.
		if (mute != null || unmute != null) {
			contactList.setNewContactsTimestamp(newContactsTimestamp);
			if (contactList.getModified())
				saveContactLists();
		}
	}

	/**
	 * Same preconditions as adding an admin. Kicking changes no local channel state, only history
	 * and events.
	 */
	private void kickUserFromChannel(String channelName, String userName) {
		if (Utils.isEmpty(channelName) || Utils.isEmpty(userName))
			return;
		ContactListImpl contactList = getContactListImpl();
		Channel channel = contactList.getChannel(channelName);
		if (channel == null || channel.getStatus() != 2)
			return;
		this.logger.write("Kicking user " + userName + " from " + channel);
		NetworkCoreEnvironment environment = networkEnvironment.get();
		NetworkChannelAdminUpdate update = new NetworkChannelAdminUpdate(environment, channel,
				11, userName);
		update.runAsync(commandRunner, () -> {
			if (update.isSuccess()) {
				if (this.history != null)
					this.history.addKickOut(channel, userName);
				sendEvent(new ChannelAdminUserListEvent(11, channel.getName(),
						userName, getCurrentUsername()));
				this.logger.write("Kicked user " + userName + " from " + channel);
			} else {
				sendEvent(new ChannelAdminErrorEvent(channel, userName, 11));
				this.logger.writeError("Failed to kick user " + userName + " from " + channel +
						" (" + update.getErrorInfo() + ")");
			}
		});
	}

	private static long lastMissingSignatureWarning = 0;

	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final PushNotifications pushNotifications;
	private final Accounts accounts;
	private final Lazy<ContactManager> contactManager;
	private final Lazy<ContactListProvider> contactListProvider;
	private final Adhocs adhocs;
	private final Lazy<DefaultContactTracker> contactTracker;
	private final UserCategorizationManager userCategorizationManager;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final CheckSignInDelayDiagnosticUseCase checkSignInDelayDiagnosticUseCase;
	private final Emergency emergency;
	private final Logger logger;
	private final Time time;
	private final CommandRunner commandRunner;
	private final Lazy<SignInManager> signInManager;
	private final Context context;
	private final ConfigEntry<Boolean> adhocsEntry;
	private final ConfigEntry<Boolean> autoBusyEntry;
	private History history;
	private final OnlineStateManager onlineStateManager;
	private final Status status = new Status();
}
