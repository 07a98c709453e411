package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.HistoryChangedEvent;
import com.seldezo.client.core.events.HistoryImageEvent;
import com.seldezo.client.core.events.HistoryItemsRewrittenEvent;
import com.seldezo.client.core.notifications.ContactInvitationNotificationManager;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.history.HistoryRetentionPolicy;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Contact;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.HistoryEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.HttpClient;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryRetentionIntegration;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.ui.notifications.NotificationItemImpl;
import com.seldezo.util.ThreadEx;
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents  {
    private boolean connectionStarted;
    private History history;
    private final Config config;
    private final Accounts accounts;
    private final ContactInvitationNotificationManager invitationNotifications;
    private final OnlineStateManager onlineStateManager;
    private final Logger logger;
    private final Lazy<PowerManager> powerManager;
    private final Lazy<MessageNotificationManager> messageNotificationManager;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final HistoryRetentionIntegration historyRetention;
    private final Provider<History> historyProvider;
    private final LanguageManager languageManager;
    private final Provider<HttpClient> httpClientProvider;
    private final OutgoingMessageInterruptionParser outgoingInterruptionParser;
    private final ConfigEntry<Boolean> imagesEnabled;
    private final ConfigEntry<Boolean> keepAliveEntry;
    private final ConfigEntry<Boolean> allowLocationMessages;
    private final ConfigEntry<Boolean> addressBookEnabled;
    private final PushNotifications pushNotifications;

    /**
     * Sets up, reuses or tears down the History of the current account. When a new History is
     * created, complete goes to History.load and is not run here; when an existing History is
     * reused, or init is skipped, complete is run directly before returning. With wait set, the
     * call blocks until loading finishes.
     */
    private void initHistory(boolean wait, final Runnable complete) {
        Account currentAccount = accounts.getCurrent();
        final String user = currentAccount.getUsername();
        final String networkUrl = currentAccount.getNetworkUrl();
        boolean historyCreatedOrChanged = false;
        History thisHistory = null;
        synchronized (this) {
            HistoryRetentionPolicy historyRetentionPolicy = historyRetention.getPolicy();
            // A History that is already open with items, while history is now disabled, has the
            // retention policy applied to it and is left in place. The checks run under the client
            // lock so history cannot be swapped between them.
            if (historyRetentionPolicy != null && history != null && history.isOpened() && history.getTotalCount() > 0 && !isHistoryEnabled()) {
                historyRetentionPolicy.apply(null, false, null);
                logger.write("(HISTORY) Not initializing history because history is disabled");
                return;
            }
        }
        // All four conditions must hold to create or keep a History. The else branch logs the
        // first one that failed, checking them in the same order, and stops any existing History.
        if ((onlineStateManager.getSignedIn() || isAlwaysShowContacts()) && isHistoryStorageAvailable() && isHistoryEnabled() && !user.isEmpty()) {
            synchronized (this) {
                if (history != null) {
                    // A History bound to another user or network cannot be reused. It is stopped
                    // and cleared so a fresh one is built just below.
                    if (!history.isSameUser(user, networkUrl)) {
                        history.stop();
                        logger.write("(HISTORY) Closing history of previous user");
                        setHistory(null);
                    }
                }
                if (history == null) {
                    final ContactListImpl contacts = getContactList();
                    History newHistory = historyProvider.get();
                    // Each callback first compares its History argument with
                    // SeldezoClient.this.history. Events from a History that was stopped or replaced
                    // are dropped this way.
                    HistoryEvents events = new HistoryEvents() {
                        private final static int NO_TIMER = -1;
                        private final static int BATCH_SIZE = 50;
                        private final static int THROTTLE_DELAY_MS = 100;
                        // Key used only in log lines. For example, user "u1" with network "n"
                        // gives "u1@n", and an empty network gives "u1".
                        private final String historyKey = Utils.nullToEmpty(user) + (Utils.isEmpty(networkUrl) ? "" : "@" + networkUrl);
                        private final ArrayList<HistoryItemImpl> addedDownloadedItems = new ArrayList<>();
                        private final ArrayList<HistoryItemImpl> changedDownloadedItems = new ArrayList<>();
                        private final Object lock = new Object();
                        // NO_TIMER (-1) means no throttle timer is pending; cancelThrottleTimer
                        // treats any negative id as none. Guarded by lock.
                        private long throttleTimerId = NO_TIMER;

                        private boolean isDownloaded(HistoryItemImpl item) {
                            return item.getDownloaded() != 0;
                        }

                        private void cancelThrottleTimer() {
                            if (throttleTimerId < 0)
                                return;
                            powerManager.get().stopTimer(throttleTimerId);
                            throttleTimerId = NO_TIMER;
                        }

                        @Override
                        public void onHistoryChanged(History history, List<? extends HistoryItem> added, List<? extends HistoryItem> removed, List<? extends HistoryItem> changed) {
                            if (history != SeldezoClient.this.history)
                                return;

                            // A change that includes removals skips batching and sends added,
                            // removed and changed together at once. This includes downloaded items
                            // not yet flushed by the timer.
                            if (removed != null && !removed.isEmpty()) {
                                notifyItemChanges(history, added, removed, changed);
                                return;
                            }

                            ArrayList<HistoryItemImpl> immediateAdded = new ArrayList<>();
                            ArrayList<HistoryItemImpl> immediateChanged = new ArrayList<>();
                            ArrayList<HistoryItemImpl> downloadedAdded = null;
                            ArrayList<HistoryItemImpl> downloadedChanged = null;
                            boolean notifyDownloaded = false;

                            // Downloaded items are buffered under lock, and notifications go out
                            // after it is released. Non-downloaded items are notified right away.
                            synchronized (lock) {
                                if (added != null) {
                                    // These unchecked casts assume every item is a
                                    // HistoryItemImpl. Any other HistoryItem type throws
                                    // ClassCastException here.
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) added) {
                                        if (isDownloaded(item)) {
                                            addedDownloadedItems.add(item);
                                        } else {
                                            immediateAdded.add(item);
                                        }
                                    }
                                }
                                if (changed != null) {
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) changed) {
                                        if (isDownloaded(item)) {
                                            changedDownloadedItems.add(item);
                                        } else {
                                            immediateChanged.add(item);
                                        }
                                    }
                                }

                                // Debounce: each call while buffers are non-empty restarts the 100
                                // ms timer. Buffered items are flushed 100 ms after the last such
                                // call, or immediately once either buffer reaches BATCH_SIZE. For
                                // example, 49 downloaded adds wait for the timer, and a 50th
                                // flushes all 50 now.
                                if (!addedDownloadedItems.isEmpty() || !changedDownloadedItems.isEmpty()) {
                                    cancelThrottleTimer();

                                    if (addedDownloadedItems.size() >= BATCH_SIZE || changedDownloadedItems.size() >= BATCH_SIZE) {
                                        downloadedAdded = new ArrayList<>(addedDownloadedItems);
                                        downloadedChanged = new ArrayList<>(changedDownloadedItems);
                                        clearPendingItems();
                                        notifyDownloaded = true;
                                    } else {
                                        startThrottleTimer(history);
                                    }
                                }
                            }

                            // A flushed downloaded batch is sent before this call's immediate
                            // items.
                            if (notifyDownloaded) {
                                notifyItemChanges(history, downloadedAdded, null, downloadedChanged);
                            }

                            if (!immediateAdded.isEmpty() || !immediateChanged.isEmpty()) {
                                notifyItemChanges(history, immediateAdded, removed, immediateChanged);
                            }
                        }

                        @Override
                        public void onHistoryClosed(History history) {
                            // The client lock and this listener's lock are taken one after the
                            // other, never nested.
                            synchronized (SeldezoClient.this) {
                                if (SeldezoClient.this.history != history)
                                    return;
                                setHistory(null);
                            }

                            // Buffered downloaded items belong to the closed History, so they are
                            // dropped rather than flushed.
                            synchronized (lock) {
                                clearPendingItems();
                                cancelThrottleTimer();
                            }

                            logger.write("(HISTORY) Closed history of " + historyKey);
                            ClientEvents.send(42, SeldezoClient.this);
                            contacts.refresh();
                        }

                        @Override
                        public Contact onHistoryFindContact(HistoryItem item) {
                            return item.getContact(contacts);
                        }

                        @Override
                        public void onHistoryImage(History history, HistoryItem item, byte[] data, boolean preview, String mime) {
                            if (history != SeldezoClient.this.history)
                                return;
                            sendEvent(new HistoryImageEvent(item, data, preview, mime));
                        }

                        @Override
                        public void onHistoryItemsRewritten(History history, List<? extends HistoryItem> items) {
                            if (SeldezoClient.this.history != history)
                                return;
                            sendEvent(new HistoryItemsRewrittenEvent(items));
                        }

                        @Override
                        public void onHistoryLoadingCompleted(History history) {
                            if (SeldezoClient.this.history != history)
                                return;
                            logger.write("(HISTORY) Finished loading history of " + historyKey);
                            ClientEvents.send(42, SeldezoClient.this);
                        }

                        @Override
                        public void onHistoryLoadingStarted(History history) {
                            if (SeldezoClient.this.history != history)
                                return;
                            // A reload starts from scratch, so items buffered before it are
                            // discarded along with the pending timer.
                            synchronized (lock) {
                                clearPendingItems();
                                cancelThrottleTimer();
                            }
                            logger.write("(HISTORY) Loading history of " + historyKey);
                            ClientEvents.send(42, SeldezoClient.this);
                        }

                        @Override
                        public void onHistoryPendingDeliveryItemsLoaded(final History history, final List<? extends HistoryItem> items) {
                            if (SeldezoClient.this.history != history)
                                return;
                            // The check is repeated on the client thread because the History may
                            // be replaced before the task runs.
                            runOnClientThread(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                for (int i = 0; i < items.size(); i++) {
                                    HistoryItem item = items.get(i);
                                    Contact contact = item.getContact(contacts);
                                    if (contact == null)
                                        continue;
                                    contact.updatePendingDeliveryHistoryItem(item);
                                }
                            });
                        }

                        @Override
                        public void onHistoryPendingItemsLoaded(final History history, final List<? extends HistoryItem> items) {
                            if (SeldezoClient.this.history != history)
                                return;
                            runOnClientThread(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                // Non-short-circuit | makes every contact's pending items reset,
                                // even after one reports a change. The result is true if any
                                // contact changed.
                                boolean pendingItems = (boolean) contacts
                                        .applyToEachContact(false, (contact, result) -> contact.resetPendingHistoryItems() | result);
                                for (int i = 0; i < items.size(); i++) {
                                    HistoryItem item = items.get(i);
                                    // Only items still pending send are re-added. The contact list
                                    // event fires only if some reset or add changed a contact.
                                    if (!item.isPendingSend())
                                        continue;
                                    ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                    if (contact == null)
                                        continue;
                                    pendingItems |= contact.addPendingHistoryItem(item);
                                }
                                if (pendingItems)
                                    sendEvent(new ContactListChangedEventImpl(true, true, false, onlineStateManager.getThrottlingStatus()));
                            });
                        }

                        @Override
                        public void onHistoryResend(History history, final HistoryItem item) {
                            // Incoming items are never pending send, so they are ignored.
                            if (item.isIncoming() || SeldezoClient.this.history != history)
                                return;
                            runOnClientThread(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                if (contact == null)
                                    return;
                                boolean isPending = item.isPendingSend();
                                // Pending membership follows isPendingSend. The event is sent only
                                // when a remove or add actually changed the contact.
                                if (!isPending && contact.removePendingHistoryItem(item) || isPending && contact.addPendingHistoryItem(item))
                                    sendEvent(new ContactListChangedEventImpl(true, contact, false, onlineStateManager.getThrottlingStatus()));
                            });
                        }

                        @Override
                        public void onHistoryRetry(History history, final HistoryItem item, final boolean preserveChat) {
                            if (SeldezoClient.this.history != history)
                                return;
                            runOnClientThread(() -> {
                                if (SeldezoClient.this.history != history)
                                    return;
                                resendHistoryItem(item, preserveChat);
                            });
                        }

                        private void startThrottleTimer(History history) {
                            // One-shot timer that flushes both buffers on expiry, unless the
                            // History was replaced in the meantime.
                            throttleTimerId = powerManager.get().startOneShotTimer(THROTTLE_DELAY_MS, id -> {
                                if (history != SeldezoClient.this.history)
                                    return;

                                ArrayList<HistoryItemImpl> items = null;
                                ArrayList<HistoryItemImpl> changed = null;

                                synchronized (lock) {
                                    // A timer that was cancelled or superseded can still fire.
                                    // Matching the id ensures only the latest timer flushes.
                                    if (throttleTimerId != id)
                                        return;
                                    throttleTimerId = NO_TIMER;
                                    items = new ArrayList<>(addedDownloadedItems);
                                    changed = new ArrayList<>(changedDownloadedItems);
                                    clearPendingItems();
                                }

                                notifyItemChanges(history, items, null, changed);
                            }, "history download throttle");
                        }

                        private void clearPendingItems() {
                            addedDownloadedItems.clear();
                            changedDownloadedItems.clear();
                        }

                        // Runs on the client thread, so contact updates and events keep the order
                        // in which they were posted.
                        private void notifyItemChanges(History history, List<? extends HistoryItem> added, List<? extends HistoryItem> removed, List<? extends HistoryItem> changed) {
                            runOnClientThread(() -> {
                                if (history != SeldezoClient.this.history)
                                    return;

                                // handleHistoryChanges is skipped when neither removals nor
                                // changes are present.
                                if (removed != null || changed != null) {
                                    handleHistoryChanges(removed, changed);
                                }
                                sendEvent(new HistoryChangedEvent(added, removed, changed, false));

                                ArrayList<ContactImpl> contactsToNotify = null;
                                if (removed != null) {
                                    MessageNotificationManager messageNotificationManager = SeldezoClient.this.messageNotificationManager.get();
                                    String notificationAccount = getCurrentAccount().getDeviceUniqueIdentifier();
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) removed) {
                                        ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                        if (contact == null)
                                            continue;

                                        contact.removePendingDeliveryHistoryItem(item);

                                        // Notification cleanup needs a device identifier. Without
                                        // one, only pending state is updated.
                                        if (notificationAccount != null) {
                                            String contactName = item.getContactName();
                                            if (contactName != null) {
                                                // If the contact has no missed messages left, all
                                                // its notifications are cleared. Otherwise, only the
                                                // notification for this item is removed.
                                                if (contact.getMissedMessagesCount() == 0) {
                                                    messageNotificationManager.clearAllContactNotifications(contactName, contact.isChannel(), notificationAccount);
                                                } else {
                                                    messageNotificationManager.removeNotificationItem(
                                                            new NotificationItemImpl(
                                                                    item.getType(),
                                                                    item.getAuthor(),
                                                                    item.getTimestamp(),
                                                                    item.getText(),
                                                                    languageManager,
                                                                    item.getId()
                                                            ),
                                                            contactName,
                                                            notificationAccount
                                                    );
                                                }
                                            }
                                        }

                                        // A removed item affects the contact list only if it was
                                        // pending send and was still tracked by the contact.
                                        if (!item.isPendingSend() || !contact.removePendingHistoryItem(item))
                                            continue;
                                        if (contactsToNotify == null)
                                            contactsToNotify = new ArrayList<>();
                                        // contactsToNotify is kept ordered by the contact list
                                        // comparator.
                                        Algorithms.sortedListAdd(ContactListImpl.getComparator(), contactsToNotify, contact);
                                    }
                                }
                                if (added != null) {
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) added) {
                                        // Added items matter only if they are pending send, and
                                        // only when the contact's pending set actually grows.
                                        if (!item.isPendingSend())
                                            continue;
                                        ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                        if (contact == null || !contact.addPendingHistoryItem(item))
                                            continue;
                                        if (contactsToNotify == null)
                                            contactsToNotify = new ArrayList<>();
                                        Algorithms.sortedListAdd(ContactListImpl.getComparator(), contactsToNotify, contact);
                                    }
                                }
                                if (changed != null) {
                                    for (HistoryItemImpl item : (List<HistoryItemImpl>) (List) changed) {
                                        // Only outgoing changed items update delivery and pending
                                        // state.
                                        if (item.isIncoming())
                                            continue;
                                        ContactImpl contact = (ContactImpl) item.getContact(contacts);
                                        if (contact == null)
                                            continue;
                                        contact.updatePendingDeliveryHistoryItem(item);
                                        boolean isPending = item.isPendingSend();
                                        if (!isPending && contact.removePendingHistoryItem(item) || isPending && contact.addPendingHistoryItem(item)) {
                                            if (contactsToNotify == null)
                                                contactsToNotify = new ArrayList<>();
                                            Algorithms.sortedListAdd(ContactListImpl.getComparator(), contactsToNotify, contact);
                                        }
                                    }
                                }
                                if (contactsToNotify != null)
                                    sendEvent(new ContactListChangedEventImpl(true, contactsToNotify, false, onlineStateManager.getThrottlingStatus()));
                            });
                        }
                    };
                    newHistory.load(user, networkUrl, imagesEnabled.getValue(), allowLocationMessages.getValue(),
                            keepAliveEntry.getValue(),
                            accounts.getVoiceHistorySize(),
                            accounts.getImageHistorySize(),
                            accounts.getAlertHistorySize(),
                            accounts.getAdminHistorySize(),
                            accounts.getLocationHistorySize(),
                            accounts.getTextHistorySize(),
                            accounts.getEmergencyHistorySize(),
                            events,
                            complete);
                    // The new History is published right after load starts. Its callbacks compare
                    // against this field, so events arriving before this line are dropped by those
                    // checks.
                    setHistory(newHistory);
                    logger.write("(HISTORY) Initialized history for user " + currentAccount);
                    historyCreatedOrChanged = true;
                } else {
                    // The History is reused for the same user, and only its content toggles are
                    // refreshed from config.
                    history.setImagesEnabled(imagesEnabled.getValue());
                    history.setLocationsEnabled(allowLocationMessages.getValue());
                    history.setTextsEnabled(keepAliveEntry.getValue());
                }
                thisHistory = history;
            }
            // Blocks the caller in 100 ms sleeps until loading ends. This must not run on a thread
            // the History needs in order to finish loading.
            if (wait && thisHistory != null) {
                while (thisHistory != null && thisHistory.isLoading())
                    ThreadEx.sleep(100L);
            }
            // complete has already been handed to load when a History was created, so it runs here
            // only in the reuse case.
            if (!historyCreatedOrChanged) {
                if (complete != null)
                    complete.run();
            }
        } else {
            boolean signedIn = onlineStateManager.getSignedIn();
            boolean alwaysShowContacts = isAlwaysShowContacts();
            boolean storageAvailable = isHistoryStorageAvailable();
            boolean historyEnabled = isHistoryEnabled();
            boolean userEmpty = user.isEmpty();
            if (!signedIn && !alwaysShowContacts)
                logger.write("(HISTORY) Skipped init because not signed in and alwaysShowContacts is false");
            else if (!storageAvailable)
                logger.write("(HISTORY) Skipped init because history storage is not available");
            else if (!historyEnabled)
                logger.write("(HISTORY) Skipped init because history is disabled");
            else if (userEmpty)
                logger.write("(HISTORY) Skipped init because user is empty");
            else
                logger.write("(HISTORY) Skipped init for unknown reason");
            // With init skipped, any current History is stopped and cleared before complete runs.
            synchronized (this) {
                if (history != null) {
                    history.stop();
                    setHistory(null);
                }
            }
            if (complete != null)
                complete.run();
        }
    }
}
