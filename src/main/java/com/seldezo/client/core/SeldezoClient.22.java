package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.ai.AiSetErrorUseCase;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.availabilityschedule.domain.ProcessUsersScheduleUpdateCommandUseCase;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.analytics.AudiencePropertySupplier;
import com.seldezo.client.core.analytics.UpsellTagsPropertySupplier;
import com.seldezo.client.core.dispatch.DispatchImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ContactsAddedEvent;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelOperationEvents;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.UpsellTagManagerHelper;
import com.seldezo.contacts.UserInvitation;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.UiManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskDeletionUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.Connection;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.ProtocolParser;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.SystemUtils;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus,
		ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
	private final Context context;
	private final LongInt generation = new LongInt(0L);
	private final Status status = new Status();
	private NetworkContactsSubscribe contactsSubscribe;
	private final Crypto crypto;
	private final Config config;
	private final Provider<History> historyProvider;
	private final Accounts accounts;
	private final Adhocs adhocs;
	private final Recents recents;
	private final PushNotifications pushNotifications;
	private final MessageManager messageManager;
	private final CommandRunner commandRunner;
	private final Logger logger;
	private final SelectedContact selectedContact;
	private final OnlineStateManager onlineStateManager;
	private final UiManager uiManager;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final Lazy<NetworkCoreEnvironment> networkEnvironment;
	private final Lazy<Shifts> shifts;
	private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
	private final ProcessUsersScheduleUpdateCommandUseCase processUsersScheduleUpdate;
	private final Lazy<ContactDependencies> contactDependencies;
	private final Lazy<PowerManager> powerManager;
	private final Lazy<DefaultContactTracker> contactTracker;
	private final UpsellTagManagerHelper upsellTagManagerHelper;
	private final Lazy<UpsellTagManager> upsellTagManager;
	private final HandleTaskDeletionUseCase handleTaskDeletion;
	private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
	private final Lazy<ContactListProvider> contactListProvider;
	private final AiSetErrorUseCase aiSetError;
	private final Lazy<AnalyticsController> analyticsController;
	private final ConfigEntry<Boolean> keepAliveEntry;
	private final ConfigEntry<Boolean> adhocsEntry;
	private final ConfigEntry<Boolean> autoBusyEntry;
	private final Vector pendingItems;

	private void applyChannelUpdate(String channelName, String channelDescription, ChannelType channelType,
			boolean publicAccess, boolean maskName, String masterPassword, ChannelOperationEvents events) {
		ContactListImpl contactList = getContactListImpl();
		ChannelImpl channel = contactList.getChannel(channelName);
		if (channel == null) {
			logger.writeError("Channel " + channelName + " is not in the contacts");
			if (events != null) {
				events.onChannelOperationError(new ChannelImpl(contactDependencies.get(), channelName), 6);
			}

			return;
		}
		if (!onlineStateManager.getSignedIn() || onlineStateManager.getSigningIn() || onlineStateManager.getSigningOut()) {
			if (events != null) {
				events.onChannelOperationError(channel, 5);
			}
			return;
		}
		boolean changingPassword = !Utils.isEmpty(masterPassword);
		String masterPasswordHash = null;
		if (changingPassword && publicAccess && maskName) {
			masterPasswordHash = StringHelper.md5Hex(masterPassword, crypto);
		}
		Account account = accounts.getCurrent();
		NetworkCoreEnvironment environment = this.networkEnvironment.get();
		LoginServerConnector connector = environment.getLoginServerConnector();
		int result = connector.updateChannel(account, channelName, channelDescription, channelType, publicAccess, maskName,
				masterPasswordHash);
		if (result == -1) {
			sendEvent(new EventImpl(48));
			channel.setDescription(channelDescription);
			if (publicAccess) {
				channel.setPasswordProtected(maskName);
			}

			channel.setChannelType(channelType);
			sendEvent(new ContactListChangedEventImpl(true, channel, false, onlineStateManager.getThrottlingStatus()));
			if (connector.getProtocolVersion() > 1) {
				if (changingPassword) {
					NetworkSmartSnContactEdit smartSnContactEdit = NetworkSmartSnContactEdit.channelPasswordHash(environment, channel,
							masterPasswordHash);
					smartSnContactEdit.runAsync(null);
				}
			} else {
				channel.setEnabled(true);
				if (maskName) {
					if (changingPassword) {
						channel.setMasterPassword(masterPasswordHash);
						channel.setPasswordInvalid(false);
					}
				} else {
					channel.setMasterPassword(null);
					channel.setPasswordInvalid(false);
				}
				contactList.setContactsModified();
				saveContactLists();
			}

			if (events != null) {
				events.onChannelOperationSuccess(channel);
			}
		} else if (events != null) {
			events.onChannelOperationError(channel, result);
		}
	}

	private Unit applyProfiles2(List<? extends Profile> profiles, List<? extends Profile> userProfiles,
			boolean reconnected, String name) {
		enqueueCommand(() -> applyProfiles(profiles, userProfiles, reconnected, name));
		return Unit.INSTANCE;
	}

	public void enqueueContactAction(Contact contact, Runnable runnable) {
		enqueueCommand(() -> runContactAction(contact, runnable));
	}

	private void clearDefaultContact(Contact contact) {
		if (contact == null || !contact.isSame(this.accounts.getCurrent().getSettings().getDefaultContact())) {
			return;
		}

		setDefaultContact(null);
	}

	public boolean clearIfSelected(Contact contact) {
		if (contact == null) {
			return false;
		}

		Contact selectedContact = this.selectedContact.getContact();
		if (selectedContact != null && selectedContact.isSame(contact)) {
			selectContact(null);
			return true;
		}

		return false;
	}

	public void addUsers(List<String> usernames, List<String> contactTypeList) {
		enqueueCommand(() -> {
            List<Contact> contacts = new ArrayList();
            for (int i = 0; i < usernames.size(); ++i) {
                String contactType = contactTypeList.size() > i ? contactTypeList.get(i) : null;
                UserImpl contact = addContact(usernames.get(i), false, contactType, true, true, null);
                if (contact == null) {
                    continue;
                }
                contacts.add(contact);
            }
            boolean selectSingleNewContact;
            if (!contacts.isEmpty()) {
                sendEvent(new ContactsAddedEvent(contacts));
                sendEvent(new ContactListChangedEventImpl(true, contacts, true, onlineStateManager.getThrottlingStatus()));
                recents.assignContacts();
                selectSingleNewContact = networkEnvironment.get().getLoginServerConnector().getProtocolVersion() < 2;
                if (selectSingleNewContact) {
                    saveContactLists();
                }
                selectSingleNewContact = contacts.size() == 1;
                if (selectSingleNewContact) {
                    selectContact((Contact) contacts.get(0));

                }
            }
        });
	}

	public void addUserInvitation(String username, int contactTypeList) {
		enqueueCommand(() -> {
            if (!isSignedIn()) {
                return;
            }
            NetworkCoreEnvironment environment =
                    networkEnvironment.get();
            LoginServerConnector loginServerConnector = environment.getLoginServerConnector();
            ArrayList<UserInvitation> invitations = loginServerConnector.getProtocolVersion() > 1 ? new ArrayList<>() : null;
            UserInvitation invitation = getContactListImpl().addOutgoingInvitation(username, contactTypeList, invitations);
            if (invitation == null || loginServerConnector.getProtocolVersion() <= 1) {
                return;
            }
            NetworkSmartSnListEdit edit = NetworkSmartSnListEdit.outgoingContactInvites(environment,
                    Collections.singletonList(invitation), invitations);
            String sessionId = getSessionId();
            edit.runAsync(() -> {
                if (!edit.isSuccess() && isSignedIn() && sessionId.equals(getSessionId())) {
                    logger.writeError("(SMART) Failed to save out user invitation (" + edit.getErrorInfo() + ")");
                }
            });
        });
	}

	private boolean dispatchServerCommand(boolean isSupernode, Connection connection, ProtocolParser parser, JSONObject command,
			boolean contactListCommand) {
		if (parser == null || command == null) {
			logger.writeError("Unknown " + (contactListCommand ? "recursive " : "") + "packet from " + (parser != null ? parser.getUsername() : "unknown") + " " + (isSupernode ? "sn" : connection));
			if (command != null) {
				logger.writeError(command.toString());
			}

			return false;
		}

		String commandName = command.optString("command");
		if (commandName.equals("status_update")) {
			handleStatus(isSupernode, parser, command);
			return true;
		}
		if (commandName.equals("bulk_command")) {
			handleCommands(isSupernode, connection, parser, command, contactListCommand);
			return true;
		}
		if (commandName.equals("message")) {
			handleMessage(isSupernode, connection, parser, command, contactListCommand);
			return true;
		}

		if (commandName.equals("end_message")) {
			handleMessageEnd(isSupernode, connection, parser, command);
			return true;
		}

		if (commandName.equals("connection_unreliable")) {
			disableUdpIfSupernode(isSupernode, parser);
			return true;
		}
		if (commandName.equals("block_update") && !isRestricted()) {
			handleBlockUpdate(isSupernode, parser, command);
			return true;
		}
		if (DispatchImpl.isDispatchCommand(commandName) || commandName.equals("alert")
				|| commandName.equals("channel_alert") || commandName.equals("image")
				|| commandName.equals("receipt") || commandName.equals("send_location")
				|| commandName.equals("conversation_invite") || commandName.equals("text_message")
				|| commandName.equals("channel_text_message") || commandName.equals("emergency_start")
				|| commandName.equals("emergency_end") || commandName.equals("pin_message")
				|| commandName.equals("unpin_message") || commandName.equals("envelope")) {
			handleIncomingMessage(isSupernode, connection, parser, command, commandName);
			return true;
		}
		if (commandName.equals("channel_invite") && !isRestricted()) {
			handleChannelInvite(connection, parser, command);
			return true;
		}
		if (commandName.equals("message_setup")) {
			handleIosBackgroundError(connection, parser, command);
			return true;
		}
		if (commandName.equals("push")) {
			handleSupernodeAction(isSupernode, parser, command);
			return true;
		}
		if (commandName.equals("rollback")) {
			handleContactCommand(isSupernode, parser, command);
			return true;
		}
		if (isContactListCommand(commandName)) {
			processContactListEdit(isSupernode, parser, command, commandName);
			return true;
		}
		if (commandName.equals("conversation_update")) {
			adhocs.onAdhocUpdate(isSupernode, parser, command);
			return true;
		}
		if (commandName.equals("delivery_update")) {
			processDeliveryReport(parser, command);
			return true;
		}
		if (commandName.equalsIgnoreCase("transcription")) {
			handleTranscription(isSupernode, parser, command, commandName);
			return true;
		}
		if (commandName.equalsIgnoreCase("transcription_error")) {
			handleTranscriptionError(isSupernode, parser, command, commandName);
			return true;
		}
		if (commandName.equalsIgnoreCase("task_updated")) {
			handleTaskUpdateUseCase.invoke(command);
			return true;
		}
		if (commandName.equalsIgnoreCase("task_deleted")) {
			handleTaskDeletion.invoke(command);
			return true;
		}
		if (commandName.equalsIgnoreCase("ai_message_error")) {
			aiSetError.handleError(command);
			return true;
		}
		if (commandName.equalsIgnoreCase("users_schedule_update")) {
            this.processUsersScheduleUpdate.execute(command);
			return true;
		}
		if (this.messageEnvironment.get().handleServerCommand(commandName, command)) {
			return true;
		}

		logger.writeError("Unknown " + (contactListCommand ? "recursive " : "") + "command from " + parser.getUsername() + " " + (isSupernode ? "pipe" : connection));
		logger.writeError(command.toString());
		return false;
	}

	private void handleTranscription(boolean isSupernode, ProtocolParser parser, JSONObject command, String set) {
		this.messageEnvironment.get().onTranscription(isSupernode, parser, command, set);
	}

	private void handleTranscriptionError(boolean isSupernode, ProtocolParser parser, JSONObject command, String set) {
		this.messageEnvironment.get().onTranscriptionError(isSupernode, parser, command, set);
	}

	private void rollbackSmartAdd(JSONObject addCommand, String reason) {
		String contactName = addCommand.optString("name");
		if (Utils.isEmpty(contactName)) {
			return;
		}

		boolean isChannel = addCommand.optBoolean("channel");
		ContactListImpl contactList = getContactListImpl();
		ContactImpl addedContact = isChannel ? contactList.getChannel(contactName) : contactList.getUser(contactName);
		if (addedContact == null || !addedContact.isSmartAdd()) {
			return;
		}

		contactList.remove(addedContact);
		addedContact.smartAddFinish(false);
		sendEvent(new ContactListChangedEventImpl(true, addedContact, true, onlineStateManager.getThrottlingStatus()));
		logger.write("(SMART) Rollback add " + addedContact + " (" + reason + ")");
		upsellTagManager.get().removeContact(addedContact);
	}

	private void rollbackSmartEdit(JSONObject editCommand, String reason) {
		String contactName = editCommand.optString("name");
		JSONObject value = editCommand.optJSONObject("value");
		if (value == null || value.length() <= 0 || contactName.isEmpty()) {
			return;
		}

		Iterator<String> keys = value.keys();
		String contactType = editCommand.optString("item");
		ContactListImpl contactList = getContactListImpl();
		ContactImpl contact = null;
		if (contactType.equals("user")) {
			UserImpl user = contactList.getUser(contactName);
			if (user != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key != null && (key.equalsIgnoreCase("full_name") && user.smartRenameFinish(false))) {
						contact = user;
						logger.write("(SMART) Rollback renaming " + contact + " (" + reason + ")");
					}
				}
			}
		} else if (contactType.equals("channel")) {
			ChannelImpl channel = contactList.getChannel(contactName);
			if (channel != null) {
				while (keys.hasNext()) {
					String key = keys.next();
					if (key != null) {
						if (key.equalsIgnoreCase("images")) {
							if (!channel.setAllowImages(false)) {
								continue;
							}
							contact = channel;
							logger.write("(SMART) Rollback image flag for " + contact + " (" + reason + ")");
						} else {
							if (key.equalsIgnoreCase("ignore_untrusted")) {
								if (channel.setIgnoreUntrusted(true)) {
									contactList.setContactsModified();
									contact = channel;
									logger.write("(SMART) Rollback ignore untrusted for " + contact + " (" + reason + ")");
								}
							} else if (key.equalsIgnoreCase("allow_text_messages")) {
								if (channel.setAllowTextMessages(false)) {
									contact = channel;
									logger.write("(SMART) Rollback texts flag for " + contact + " (" + reason + ")");
								}
							}
						}
					}
				}
			}
		}
		if (contact != null) {
			sendEvent(new ContactListChangedEventImpl(true, contact, false, onlineStateManager.getThrottlingStatus()));
		}
		if (contactList.getModified()) {
			saveContactLists();
		}
	}

	private void removeChannelRole(Channel channel, String username, ChannelUserRole role) {
		if (channel.isSame(this.selectedContact.getContact())) {
			this.selectedContact.removeChannelUserRole(username, role);
		}

		this.messageManager.removeChannelUserRole(channel, username, role);
		channel.removeChannelUserRole(username, role);
	}

	private void requestProfiles(SignInType signInType) {
		String sessionId = this.getSessionId();
		boolean safeLogin = signInType != null;
		String appVersion = SystemUtils.getAppVersion(this.context);
		boolean updatedVersion = StringHelper.compareVersions(this.config.optString("lastProfilesGetVersion"), appVersion) > 0;
		this.config.putString("lastProfilesGetVersion", appVersion);
		boolean updateStandbyState = safeLogin && this.isRestricted();
		List<Contact> contactsToQuery = new ArrayList();
		ContactList contacts = this.getContactListImpl();
		// Only users, channels and groups need profiles; refresh them when outdated or after an app update
		contacts.forEachContact((contact) -> {
			int type = contact.getType();
			if (type != 0 && type != 1 && type != 3) {
				return Unit.INSTANCE;
			}
			if (!updatedVersion && contact.isProfileUpToDate() && (!updateStandbyState || type != 0 || contact.getStatus() != 0)) {
				return Unit.INSTANCE;
			}
			contactsToQuery.add(contact);
			return Unit.INSTANCE;
		});
		this.enqueueContacts(contactsToQuery, () -> {
			if (!safeLogin || !this.getSessionId().equals(sessionId)) {
				return;
			}
			this.logger.write("Profiles received");
			AnalyticsController controller = analyticsController.get();

			AudiencePropertySupplier audiencePropertySupplier = new AudiencePropertySupplier(
					getUsername(),
					getCurrentAccount().getProfile(),
					contacts
			);

			controller.setUserProperties(audiencePropertySupplier.supply());

			upsellTagManagerHelper.start(0L, tags -> {
				UpsellTagsPropertySupplier upsellTagsPropertySupplier = new UpsellTagsPropertySupplier(upsellTagManager.get());
				controller.setUserProperties(upsellTagsPropertySupplier.supply());
				return Unit.INSTANCE;
			});
		});
	}

	private void setContactMuted(Contact contact, boolean muted) {
		if (!this.isReadOnly() && (this.isOnline() || this.isConnecting())) {
			contact = this.getContactListImpl().find(contact);
			if (contact != null) {
				String contactName = contact.getName();
				if (!Utils.isEmpty(contactName)) {
					this.accounts.getCurrent().getSettings().setMutedContact(contactName, contact.getType(), muted);
				}

				if (contact.setMuted(muted)) {
					this.messageManager.checkMute(contact);
					this.sendEvent(new ContactListChangedEventImpl(true, contact, false, this.onlineStateManager.getThrottlingStatus()));
				}
			}
		}
	}

	private void setContactsSubscribe(NetworkContactsSubscribe subscribe) {
		if (this.contactsSubscribe != null) {
			this.contactsSubscribe.cancel();
		}

		this.contactsSubscribe = subscribe;
	}

	private void startSmartAdd(final ContactImpl contact, String capcode) {
		logger.write("(SMART) Starting to add " + contact);
		NetworkCoreEnvironment environment = networkEnvironment.get();

		NetworkSmartSnContactAdd contactAdd;
		if (contact instanceof UserImpl) {
			contactAdd = NetworkSmartSnContactAdd.forInvite(environment, contact.getName(), capcode);
		} else {
			contactAdd = NetworkSmartSnContactAdd.forChannel(environment, contact.getName(), ((ChannelImpl)contact).getMasterPassword());
		}

		String sessionId = getSessionId();
		ContactListImpl contactList = getContactListImpl();
		PowerManager powerManager = this.powerManager.get();
		final NetworkSmartSnContactAdd contactAddFinal = contactAdd;
		// Roll back the added contact if the server doesn't confirm it in time
		powerManager.startOneShotTimer(30000L, (t) ->
			enqueueCommand(() -> {
				if (!isSignedIn() || !sessionId.equals(getSessionId())) {
					return;
				}
				Contact temp = contactList.find(contact);
				if ((temp == null) || !temp.isSmartAdd()) {
					return;
				}
				contactList.remove(temp);
				temp.smartAddFinish(false);
				sendEvent(new ContactListChangedEventImpl(true, temp, true, onlineStateManager.getThrottlingStatus()));
				logger.writeError("(SMART) Failed to add " + temp + " (timeout)");
				upsellTagManager.get().removeContact(temp);
			}), "check async user add");
		contactAdd.runAsync(this.commandRunner, () -> {
			if ((!isSignedIn() || contactAddFinal.isSuccess()) || !sessionId.equals(this.getSessionId())) {
				return;
			}
			Contact temp = contactList.find(contact);
			if ((temp == null) || !temp.isSmartAdd()) {
				return;
			}
			contactList.remove(temp);
			temp.smartAddFinish(false);
			sendEvent(new ContactListChangedEventImpl(true, temp, true, onlineStateManager.getThrottlingStatus()));
			logger.writeError("(SMART) Failed to add " + temp + " (" + contactAddFinal.getErrorInfo() + ")");
			upsellTagManager.get().removeContact(temp);
		});
	}

	private void trackChannelConnectivity(boolean isConnected, Channel channel) {
		analyticsController.get().trackChannelConnectivityChanged(isConnected, channel.getAnalyticsId(), channel.getAnalyticsTypeName());
	}
}
