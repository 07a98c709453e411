package com.seldezo.client.core;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.BlockedChannel;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.events.ChannelUsersFailedEvent;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageManager;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.ui.favorites.Favorites;
import com.seldezo.util.Bool;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final ConfigEntry<Boolean> adhocsEntry;
    private final ConfigEntry<Boolean> autoBusyEntry;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<ContactManager> contactManager;
    private final CommandRunner commandRunner;
    private final Logger logger;
    private final Config config;
    private final Lazy<Favorites> favorites;
    private final Lazy<PowerManager> powerManager;
    private final MessageManager messageManager;
    private final Lazy<PttButtons> pttButtons;
    private final Recents recents;
    private final Vector pendingItems;
    private final Lazy<SignInManager> signInManager;
    private final ConfigEntry<Boolean> imagesEnabled;
    private final Lazy<ContactListProvider> contactListProvider;
    private final Provider<History> historyProvider;
    private final ConfigEntry<Boolean> keepAliveEntry;
    private final OnlineStateManager onlineStateManager;
    private final Accounts accounts;
    private final LongInt generation = new LongInt(0L);
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    private History history;


    /**
     * Resolves the stored list entry so status changes land on the instance the UI shows. Events
     * and badge reset run on every non-null path, even when nothing was sent.
     */
    public void disconnectChannel(Channel channel, boolean fastDisconnect, boolean clearBackground) {
        if (channel == null) {
            return;
        }
        if (clearBackground) {
            trackChannelConnectivity(false, channel);
        }
        ContactListImpl list = getContactListImpl();
        // The caller's channel may be a detached copy. When the list holds a ChannelImpl for it,
        // that instance is the one updated.
        Contact contact = list.find(channel);
        Channel target;
        if (contact instanceof ChannelImpl) {
            target = (ChannelImpl)contact;
        } else {
            target = channel;
        }
        boolean mesh = accounts.getCurrent().getMesh();
        NetworkCoreEnvironment environment = networkEnvironment.get();
        LoginServerConnector connector = environment.getLoginServerConnector();
        // Ad hoc channels and servers above protocol 1 take the async disconnect. Older servers
        // get an unsubscribe instead.
        if ((target instanceof AdhocImpl) || connector.getProtocolVersion() > 1) {
            target.setStatus(0);
            // Captured so the callback drops its result if the user signed out or signed in again
            // meanwhile.
            String sessionKey = getSessionKey();
            NetworkSmartSnChannelDisconnect disconnect = new NetworkSmartSnChannelDisconnect(environment, target.getName());
            disconnect.runAsync(commandRunner, () -> {
                // The list may have replaced the entry while the request ran, so it is looked up
                // again before its status is set.
                Channel currentChannel = channel;
                if (isSignedIn() && sessionKey.equals(getSessionKey())) {
                    Contact c = list.find(currentChannel);
                    if (c instanceof ChannelImpl) {
                        currentChannel = (ChannelImpl)c;
                    }
                    if (disconnect.isSuccess()) {
                        currentChannel.setStatus(0);
                    } else {
                        logger.writeError("Failed to disconnect from " + currentChannel + " (" + disconnect.getErrorInfo() + ")");
                    }
                }
            });
        } else {
            // In mesh mode a channel with the no-disconnect option is left connected here, but the
            // change event below is still sent.
            if (!mesh || !target.getOptionNoDisconnect()) {
                target.setEnabled(false);
                target.setStatus(0);
                NetworkDialogueImpl run = new NetworkContactUnsubscribe(environment, target);
                if (mesh) {
                    // A fast disconnect keeps the saved connected flag, so the channel is not
                    // stored as disconnected.
                    if (!fastDisconnect) {
                        accounts.getCurrent().getSettings().setChannelConnected(Utils.nullToEmpty(target.getName()), false);
                    }
                } else {
                    list.setContactsModified();
                }
                run.runAsync(null);
            }
        }
        sendEvent(new ContactListChangedEventImpl(true, target, false, onlineStateManager.getThrottlingStatus()));
        messageManager.endAllContactMessages(target);
        target.resetBadges();
    }

    /**
     * An "add" or "rem" array may be absent; each is handled only when present.
     */
    private void applyBlockedChannelUpdates(JSONObject object, long timestamp) {
        List<String> added = BlockedChannel.fromJsonArray(object.optJSONArray("add"));
        List<String> removed = BlockedChannel.fromJsonArray(object.optJSONArray("rem"));
        ContactListImpl list = getContactListImpl();
        String channelName;
        Bool finished;
        int i;

        if (added != null)
        {
            finished = new Bool();

            for (i = 0; i < added.size(); i++)
            {
                // Reset for every channel, because the block call may only ever set it to true.
                finished.set(false);
                channelName = added.get(i);

                // Only channels whose state actually changed are logged.
                if (list.blockChannel(channelName, true, finished, (Bool)null))
                {
                    if (finished.get())
                        SmartLog.log("(SMART) Finished blocking channel ", channelName, logger);
                    else
                        SmartLog.log("(SMART) Server blocked channel ", channelName, logger);
                }
            }
        }

        if (removed != null)
        {
            finished = new Bool();

            for (i = 0; i < removed.size(); i++)
            {
                finished.set(false);
                channelName = removed.get(i);

                if (list.unblockChannel(channelName, true, finished))
                {
                    if (finished.get())
                        SmartLog.log("(SMART) Finished unblocking channel ", channelName, logger);
                    else
                        SmartLog.log("(SMART) Server unblocked channel ", channelName, logger);
                }
            }
        }

        // The timestamp moves forward whenever either array was present, even an empty one. The
        // list is saved only if something changed.
        if ((added != null) || (removed != null))
        {
            list.setNewContactsTimestamp(timestamp);

            if (list.getModified())
                saveContactLists();
        }
    }

    /**
     * Does nothing when read-only, signed out, or when the channel is not in the list.
     */
    private void setSmartTextsFlag(final Channel originalChannel, final boolean on) {
        if (isReadOnlyMode() || !isSignedIn()) {
            return;
        }
        final ContactListImpl contactList = getContactListImpl();
        final ChannelImpl channelImpl = contactList.getChannel(originalChannel.getName());
        if (channelImpl == null) {
            return;
        }
        NetworkCoreEnvironment environment = networkEnvironment.get();
        LoginServerConnector connector = environment.getLoginServerConnector();
        if (connector.getProtocolVersion() > 1) {
            // Nothing is sent unless the channel accepts the start of a change. Both the timer and
            // the request callback finish the change only while it is still pending, so it fails
            // at most once.
            if (channelImpl.startSetTexts(on)) {
                NetworkSmartSnContactEdit edit = NetworkSmartSnContactEdit.channelAllowTextMessages(environment, channelImpl, on);
                final String sessionKey = getSessionKey();
                // Report a failure if the server has not confirmed the change in time
                powerManager.get().startOneShotTimer(30000L, item -> enqueueCommand(() -> {
                    if (isSignedIn() && sessionKey.equals(getSessionKey())) {
                        ContactImpl channel = contactList.getChannel(originalChannel.getName());
                        if (channel != null && channel.isSmartSetTexts()) {
                            channel.finishSetTexts(false);
                            sendEvent(new ContactListChangedEventImpl(true, channel, false, onlineStateManager.getThrottlingStatus()));
                            logger.writeError("(SMART) Failed to change texts flag for " + channel + " (timeout)");
                        }
                    }
                }), "check async enable texts");
                logger.write("(SMART) Starting to change texts flag for " + channelImpl);
                edit.runAsync(commandRunner, () -> {
                     // Success is not finished here; the pending state stays until the server
                     // confirms it or the 30-second timer reports a timeout.
                     if (!isSignedIn() || edit.isSuccess() || !sessionKey.equals(getSessionKey())) {
                         return;
                     }
                     ContactImpl channel = contactList.getChannel(originalChannel.getName());
                     if (channel == null || !channel.isSmartSetTexts()) {
                         return;
                     }
                     channel.finishSetTexts(false);
                     sendEvent(new ContactListChangedEventImpl(true, channel, false, onlineStateManager.getThrottlingStatus()));
                     logger.writeError("(SMART) Failed to change texts flag for " + channel + " (" + edit.getErrorInfo() + ")");
                });
            }
        } else {
            // Protocol 1 servers have no async edit, so the flag is applied locally and the list
            // is saved right away.
            channelImpl.setTexts(on);
            sendEvent(new ContactListChangedEventImpl(true, channelImpl, false, onlineStateManager.getThrottlingStatus()));
            contactList.setContactsModified();
            saveContactLists();
        }
    }

    /**
     * Allowed while signing in. When fully signed out, the request fails at once with the loading
     * flag cleared.
     */
    private void requestChannelUsers(Channel originalChannel) {
        if (originalChannel == null) {
            return;
        }
        if (!isSignedIn() && !isSigningIn()) {
            originalChannel.setGettingOnlineUsers(false);
            sendEvent(new ChannelUsersFailedEvent(originalChannel));
            return;
        }
        String sessionKey = getSessionKey();
        NetworkChannelUsersGet get = new NetworkChannelUsersGet(networkEnvironment.get(), originalChannel);
        get.runAsync(commandRunner, () -> {
            // A different session means the result belongs to an old login, so it is reported as a
            // failure.
            if (!sessionKey.equals(getSessionKey())) {
                originalChannel.setGettingOnlineUsers(false);
                sendEvent(new ChannelUsersFailedEvent(originalChannel));
                return;
            }
            ChannelImpl channel = getContactListImpl().getChannelOrGroupOrAdhoc(originalChannel.getName());
            // A channel that was removed, or no longer wants updates, is skipped without any
            // event.
            if (channel == null || !channel.getShouldMessage()) {
                return;
            }
            if (get.isSuccess()) {
                List<String> users = get.getUsers();
                int i = 0;
                // A null user list is logged as 0 users.
                logger.write("Received list of " + (users != null ? users.size() : i) + " users for " + originalChannel);
                setChannelOnlineUsers(channel, users);
                // Exactly two non-anonymous users online also triggers a contact change.
                if (channel.getOnlineCount() - channel.getAnonymousCount() == 2) {
                    onContactChanged(true, (Contact)channel);
                }
                // Type 4 marks an ad hoc channel, which makes the cast valid. Only these carry an
                // offline user list.
                if (channel.getType() == 4) {
                    ((AdhocImpl)channel).updateOfflineUsers(get.getOfflineUsers());
                    return;
                }
            } else {
                channel.setGettingOnlineUsers(false);
                // The server doesn't see us in a channel we show as status 2, so the channel is
                // joined again. Any other error sends a failure event so the list can be fetched
                // later.
                if (Utils.nullToEmpty(get.getErrorInfo()).equals("invalid username")) {
                    if (channel.getStatus() == 2) {
                        logger.writeError("Reconnecting channel because it thinks we are not connected");
                        joinChannelWithOptions(channel, false, false);
                        selectContactByName(channel.getName(), false, false);
                    }
                } else {
                    logger.write("Retrying to get channel user list later");
                    sendEvent(new ChannelUsersFailedEvent(channel));
                }
            }
        });
    }

    /**
     * Old values are read before the new config is applied, so each change can trigger only its
     * own refresh.
     */
    private void applyServerConfig(JSONObject config, boolean skipSort) {
        boolean enabledLockdown = signInManager.get().getStatusLockdown();
        boolean oldExternal = isExternalMuted();
        boolean oldUserPictures = isUserPicturesEnabled();
        int oldPttKey = (Integer) this.config.getPttKey().getValue();
        boolean oldAdhocs = (Boolean) this.config.getAdhocs().getValue();
        if (this.config.setServerConfig(config)) {
            logger.write("Set server config\n" + JsonHelper.jsonToString(config));
        }
        accounts.setServerConfig(config);
        boolean adhocsJustEnabled = !oldAdhocs && ((Boolean) this.config.getAdhocs().getValue()).booleanValue();
        // A null config still clears the server settings, but the PTT buttons keep their state.
        if (config != null) {
            pttButtons.get().updateButtonsFromServerConfig(config, oldPttKey);
        }
        if (oldUserPictures != isUserPicturesEnabled()) {
            updateImageCaches(true);
        }
        boolean enableIpQos = (Boolean) this.config.getEnableIpQos().getValue();
        networkEnvironment.get().getServer().enableIPQoS(enableIpQos);
        logger.write("IP QoS set to " + enableIpQos);
        if (enabledLockdown != signInManager.get().getStatusLockdown()) {
            updateSupernodeStatus(false);
        }
        if (oldExternal != isExternalMuted()) {
            messageManager.checkMute(null);
        }
        scheduleReconnect();
        boolean updateConnection = updateConnectionSettings(skipSort);
        EventSender.post(100, this);
        // Contacts are fetched again only when ad hocs were just turned on, the connection
        // settings changed and sorting is not skipped.
        if (updateConnection && adhocsJustEnabled && !skipSort) {
            requestContacts(false, true);
        }
    }

    private void refreshPictureSettings() {
        enqueueCommand(() -> {
            recents.resetPictureCache();
            boolean images = imagesEnabled.getValue().booleanValue();
            // Read once into a local, because the field can be replaced by setHistory while this
            // queued command runs.
            History history = this.history;
            if (history != null) {
                history.setImagesEnabled(images);
            }
            updateSupernodeStatus(false);
        });
    }

    private void runDeferred(Runnable r) {
        initHistory(false, r);
    }

    /**
     * The network layer gets the same history instance, so the two never refer to different ones.
     */
    private void setHistory(History history) {
        this.history = history;
        networkEnvironment.get().setHistory(history);
    }

}
