package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.analytics.AdminPropertySupplier;
import com.seldezo.client.core.analytics.ChannelAnalyticsCollector;
import com.seldezo.client.core.analytics.ContactListPropertySupplier;
import com.seldezo.client.core.events.ChannelAddedEvent;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelUsersReceivedEvent;
import com.seldezo.client.core.events.ChannelsAddedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.ContactListEvent;
import com.seldezo.client.core.events.ErrorEventImpl;
import com.seldezo.client.core.invitations.ChannelInfo;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.UpsellTagManager;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.SignInType;
import com.seldezo.core.UiManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.Event;
import com.seldezo.events.NotificationEvent;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.RequestOfflineChannelMessageMetadataUseCase;
import com.seldezo.history.TaskRepository;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.SubscribeChannelResult;
import com.seldezo.network.Supernodes;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;
import org.json.JSONObject;

	@Singleton
	public final class SeldezoClient
        implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {

		private static final int[] RECONNECT_DELAYS_SEC = { 5, 10, 20, 30, 30, 60, 60, 60, 300 };
		private static final int RETRY_COUNT = 3;

		private boolean busy;
		private History history;
		private boolean sleepDisabled;
		private final LongInt generation = new LongInt(0L);
		private final Status status = new Status();
		private final Context context;
		private final Config config;
		private final Alerter alerter;
		private final Accounts accounts;
		private final ContactInvitationNotificationManager invitationNotifications;
		private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
		private final UiManager uiManager;
		private final Lazy<ContactManager> contactManager;
		private final OnlineStateManager onlineStateManager;
		private final Lazy<NetworkCoreEnvironment> networkEnvironment;
		private final Lazy<UpsellTagManager> upsellTagManager;
		private final CommandRunner commandRunner;
		private final Lazy<MessageEnvironment> messageEnvironment;
		private final Logger logger;
		private final Crypto crypto;
		private final Lazy<AnalyticsController> analyticsController;
		private final Lazy<ContactListProvider> contactListProvider;
		private final PinMessageProcessor pinMessageProcessor;
		private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
		private final Lazy<RequestOfflineChannelMessageMetadataUseCase> offlineMetadataRequest;
		private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
		private final TaskRepository taskRepository;
		private final SelectedContact selectedContact;
		private final Lazy<ContactDependencies> contactDependencies;
		private final Lazy<Customizations> customizations;
		private final Provider<History> historyProvider;
		private final Lazy<DefaultContactTracker> contactTracker;
		private final LanguageManager languageManager;
		private final CrosslinkPictureCacheManager crosslinkPictureCache;
		private final PersistingProfileCache profileCache;
		private final ConfigEntry<Boolean> booleanOption;
		private final ConfigEntry<Boolean> channelAddingEnabled;
		private final ConfigEntry<Boolean> booleanSetting;
		private final ConfigEntry<Boolean> booleanPreference;
		private final Vector itemVector;
		private final Recents recents;
		private final Adhocs adhocs;
		private final Emergency emergency;
		private final PushNotifications pushNotifications;
		private final MessageManager messageManager;

		private ChannelImpl addChannel(String channelName, String channelPassword, boolean autoOpenFullUserListAndHistory, boolean isHiddenChannel, ContactAnalyticsEventSource source) {
			// This returns null without side effects when disconnected, when channel adding is
			// disabled, or when the name is empty. Callers must handle null.
			if (!this.isConnected() || !channelAddingEnabled.getValue() || Utils.isEmpty(channelName)) {
				return null;
            }
			ChannelImpl newChannel = new ChannelImpl(this.contactDependencies.get(), channelName) {
					private boolean hiddenState = isHiddenChannel;

					// A status reset also clears the hidden flag, so a channel reset before its
					// first isHiddenChannel query never reports itself as hidden.
					@Override
					public void resetStatus(boolean forceDisconnected) {
                        this.hiddenState = false;
                        super.resetStatus(forceDisconnected);
                    }

					// Reports the flag once, then clears it.
					@Override
					public boolean isHiddenChannel() {
                        boolean hidden = this.hiddenState;
                        this.hiddenState = false;
                        return hidden;
                    }
				};
			if (!Utils.isEmpty(channelPassword)) {
				newChannel.setMasterPassword(channelPassword);
            }
			Account currentAccount = this.accounts.getCurrent();
			LoginServerConnector loginServerConnector = this.networkEnvironment.get().getLoginServerConnector();
            loginServerConnector.getChannelInfo(currentAccount, newChannel);
			newChannel.setMine(ContactImpl.isSameName(this.getUsername(), newChannel.getOwner()));
			newChannel.setFullUserList(autoOpenFullUserListAndHistory);
			// Channels added from an invitation are not marked for manual connect.
			newChannel.setManualConnect(source != ContactAnalyticsEventSource.INVITATION);
			if (loginServerConnector.getProtocolVersion() > 1) {
                newChannel.enableSmartMode();
            }
			boolean success = this.getContactList().add(newChannel);
			if (!success) {
				// A duplicate from an invitation is ignored silently. Other sources get error
				// event 15.
				if (source != ContactAnalyticsEventSource.INVITATION) {
                    this.sendEvent(new ErrorEventImpl(15, null, "Channel is already in the list"));
                }
				return newChannel;
			}
			// The invitation event is removed only after the list accepted the channel.
			this.removeInvitationEvent(channelName);
			// Protocol 2 and above uses smart add. Protocol 1 subscribes through the login server
			// and then connects directly.
			if (loginServerConnector.getProtocolVersion() > 1) {
				this.startSmartAdd(newChannel, null);
            } else {
				SubscribeChannelResult result = loginServerConnector.subscribeChannel(currentAccount, channelName);
                if (result != SubscribeChannelResult.Success) {
                    // On subscribe failure the channel is deleted again and null is returned, so
                    // the caller sees the same result as not adding it.
                    deleteContact(newChannel);
                    this.logger.writeError("Failed to send subscribe request to login server for " + newChannel);
                    UiManager uiMgr = this.uiManager;
                    LanguageManager langMgr = this.languageManager;
                    if (result == SubscribeChannelResult.ErrorDoesNotExist) {
                        uiMgr.showToast(langMgr.optString("add_channel_error_does_not_exist"), null);
                    } else {
                        uiMgr.showToast(langMgr.optString("add_channel_error"), null);
                    }
                    return null;
                }
				this.connectChannel(channelName, newChannel.getMasterPassword(), false, false);
			}
			// The collector is attached before the deferred profile lookup so that channel details
			// and the profile both reach it.
			final ChannelAnalyticsCollector collector = new ChannelAnalyticsCollector(source, this.analyticsController.get(), this.crypto, customizations.get());
			newChannel.addDetailsListener(collector);
			this.enqueueContact(newChannel, () -> {
                Account account = this.getSignedInAccount();
                this.profileCache
                        .get(newChannel.getName(), account.getNetworkUrl(), 1, collector, null, null);
            });
			// Invitation-sourced adds skip recents, events, selection and the local save.
			if (source != ContactAnalyticsEventSource.INVITATION) {
				this.recents.assignContacts();
				this.sendEvent(new ContactListChangedEventImpl(true, newChannel, true, this.onlineStateManager.getThrottlingStatus()));
				this.sendEvent(new ChannelAddedEvent(newChannel));
				if (isHiddenChannel) {
                    this.selectContact(newChannel);
                }
				// Only protocol 1 saves the contact lists here.
				if (loginServerConnector.getProtocolVersion() < 2) {
                    this.saveContactLists();
                }
			}
			// This runs for every successful add, including invitations.
			this.unblockChannel(channelName);
			return newChannel;
		}

		private void addChannels(ChannelInfo[] channels, boolean selectContact, ContactAnalyticsEventSource source) {
			if (!this.isConnected() || !channelAddingEnabled.getValue()) {
                return;
            }
			LoginServerConnector loginServerConnector = this.networkEnvironment.get().getLoginServerConnector();
			final ArrayList addedContacts = new ArrayList<>();
			final ArrayList<ChannelImpl> existingChannels = new ArrayList<>();
			ContactListImpl contactList = this.getContactList();
			for (ChannelInfo channel : channels) {
				String channelName = channel.getChannelName();
				// An empty hashed password is stored as null.
				String masterPassword = (String) Utils.emptyToNull(channel.getHashedPassword());
				if (!Utils.isEmpty(channelName)) {
					ChannelImpl existingChannel = contactList.getChannel(channelName);
					if (existingChannel == null) {
						Account currentAccount = this.accounts.getCurrent();
						ChannelImpl newChannel = new ChannelImpl(this.contactDependencies.get(), channelName);
						loginServerConnector.getChannelInfo(currentAccount, newChannel);
						newChannel.setMine(ContactImpl.isSameName(this.getUsername(), newChannel.getOwner()));
						newChannel.setMasterPassword(masterPassword);
						newChannel.setFullUserList(false);
						if (loginServerConnector.getProtocolVersion() > 1) {
                            newChannel.enableSmartMode();
                        }
						boolean added = contactList.add(newChannel);
						// A channel the list refuses is skipped entirely: it is neither connected
						// nor counted for selection.
						if (!added) {
                            continue;
                        }
						if (loginServerConnector.getProtocolVersion() > 1) {
                            this.startSmartAdd(newChannel, null);
                        } else {
							SubscribeChannelResult subscribeResult = loginServerConnector.subscribeChannel(currentAccount, channelName);
							// Unlike addChannel, a failed subscribe here shows no toast. The
							// channel is removed from the list and the upsell tags, and the loop
							// continues.
							if (subscribeResult != SubscribeChannelResult.Success) {
                                this.logger.writeError("Failed to send subscribe request to login server for " + newChannel);
                                contactList.remove(newChannel);
                                if (subscribeResult == SubscribeChannelResult.ErrorDoesNotExist) {
                                    // The pending invitation is cleared only when the server
                                    // reports that the channel does not exist.
                                    this.removeInvitationEvent(channelName);
                                }
                                this.upsellTagManager.get().removeContact(newChannel);
                                continue;
                            }
						}
						addedContacts.add(newChannel);
						unblockChannel(newChannel.getName());
                    } else {
						existingChannels.add(existingChannel);
						// An existing channel with status 0 is reconnected with the password from
						// this request. It is still counted for selection.
						if (existingChannel.getStatus() == 0) {
                            connectChannel(channelName, masterPassword, false, false);
                        }
					}
				}
			}
			if (!addedContacts.isEmpty()) {
				applyContactList(addedContacts);
				// The lambda reads addedContacts when it runs, so the list must not change after
				// this point.
				enqueueContacts(addedContacts, () -> {
                    Account account = this.getSignedInAccount();
                    for (int i = 0; i < addedContacts.size(); i++) {
                        ChannelImpl currentContact = (ChannelImpl) addedContacts.get(i);
                        ChannelAnalyticsCollector collector = new ChannelAnalyticsCollector(source, this.analyticsController.get(), this.crypto, customizations.get());
                        currentContact.addDetailsListener(collector);
                        this.profileCache.get(currentContact.getName(), account.getNetworkUrl(), 1, collector, null, null);
                    }
                });
				this.recents.assignContacts();
                this.sendEvent(new ContactListChangedEventImpl(true, true, true, this.onlineStateManager.getThrottlingStatus()));
				if (addedContacts.size() == 1) {
                    this.sendEvent(new ChannelAddedEvent((Contact) addedContacts.get(0)));
                } else {
                    this.sendEvent(new ChannelsAddedEvent(addedContacts));
                }
				// Only protocol 1 connects and saves here. Channels that already moved past status
				// 0 are not connected again.
				if (loginServerConnector.getProtocolVersion() < 2) {
					for (int i = 0; i < addedContacts.size(); i++) {
						ChannelImpl newChannel = (ChannelImpl) addedContacts.get(i);
						if (newChannel.getStatus() == 0) {
							String newChannelName = newChannel.getName();
                            if (!Utils.isEmpty(newChannelName)) {
                                this.connectChannel(newChannelName, newChannel.getMasterPassword(), false, false);
                            }
                        }
					}
					this.saveContactLists();
				}
            } else {
				// Event 145 is sent whenever nothing new was added, including when every name was
				// already in the list or every subscribe failed.
				SimpleEventSender.send(145, this);
            }
			// Selection happens only when exactly one channel was resolved, whether new or
			// existing. For example, 0 existing and 1 added selects it, but 1 existing and 1 added
			// selects nothing.
			if (selectContact) {
				int totalCount = existingChannels.size() + addedContacts.size();
				if (totalCount == 1) {
					Contact contact = (Contact) (existingChannels.isEmpty() ? addedContacts.get(0) : existingChannels.get(0));
					this.selectContact(contact);
				}
			}
		}

		private void handleInvitationChanges(JSONObject json, long timestamp) {
			// Either array may be absent. A null result skips logging, but the timestamp is still
			// stored.
			List<String> addedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("add"));
			List<String> removedChannels = ChannelInvitationEventImpl.extractChannelNames(json.optJSONArray("rem"));
			if (addedChannels != null) {
				if (addedChannels.size() == 1) {
					LogAppender.write(new StringBuilder("(SMART) Finished adding an outgoing invitation to channel "), (String) addedChannels.get(0), this.logger);            }
                else {
					this.logger.write("(SMART) Finished adding outgoing invitations to channels " + addedChannels);
                }
			}
			if (removedChannels != null) {
				if (removedChannels.size() == 1) {
					LogAppender.write(new StringBuilder("(SMART) Finished removing an outgoing invitation to channel "), (String) removedChannels.get(0), this.logger);            }
                else {
					this.logger.write("(SMART) Finished removing outgoing invitations to channels " + removedChannels);
                }
			}
			ContactListImpl contactList = this.getContactList();
			// The timestamp is always stored. Saving happens only if the list reports a
			// modification.
			contactList.setNewContactsTimestamp(timestamp);
			if (contactList.getModified()) {
                this.saveContactLists();
            }
		}

		/**
		 * The change runs on the command queue. A reconnect is rescheduled even when the value did
		 * not change.
		 */
		public void setSleepDisabled(boolean disabled) {
			this.enqueueCommand(() -> {
                if (sleepDisabled != disabled)
                    logger.write(disabled ? "Sleep disabled" : "Sleep enabled");
                sleepDisabled = disabled;
                scheduleReconnect();
            });
		}

		public void handleNotification(NotificationEvent notificationEvent) { this.invitationNotifications.onNotificationEvent(notificationEvent); }

		private void handleContactListEvent(Event event) {
            // Only type 6 carries a contact list. Every other event is forwarded unchanged.
            if (event.getType() != 6) {
                sendEvent(event);
                return;
            }

			ContactListEvent contactListEvent = (ContactListEvent) event;
			Account currentAccount = this.accounts.getCurrent();
			// Recents are loaded for the current account before the contact list is processed.
			this.recents.load(currentAccount);
			this.recents.setEvents(this);
			ContactListImpl contactList = this.getContactList();
			if (contactListEvent.hasClientFeatures) {
                currentAccount.getSettings().setClientFeatures(contactListEvent.clientFeatures, contactListEvent.clientFeaturesMask);
            }
			boolean advancedSubscribe = false;
			if (contactListEvent.contacts != null) {
				NetworkCoreEnvironment env = this.networkEnvironment.get();
				LoginServerConnector loginServerConnector = env.getLoginServerConnector();
				Supernodes supernodes = env.getSupernodes();
				// Advanced subscribe is prepared only for protocol 1 with supernode support, and
				// it must happen before update so the differences can be computed afterwards.
				if (contactListEvent.subscribeNeeded && loginServerConnector.getProtocolVersion() < 2 && supernodes.isSelectiveStatusSubscribeSupported()) {
					contactList.prepareAdvancedSubscribe();
					advancedSubscribe = true;
				}
				// This snapshot is taken before update so contacts dropped by the server can be
				// found, and their cached profiles deleted, below.
				List<Contact> oldContacts = contactList.getContactsCopy();
				final ArrayList<Adhoc> contactsAdded = new ArrayList<>();
				// Enterprise accounts and protocol 1 pass null for the edit lists, so no follow-up
				// requests are made.
				if (!this.isEnterprise() && loginServerConnector.getProtocolVersion() > 1) {
					List contactsMute = new ArrayList<>();
					List blockChannels = new ArrayList<>();
					List unblockChannels = new ArrayList<>();
					List outgoingChannelInvites = new ArrayList<>();
					List incomingContactInvites = new ArrayList<>();
					List outgoingContactInvites = new ArrayList<>();
					List contactsUnblock = new ArrayList<>();
					contactList.update(
                            contactListEvent.contacts, contactListEvent.contactsVersion, contactListEvent.contactsTimestamp,
                            currentAccount, loginServerConnector.getProtocolVersion(),
                            contactsMute, contactsUnblock, blockChannels,
                            unblockChannels, outgoingChannelInvites, incomingContactInvites,
                            outgoingContactInvites, contactsAdded
                    );
					// The session key is captured now so that a queued edit from an earlier
					// session is dropped if the client has signed in again before the command
					// runs.
					final String messageKey = getSessionKey();
					final ContactListImpl token = contactList;
					this.enqueueCommand(new Runnable() {
						@Override
						public void run() {
							if (!messageKey.equals(getSessionKey())) {
                                return;
                            }
							// While sign-in is still in progress, the runnable reposts itself with
							// a delay of 300 and checks again. If the client is neither signing in
							// nor signed in, the collected edits are discarded.
							if (onlineStateManager.getSigningIn()) {
								commandRunner.post(this, 300);
                                return;
							}
							if (onlineStateManager.getSignedIn()) {
								if (!contactsMute.isEmpty()) {
                                    new NetworkSmartSnContactMute(env, (List) null, contactsMute).runAsync(null);
                                }
								if (!contactsUnblock.isEmpty()) {
                                    new NetworkSmartSnContactUnblock(env, contactsUnblock).runAsync(null);
                                }
								if (!blockChannels.isEmpty()) {
                                    NetworkSmartSnListEdit.editBlockedChannels(env, (BlockedChannel) null, blockChannels).runAsync(null);
                                }
								if (!unblockChannels.isEmpty()) {
                                    NetworkSmartSnListEdit.editChannels(env, (List) null, unblockChannels).runAsync(null);
                                }
								if (!outgoingChannelInvites.isEmpty()) {
                                    NetworkSmartSnListEdit.editOutgoingChannelInvitations(env, null, outgoingChannelInvites).runAsync(null);
                                }
								if (!incomingContactInvites.isEmpty()) {
                                    NetworkSmartSnListEdit.editIncomingContactInvitations(env, null, incomingContactInvites).runAsync(null);
                                }
								if (!outgoingContactInvites.isEmpty()) {
                                    NetworkSmartSnListEdit.editOutgoingContactInvitations(env, null, outgoingContactInvites).runAsync(null);
                                }
								// The modified flag is read when the command runs, not when it was
								// queued, so changes made in between are saved too.
								if (token.getModified())
									saveContactLists();
							}
						}
					});
                } else {
                    contactList.update(
                            contactListEvent.contacts,
                            contactListEvent.contactsVersion,
                            contactListEvent.contactsTimestamp,
                            currentAccount,
                            loginServerConnector.getProtocolVersion(),
                            null, null, null, null, null, null, null,
                            contactsAdded
                    );
                }
				// Contacts without a profile are skipped. A profile is deleted only when its
				// contact is absent from the updated list.
				for (Contact contact : oldContacts) {
					Profile profile = contact.getProfile();
					if (profile == null) continue;
					if (contactList.find(contact) == null) {
						this.profileCache.delete(profile, this.getSignedInAccount().getNetworkUrl());
                    }
				}
				this.adhocs.onAdhocsAdded(contactsAdded);
				this.updateContactProfiles();
				this.upsellTagManager.get().loadContacts(contactList);
			}
			// Only the trial network is refreshed. The stored days-left values are passed back
			// unchanged.
			currentAccount.setTrialNetworkInfo(contactList.getTrialNetwork(), currentAccount.getTrialNetworkDaysLeftAsOfStartTime(), currentAccount.getTrialNetworkDaysLeftStartTime());
			this.updateTrialNetwork();
			if (!currentAccount.getMesh()) {
                this.analyticsController.get().setUserProperties(new ContactListPropertySupplier(contactList).supply());
            }
			this.messageManager.updateContacts(contactList);
			this.messageManager.checkLastIncomingMessageContact();
			if (this.shouldRequestProfiles()) {
                this.requestProfiles((SignInType) null);
            }
			this.contactTracker.get().updateContactListAndNotify();
			AccountSettings settings = this.accounts.getCurrent().getSettings();
			settings.applyContactsSupport(contactList);
			settings.applyMutedContacts(contactList);
			settings.applyAdhocs(contactList);
			this.recents.assignContacts();
			this.messageManager.assignContacts(contactList);
			// Auto-connect is sampled before the server config is applied. If applying it changes
			// the value, event 106 is sent at the end.
			boolean autoConnectBefore = this.config.getAutoConnectChannels().getValue();
			applyServerConfig(contactList.getServerConfig(), contactListEvent.serverConfigVersion);
			settings.setAccountFeatures(contactList.getFeatures());
			if (this.accounts.getCurrent().getMesh()) {
                settings.applyChannels(contactList, this.config.getAutoConnectChannels().getValue(), this.emergency);
            }
			if (contactListEvent.subscribeNeeded) {
                NetworkCoreEnvironment env = this.networkEnvironment.get();
				// A full subscribe is used on protocol 2 and above, or when no advanced subscribe
				// was prepared. Otherwise only the added and removed contacts since
				// prepareAdvancedSubscribe are sent.
				if (env.getLoginServerConnector().getProtocolVersion() >= 2 || !advancedSubscribe) {
					boolean cachedStatusesRequestAllowed = env.getSupernodes().isSubscribeUserStatusTimestampHintSupported();
					this.logger.write(new StringBuilder("Performing full subscribe ").append(cachedStatusesRequestAllowed ? "with" : "without").append(" cached contact statuses").toString());
					NetworkContactsSubscribe subscribeRequest = new NetworkContactsSubscribe(env, contactList, cachedStatusesRequestAllowed);
					this.setContactsSubscribe(subscribeRequest);
					subscribeRequest.runAsync(null);
                } else {
                    this.logger.write("Performing advanced subscribe");
                    ArrayList<Contact> addedContacts = new ArrayList<>();
                    ArrayList<Contact> removedContacts = new ArrayList<>();
					contactList.getSubscribeChanges(addedContacts, removedContacts);
					if (!addedContacts.isEmpty()) {
						// Offline message metadata is requested for the newly added contacts
						// before their subscribe request is sent.
						this.offlineMetadataRequest.get().invoke(addedContacts);
                        new NetworkContactsSubscribe(env, addedContacts).runAsync(null);
                    }
					if (!removedContacts.isEmpty()) {
                        new NetworkContactsUnsubscribe(env, removedContacts).runAsync(null);
                    }
                }
				// The new list may hold a different instance for the selected contact. The
				// selection is moved to that instance so it does not keep pointing at the replaced
				// object.
				Contact contactToReset = this.selectedContact.getContact();
				if (contactToReset != null) {
					Contact contactToResetContact = contactList.findMatching(contactToReset, true);
					if (contactToResetContact != null && contactToResetContact != contactToReset) {
                        this.selectedContact.reset(contactToResetContact, null, null, this.selectedContact.getSource());
                    }
				}
			}
			this.refreshContactStates();
			this.analyticsController.get().setUserProperties(new AdminPropertySupplier(this.isEnterprise(), contactList.isAdmin()).supply());
			this.sendEvent(new ContactListChangedEventImpl(true, true, true, this.onlineStateManager.getThrottlingStatus()));
			this.onContactListProcessed();
			Customization currentCustomization = currentAccount.getCustomization();
			if (!this.accounts.getRemoveAccountOnExit().getValue() && currentCustomization.isMesh()) {
				this.customizations.get().setCustomDefaultConfig(null);
			}
			if (autoConnectBefore != this.config.getAutoConnectChannels().getValue()) {
                SimpleEventSender.send(106, this);
            }
			// The original event is forwarded last, after all state derived from it is updated.
			this.sendEvent(event);
		}

		/**
		 * This returns silently for an empty channel or user name, an unknown channel, or a
		 * channel whose status is not 2.
		 */
		private void addTrustedUser(String channelName, String userName) {
			if (Utils.isEmpty(channelName)) {
                return;
            }
			if (Utils.isEmpty(userName)) {
                return;
            }
			final ChannelImpl channel = this.getContactList().getChannel(channelName);
			if (channel == null) {
                return;
            }
			if (channel.getStatus() != 2) {
                return;
            }
			this.logger.write("Adding user " + userName + " to trusted in " + channel);
			NetworkCoreEnvironment env = this.networkEnvironment.get();
			// The same operation code 7 is reported in the error event on failure.
			final NetworkChannelAdminUpdate request = new NetworkChannelAdminUpdate(env, channel, 7, userName);
			// The callback runs through the command runner. History may be null at that point and
			// is then skipped.
			request.runAsync(this.commandRunner, () -> {
                if (request.isSuccess()) {
                    channel.addTrusted(userName);
                    History h = SeldezoClient.this.history;
                    if (h != null) {
                        h.addTrustOut(channel, userName, true);
                    }
                    addChannelUserRole(channel, userName, ChannelUserRole.ROLE_TRUST);
                    sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
                    sendEvent(new ChannelAdminUserListEvent(3, channel.getName(), userName, getUsername()));
                    LogConcatenator.write("Added user ", userName, " to trusted in ", channel, logger);
                } else {
                    sendEvent(new ChannelAdminErrorEvent(channel, userName, 7));
                    logger.writeError("Failed to add user " + userName + " to trusted in " + channel + " (" + request.getErrorInfo() + ")");
                }
            });
		}

		private void onOutgoingInvitationsEdited(long timestamp) {
			this.logger.write("(SMART) Finished editing the list of outgoing user invitations");
			ContactListImpl contactList = this.getContactList();
			// Same rule as invitation changes: always store the timestamp, save only if modified.
			contactList.setNewContactsTimestamp(timestamp);
			if (contactList.getModified()) {
                this.saveContactLists();
            }
		}

		/**
		 * Unit is returned so this can serve as a Kotlin function callback.
		 */
		public Unit onChannelUsersReceived(Channel channel) {
            this.sendEvent(new ChannelUsersReceivedEvent(channel));
            return Unit.INSTANCE;
		}

		private Unit onContactChanged(final Contact contact) {
            this.sendEvent(new ContactListChangedEventImpl(true, contact, false, this.onlineStateManager.getThrottlingStatus()));
            this.onContactListUpdated();
            return Unit.INSTANCE;
        }

		/**
		 * This returns true when there is no pending contact, or it is already selected, or
		 * auto-select is off. It also returns true while the busy flag, an emergency, an active
		 * outgoing or incoming message, or history playback is present.
		 */
		private boolean isIdle() {
            Contact outgoingContact = getPendingContact();
            return outgoingContact == null || outgoingContact.isSame(this.selectedContact.getContact()) || !isAutoSelectEnabled()
                    || this.busy || this.emergency.getActive()
                    || this.messageManager.getActiveOutgoingMessage() != null || this.messageManager.getActiveIncomingMessage() != null
                    || this.messageManager.isHistoryPlaying();
		}
	}
