package com.seldezo.client.core;
import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.messages.AlertSender;
import com.seldezo.client.core.messages.ImageSender;
import com.seldezo.client.core.messages.LocationMessageSender;
import com.seldezo.client.core.messages.TextMessageSender;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.history.HistoryImageEventsSimple;
import com.seldezo.client.history.HistoryItemAlert;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemAudioOut;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.history.HistoryItemTextMessage;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelAutoDisconnect;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.HistoryAudioEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.phonecallstate.PhoneCallStateMonitor;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;

import dagger.Lazy;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private final CommandRunner commandRunner;
    private final Context context;
    private final ConfigEntry<Boolean> textMessagesEnabled;
    private final ConfigEntry<Boolean> imagesEnabled;
    private final ConfigEntry<Boolean> flagEntry;
    private final ConfigEntry<Boolean> allowLocationMessages;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Alerter alerter;
    private final Accounts accounts;
    private final Provider<HttpClient> httpClientProvider;
    private final Provider<MessageImageLoader> messageImageLoader;
    private final Provider<History> historyProvider;
    private final MessageManager messageManager;
    private final Recents recents;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final Logger logger;
    private boolean connectionStarted;
    private History history;
    private final ContactInvitationNotificationManager invitationNotifications;
    private final Time time;
    private final ChannelAutoDisconnect channelAutoDisconnect;
    private final Lazy<PowerManager> powerManager;
    private final Config config;
    private final Lazy<ContactManager> contactManager;
    private final OnlineStateManager onlineStateManager;
    private final Lazy<PhoneCallStateMonitor> phoneCallStateMonitor;
    private final Lazy<AnalyticsController> analyticsController;
    private final LongInt generation = new LongInt(0L);

    /**
     * Re-drives one queued history item. Every path either hands the item on to work that finishes
     * later, or calls retryHistoryItem so the queue moves to the next item. The disconnected paths
     * are the exception: they only mark the item for a later retry.
     */
    private void resendHistoryItem(HistoryItem item, final boolean isRetry) {
        final History currentHistory = this.history;
        if (currentHistory == null) {
            return;
        }
        final NetworkCoreEnvironment nce = this.networkEnvironment.get();
        final MessageEnvironment me2 = this.messageEnvironment.get();
        // When disconnected, the item is only returned to the history for a later retry. Neither
        // the queue nor the message status changes.
        if (!isConnected()) {
            currentHistory.retryMessage(item);
            return;
        }
        // Items that will not retry are skipped, and the queue moves on.
        if (!item.willRetry()) {
            retryHistoryItem();
            return;
        }
        final ContactListImpl contactList = getContactListImpl();
        if (item instanceof HistoryItemAudioIn) {
            notifyHistoryItem((HistoryItemAudioIn) item);
            return;
        }
        if (item instanceof HistoryItemAudioOut) {
            final HistoryItemAudioOut audio = (HistoryItemAudioOut) item;
            final ContactImpl contact = (ContactImpl) audio.getContact(contactList);
            if (contact == null || !contact.getShouldMessage()) {
                logHistoryStatus2(1, item.getId(), "failed (contact not found)", true, true);
                long ts = this.time.getServerSystemTime();
                Recents recents = this.recents;
                recents.setMessageStatus(recents.findHistoryContact(audio), audio.getId(), 1, ts);
                currentHistory.setMessageStatus(audio, 1, ts);
                retryHistoryItem();
                return;
            }
            // A contact with status 1 and no voice inbox cannot take the message now. The item
            // waits for that contact's next status update, and the queue continues.
            if (contact.getStatus() == 1 && !contact.isVoiceInboxEnabled()) {
                currentHistory.messageResendOnStatusUpdate(audio);
                retryHistoryItem();
                return;
            }
            resendAudioMessage(contact, audio, isRetry);
            return;
        }
        if (item instanceof HistoryItemImage) {
            // With images turned off, both incoming and outgoing image items are skipped without a
            // status change.
            if (!this.imagesEnabled.getValue().booleanValue()) {
                retryHistoryItem();
                return;
            }
            final HistoryItemImage image = (HistoryItemImage) item;
            final Contact contact2 = image.getContact(contactList);
            final String serverId = image.getServerId();
            if (contact2 == null || !contact2.getShouldMessage()) {
                logHistoryStatus2(8, serverId, "failed (contact not found)", true, true);
                long ts2 = this.time.getServerSystemTime();
                Recents recents2 = this.recents;
                recents2.setMessageStatus(recents2.findHistoryContact(image), image.getId(), 1, ts2);
                currentHistory.setMessageStatus(image, 1, ts2);
                retryHistoryItem();
                return;
            }
            if (!image.isIncoming()) {
                int transferred = image.getTransferred();
                if (transferred != 1) {
                    final String[] addresses = image.getServerAddresses();
                    // The small picture goes first unless it is already on the server
                    final boolean fromSmall;
                    if (addresses != null && addresses.length != 0 && transferred == 2) {
                        fromSmall = false;
                    } else {
                        fromSmall = true;
                    }
                    logHistoryStatus2(8, serverId, fromSmall ? "reading small from disk" : "reading large from disk", true, false);
                    final String currentContact = currentHistoryKey();
                    final History imageHistory = currentHistory;
                    imageHistory.readImage(image, new HistoryImageEventsSimple() {
                        @Override
                        public void onHistoryItemImageReady(String item_id, byte[] data, boolean animated, String content_type) {
                            // This callback runs after the disk read, so the history or the
                            // current history key may have changed meanwhile. In that case the
                            // result is dropped rather than written into a different history.
                            if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                                return;
                            }
                            // The contact is looked up again because the contact list may have
                            // changed while the image was being read.
                            Contact c10 = contactList.find(contact2);
                            if (c10 == null || !c10.getShouldMessage()) {
                                SeldezoClient.this.logHistoryStatus2(8, serverId, "failed (contact not found)", true, true);
                                long ts3 = SeldezoClient.this.time.getServerSystemTime();
                                Recents recents3 = SeldezoClient.this.recents;
                                recents3.setMessageStatus(recents3.findHistoryContact(image), image.getId(), 1, ts3);
                                imageHistory.setMessageStatus(image, 1, ts3);
                                SeldezoClient.this.retryHistoryItem();
                                return;
                            }
                            // The connection can drop during the read. The item is then marked for
                            // reupload, and the queue is not advanced here.
                            if (!SeldezoClient.this.isConnected()) {
                                SeldezoClient.this.recents.messageReupload(contact2, image.getId(), false, -1);
                                imageHistory.messageReupload(image, false, -1, true);
                                return;
                            }
                            SeldezoClient.this.logHistoryStatus2(8, serverId, fromSmall ? "read small, uploading small" : "read large, uploading large", true, false);
                            NetworkPictureUploadImpl pictureUpload;
                            if (fromSmall) {
                                // A small upload gets new server addresses and an id from the
                                // server. A large upload passes the existing ones so it attaches
                                // to the same server entry.
                                pictureUpload = new NetworkPictureUploadImpl(nce, data, image.getContentType());
                            } else {
                                pictureUpload = new NetworkPictureUploadImpl(nce, data, image.getContentType(), addresses, image.getServerId());
                            }
                            final NetworkPictureUploadImpl pictureUpload3 = pictureUpload;
                            // The upload finishes later on the command runner, so the history key
                            // and contact checks are repeated inside the callback.
                            pictureUpload.runAsync(SeldezoClient.this.commandRunner, () -> {
                                if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                                    return;
                                }
                                Contact c11 = contactList.find(contact2);
                                if (c11 == null || !c11.getShouldMessage()) {
                                    SeldezoClient.this.logHistoryStatus2(8, serverId, "failed (contact not found)", true, true);
                                    long ts4 = SeldezoClient.this.time.getServerSystemTime();
                                    Recents recents4 = SeldezoClient.this.recents;
                                    recents4.setMessageStatus(recents4.findHistoryContact(image), image.getId(), 1, ts4);
                                    imageHistory.setMessageStatus(image, 1, ts4);
                                    SeldezoClient.this.retryHistoryItem();
                                    return;
                                }
                                if (pictureUpload3.isSuccess()) {
                                    SeldezoClient.this.logHistoryStatus2(8, serverId, fromSmall ? "uploaded small" : "uploaded large", true, false);
                                    // After a small upload, the addresses and id come from the
                                    // upload result. After a large upload, they stay as already
                                    // stored on the item.
                                    String[] newAddresses = fromSmall ? pictureUpload3.getServerAddresses() : image.getServerAddresses();
                                    String newServerId = fromSmall ? pictureUpload3.getServerId() : image.getServerId();
                                    // The transferred value is set to 2 after the small picture
                                    // and to 1 after the large one. A later pass therefore reads
                                    // large when it sees 2 with addresses, and skips uploading
                                    // when it sees 1.
                                    SeldezoClient.this.recents.setMessageServerAddressServerIdContentTypeTransferredStatus(contact2, image.getId(), newAddresses, newServerId, image.getContentType(), fromSmall ? 2 : 1, 0);
                                    imageHistory.setMessageServerAddressServerIdContentTypeTransferredStatus(image, newAddresses, newServerId, image.getContentType(), fromSmall ? 2 : 1, 0);
                                    // This recursion chains the steps: small upload, then large
                                    // upload, then the inbox check and send at the end of the
                                    // outgoing branch.
                                    SeldezoClient.this.resendHistoryItem(image, isRetry);
                                    return;
                                }
                                String error = pictureUpload3.getErrorInfo();
                                SeldezoClient.this.logHistoryStatus2(8, serverId, (fromSmall ? "failed to upload small (" : "failed to upload large (") + error + ")", true, true);
                                // If the server rejects the id on a large upload, transferred is
                                // reset to 0 while the status is kept. The next attempt then
                                // starts again from the small picture.
                                if ("bad id".equals(error) && !fromSmall) {
                                    SeldezoClient.this.recents.setMessageServerAddressServerIdContentTypeTransferredStatus(contact2, image.getId(), image.getServerAddresses(), image.getServerId(), image.getContentType(), 0, image.getStatus());
                                    imageHistory.setMessageServerAddressServerIdContentTypeTransferredStatus(image, image.getServerAddresses(), image.getServerId(), image.getContentType(), 0, image.getStatus());
                                }
                                // The current connection state is passed so a drop during the
                                // upload is recorded. The value -1 is passed unchanged to both
                                // stores.
                                SeldezoClient.this.recents.messageReupload(contact2, image.getId(), SeldezoClient.this.isConnected(), -1);
                                imageHistory.messageReupload(image, SeldezoClient.this.isConnected(), -1, true);
                                SeldezoClient.this.retryHistoryItem();
                            });
                        }

                        @Override
                        public void onHistoryItemImageError(String item_id, boolean try_large) {
                            if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                                return;
                            }
                            // The read error is handled through the command queue. The history key
                            // is checked again inside, because the check above may be out of date
                            // by the time the command runs.
                            SeldezoClient.this.enqueueCommand(() -> {
                                if (imageHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                                    return;
                                }
                                SeldezoClient.this.logHistoryStatus2(8, serverId, fromSmall ? "failed to read small from disk" : "failed to read large from disk", true, true);
                                long ts3 = SeldezoClient.this.time.getServerSystemTime();
                                // A failed disk read gets status 5, unlike the status 1 given when
                                // the contact is missing. The same rule applies to audio blocks
                                // that could not be read.
                                SeldezoClient.this.recents.setMessageStatus(contact2, image.getId(), 5, ts3);
                                imageHistory.setMessageStatus(image, 5, ts3);
                                SeldezoClient.this.retryHistoryItem();
                            });
                        }
                    }, !fromSmall, false);
                    return;
                }
                // This is reached only when transferred is 1, meaning both uploads are done and
                // only the send remains.
                if (contact2.getStatus() == 1 && !contact2.isImageInboxEnabled()) {
                    currentHistory.messageResendOnStatusUpdate(image);
                    retryHistoryItem();
                    return;
                } else {
                    new ImageSender(me2).retryImage(contact2, image);
                    return;
                }
            }
            String[] serverAddresses = image.getServerAddresses();
            // An incoming image cannot be fetched without a server id and an address list, so it
            // is marked failed with status 1.
            if (Utils.isEmpty((CharSequence) serverId) || serverAddresses == null) {
                logHistoryStatus2(8, serverId, "failed (missing an id)", true, true);
                long ts3 = this.time.getServerSystemTime();
                this.recents.setMessageStatus(contact2, image.getId(), 1, ts3);
                currentHistory.setMessageStatus(image, 1, ts3);
                retryHistoryItem();
                return;
            }
            int transferred2 = image.getTransferred();
            if (transferred2 != 1) {
                // A transferred value of 1 means nothing is left to fetch. A value of 2 downloads
                // with large set to false, and any other value downloads with large set to true.
                downloadHistoryImage(contact2, image, transferred2 != 2);
                return;
            } else {
                notifyHistoryItem(image);
                return;
            }
        }
        if (item instanceof HistoryItemTextMessage) {
            if (!this.textMessagesEnabled.getValue().booleanValue()) {
                retryHistoryItem();
                return;
            }
            final HistoryItemTextMessage message = (HistoryItemTextMessage) item;
            if (!message.isIncoming()) {
                ContactImpl contact3 = (ContactImpl) message.getContact(contactList);
                // Text is resent only to a User. Channels and missing contacts both fall through
                // to the failure path below.
                if (contact3 instanceof User && contact3.getShouldMessage()) {
                    if (contact3.getStatus() == 1 && !contact3.isTextMessageInboxEnabled()) {
                        currentHistory.messageResendOnStatusUpdate(message);
                        retryHistoryItem();
                        return;
                    } else {
                        new TextMessageSender(me2).resendUserMessage((User) contact3, message, isRetry);
                        return;
                    }
                }
                logHistoryStatus2(4096, message.getId(), "failed (contact not found)", true, true);
                long ts4 = this.time.getServerSystemTime();
                Recents recents4 = this.recents;
                // Recents looks up the contact by the stored name and channel, because the contact
                // itself was not found.
                recents4.setMessageStatus(recents4.findContact(message.getContactName(), message.getContactChannel()), message.getId(), 1, ts4);
                currentHistory.setMessageStatus(message, 1, ts4);
                retryHistoryItem();
                return;
            }
            notifyHistoryItem(message);
            return;
        }
        if (item instanceof HistoryItemLocation) {
            if (!this.allowLocationMessages.getValue().booleanValue()) {
                retryHistoryItem();
                return;
            }
            final HistoryItemLocation location = (HistoryItemLocation) item;
            if (!location.isIncoming()) {
                ContactImpl contact4 = (ContactImpl) location.getContact(contactList);
                if (contact4 == null || !contact4.getShouldMessage()) {
                    logHistoryStatus2(2, location.getId(), "failed (contact not found)", true, true);
                    long ts5 = this.time.getServerSystemTime();
                    Recents recents5 = this.recents;
                    recents5.setMessageStatus(recents5.findContact(location.getContactName(), location.getContactChannel()), location.getId(), 1, ts5);
                    currentHistory.setMessageStatus(location, 1, ts5);
                    retryHistoryItem();
                    return;
                }
                if (contact4.getStatus() == 1 && !contact4.isLocationInboxEnabled()) {
                    currentHistory.messageResendOnStatusUpdate(location);
                    retryHistoryItem();
                    return;
                } else {
                    new LocationMessageSender(me2, this.analyticsController.get()).resendLocation(contact4, location);
                    return;
                }
            }
            notifyHistoryItem(location);
            return;
        }
        if (item instanceof HistoryItemAlert) {
            final HistoryItemAlert alert = (HistoryItemAlert) item;
            if (!alert.isIncoming()) {
                ContactImpl contact5 = (ContactImpl) alert.getContact(contactList);
                // An alert is resent only to a UserImpl, and every other contact falls through to
                // the failure path.
                if (contact5 instanceof UserImpl && contact5.getShouldMessage()) {
                    if (contact5.getStatus() == 1 && !contact5.isAlertInboxEnabled()) {
                        currentHistory.messageResendOnStatusUpdate(alert);
                        retryHistoryItem();
                        return;
                    } else {
                        new AlertSender(me2, this.analyticsController.get()).sendUserAlert((UserImpl) contact5, alert, null, null, 0L, null, null, isRetry);
                        return;
                    }
                }
                HistoryItemImpl failedAlert = alert;
                logHistoryStatus2(2, failedAlert.getId(), "failed (contact not found)", true, true);
                long ts7 = this.time.getServerSystemTime();
                Recents recents7 = this.recents;
                recents7.setMessageStatus(recents7.findContact(failedAlert.getContactName(), failedAlert.getContactChannel()), failedAlert.getId(), 1, ts7);
                currentHistory.setMessageStatus(failedAlert, 1, ts7);
                retryHistoryItem();
                return;
            }
            notifyHistoryItem(alert);
            return;
        }
        // Unknown item types are skipped so they never stall the queue.
        retryHistoryItem();
    }

    /**
     * Resends an outgoing audio item by reading it from disk first. The contact must report
     * locations both before and after the read; otherwise the item waits for a status update.
     */
    private void resendAudioMessage(final ContactImpl contact, final HistoryItemAudioOut item, final boolean isRetry) {
        final History currentHistory = this.history;
        final String currentContact = currentHistoryKey();
        final String itemId = item.getId();
        if (currentHistory == null) {
            return;
        }
        if (contact.getHasLocations()) {
            logHistoryStatus2(1, itemId, "reading from disk", true, false);
            currentHistory.readAudioMessage(item, new HistoryAudioEvents() {
                @Override
                public boolean onHistoryItemAudioCheck(HistoryItem item_ref) {
                    // The reader checks this before and during the read, so a switch of history
                    // stops the work early.
                    return currentHistory == SeldezoClient.this.history && currentContact.equals(SeldezoClient.this.currentHistoryKey());
                }

                @Override
                public void onHistoryItemAudioReady(HistoryItem item_ref, final byte[] array, final int offset, final List<byte[]> blocks) {
                    if (currentHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                        return;
                    }
                    // Work after the read runs through the command queue, so every check is made
                    // against the state current at that time.
                    SeldezoClient.this.enqueueCommand(() -> {
                        if (currentHistory != SeldezoClient.this.history || !currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                            return;
                        }
                        Contact c10 = SeldezoClient.this.getContactListImpl().find(contact);
                        if (c10 == null || !c10.getShouldMessage()) {
                            SeldezoClient.this.logHistoryStatus2(1, itemId, "failed (contact not found)", true, true);
                            long ts = SeldezoClient.this.time.getServerSystemTime();
                            Recents recents = SeldezoClient.this.recents;
                            recents.setMessageStatus(recents.findHistoryContact(item), itemId, 1, ts);
                            currentHistory.setMessageStatus(item, 1, ts);
                            SeldezoClient.this.retryHistoryItem();
                            return;
                        }
                        // A read that returned no blocks, whether null or empty, gets status 5 and
                        // the queue advances.
                        if (blocks == null || blocks.isEmpty()) {
                            SeldezoClient.this.logHistoryStatus2(1, itemId, "failed to read data from disk", true, true);
                            long ts2 = SeldezoClient.this.time.getServerSystemTime();
                            SeldezoClient.this.recents.setMessageStatus(contact, itemId, 5, ts2);
                            currentHistory.setMessageStatus(item, 5, ts2);
                            SeldezoClient.this.retryHistoryItem();
                            return;
                        }
                        // The connection can drop while reading. The item is then marked for
                        // resend with connected set to false, and the queue is not advanced here.
                        if (!SeldezoClient.this.isConnected()) {
                            SeldezoClient.this.recents.messageResend(contact, itemId, false);
                            currentHistory.messageResend(item, false, true);
                            return;
                        }
                        // Locations can disappear during the read, so this is checked again.
                        if (!contact.getHasLocations()) {
                            currentHistory.messageResendOnStatusUpdate(item);
                            SeldezoClient.this.retryHistoryItem();
                            return;
                        }
                        SeldezoClient.this.logHistoryStatus2(1, itemId, "read data from disk", true, false);
                        // When the resend is accepted, its completion callback advances the queue,
                        // but only if this history is still current. A refusal puts the item back
                        // for resend and advances the queue here.
                        boolean resent = SeldezoClient.this.messageManager.resendMessage(c10, item, isRetry, array, offset, blocks, params -> {
                            if (currentHistory == SeldezoClient.this.history && currentContact.equals(SeldezoClient.this.currentHistoryKey())) {
                                SeldezoClient.this.retryHistoryItem();
                            }
                            return Unit.INSTANCE;
                        });
                        if (!resent) {
                            SeldezoClient.this.recents.messageResend(contact, itemId, SeldezoClient.this.isConnected());
                            currentHistory.messageResend(item, SeldezoClient.this.isConnected(), true);
                            SeldezoClient.this.retryHistoryItem();
                        }
                    });
                }
            });
        } else {
            currentHistory.messageResendOnStatusUpdate(item);
            retryHistoryItem();
        }
    }

    private void downloadHistoryImage(Contact contact, HistoryItemImage item, boolean large) {
        MessageImageLoader loader = this.messageImageLoader.get();
        // With no loader available the download is skipped without any status change.
        if (loader == null) {
            return;
        }
        loader.performDownloadImage(null, contact, item, large, null, true);
    }

    private void logHistoryStatus2(int messageType, String messageId, String status, boolean isIncoming, boolean isError) {
        this.messageEnvironment.get().logHistoryStatus(messageType, messageId, status, isIncoming, isError);
    }

    private void loadAccountPicture(final Account account) {
        if (account == null || !account.getValid()) {
            return;
        }
        final Profile profile = account.getProfile();
        final long ts = profile.getPictureTimestamp();
        String smallUrl = profile.getSmallImage();
        // A picture timestamp of 0 or 1, or a missing small image URL, means there is no picture.
        // The account picture is then cleared and stamped with 2.
        if (ts <= 1 || Utils.isEmpty((CharSequence) smallUrl)) {
            setAccountPicture(account, null, 2L);
            return;
        }
        final HttpClient provider = this.httpClientProvider.get();
        provider.setListener(new HttpClientListenerAdapter() {
            @Override
            public void onHttpSuccess(HttpClient sender, final byte[][] pictures) {
                // Applying the picture is queued as a command. The listener is cleared on success
                // and on error, so a finished request holds no reference to this account.
                SeldezoClient.this.enqueueCommand(() -> SeldezoClient.this.setAccountPicture(account, pictures, ts));
                provider.setListener(null);
            }

            @Override
            public void onHttpError(HttpClient sender, int status, String error, byte[][] pictures) {
                // On error the existing account picture is left unchanged.
                provider.setListener(null);
            }
        });
        provider.get(smallUrl, null, true, true, null);
    }

    private void setAccountPicture(Account account, byte[][] pictures, long ts) {
        // The account may have been removed while the picture was downloading, so the picture is
        // applied only if it is still registered.
        if (this.accounts.get(account) == null) {
            return;
        }
        account.setPicture(pictures, ts);
    }

    private Unit onContactChanged(boolean ignoreWaitMessage, Contact contact) {
        sendEvent(new ContactListChangedEventImpl(ignoreWaitMessage, contact, false, this.onlineStateManager.getThrottlingStatus()));
        // The change event is sent first, and then channels are also checked for auto-disconnect.
        // Unit is returned so the method can serve as a Kotlin function value.
        if (contact.isChannel()) {
            this.channelAutoDisconnect.checkChannel((Channel) contact);
        }
        return Unit.INSTANCE;
    }
}
