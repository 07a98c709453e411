package com.seldezo.client.core;

import com.seldezo.accounts.Accounts;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.ChannelAdminDetailsEvent;
import com.seldezo.client.core.events.ChannelAdminErrorEvent;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.ChannelUserMuteEvent;
import com.seldezo.client.core.events.ToastEvent;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.DefaultContactTracker;
import com.seldezo.contacts.Recent;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.core.PowerManager;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.events.ToastType;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageInContext;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.PlaybackRestriction;
import com.seldezo.network.LoginServerConnector;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.ProtocolParser;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.Bool;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;
import org.json.JSONObject;

@Singleton
public final class SeldezoClient implements EventBus, RecentsEvents, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private final Accounts accounts;

    private final Lazy<ContactManager> contactManager;

    private final Lazy<DefaultContactTracker> contactTracker;

    private final ConfigEntry<Boolean> keepAliveEntry;
    private final ConfigEntry<Boolean> addressBookEnabled;

    private final Lazy<MessageEnvironment> messageEnvironment;

    private final Lazy<Shifts> shifts;

    private final Lazy<NetworkCoreEnvironment> networkEnvironment;

    private final ConfigEntry<Boolean> adhocsEntry;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;

    private final OnlineStateManager onlineStateManager;

    private final Lazy<PowerManager> powerManager;

    private final LongInt generation = new LongInt(0);

    private final Provider<History> historyProvider;
    private final CommandRunner commandRunner;
    private final SelectedContact selectedContact;
    private final Config config;
    private History history;
    private final Logger logger;

    private final Vector pendingItems;

    private final Time time;

    private final Recents recents;

    private final MessageManager messageManager;

    /**
     * Mutes or unmutes a channel user. It does nothing for a null or empty channel or user name,
     * or when not signed in. With account mute settings the change goes to the current account's
     * settings. Otherwise, protocol versions above 1 use the smart mute round trip and older ones
     * change the contact list directly.
     */
    private void setChannelUserMuted(String channelName, String user, boolean mute) {
        if (StringUtils.isNullOrEmpty(channelName) || StringUtils.isNullOrEmpty(user)) {
            return;
        }
        if (!onlineStateManager.getSignedIn() || Utils.isEmpty(user)) {
            return;
        }
        // The lazy environment is resolved once and reused for every network operation below.
        NetworkCoreEnvironment networkEnvironment = this.networkEnvironment.get();
        ContactListImpl cl = getContactListImpl();
        // The mute report goes out only when the contact list holds the settings and the channel
        // is known. It carries the channel's current online count.
        if (!usesAccountMuteSettings()) {
            Channel channel = cl.getChannelOrGroupOrAdhoc(channelName);
            if (channel != null) {
                new NetworkReportMute(networkEnvironment, user, channelName, mute, channel.getOnlineCount()).runAsync(null);
            }
        }
        LoginServerConnector loginServerConnector = networkEnvironment.getLoginServerConnector();
        if (!usesAccountMuteSettings() && loginServerConnector.getProtocolVersion() > 1) {
            if (mute) {
                List<String> deleted = new ArrayList<String>();
                // prepareSmartMute changes the local list before the server call. It fills deleted
                // with the excess names it unmutes. The server operation and any later revert must
                // both get this same list.
                if (cl.prepareSmartMute(user, deleted)) {
                    NetworkSmartSnContactMute op = new NetworkSmartSnContactMute(networkEnvironment, user, deleted);
                    // The session key is captured now and compared again in the timer and
                    // completion callbacks. This keeps a reply or timeout from a previous sign-in
                    // from reverting the contact list of a newer one.
                    String userName = getSessionKey();
                    SeldezoClient smartThis = this;
                    PowerManager powerManager = this.powerManager.get();
                    final String paramUserName = user;
                    final ContactListImpl paramCL = cl;
                    final List<String> paramExcess = deleted;
                    // Revert the local change if the server does not confirm it in time
                    powerManager.startOneShotTimer(30000L, infoParam -> {
                        // The timeout work is pushed onto the command queue, so the revert runs in
                        // order with other commands. The log line and the event follow only when
                        // revertSmartMute returns true.
                        smartThis.enqueueCommand(() -> {
                            if (smartThis.isOnline() && userName.equals(smartThis.getSessionKey())) {
                                if (paramCL.revertSmartMute(paramUserName, false, null, paramExcess)) {
                                    logger.writeError("(SMART) Failed to mute " + paramUserName + " (timeout)");
                                    sendEvent(new ChannelUserMuteEvent(paramUserName, false));
                                }
                            }
                        });
                    }, "check async user mute");
                    logger.write("(SMART) Starting to mute " + user);
                    if (!deleted.isEmpty()) logger.write("(SMART) Starting to unmute excess " + deleted);
                    // On success this callback does nothing. On failure it uses the same revert
                    // and checks as the timeout, and passes the same excess list.
                    op.runAsync(this.commandRunner, () -> {
                        if (!op.isSuccess() && smartThis.isOnline() && userName.equals(smartThis.getSessionKey())) {
                            if (paramCL.revertSmartMute(paramUserName, false, null, paramExcess)) {
                                logger.writeError("(SMART) Failed to mute " + paramUserName + " (" + op.getErrorInfo() + ")");
                                sendEvent(new ChannelUserMuteEvent(paramUserName, false));
                            }
                        }
                    });
                }
            } else {
                if (cl.prepareSmartUnmute(user)) {
                    // A null first argument with the user second makes this an unmute request, the
                    // reverse of the mute call above.
                    NetworkSmartSnContactMute op = new NetworkSmartSnContactMute(networkEnvironment, null, user);
                    ContactListImpl paramCL = cl;
                    final String paramUserName = user;
                    String userName = this.getSessionKey();
                    SeldezoClient smartThis = this;
                    PowerManager powerManager = this.powerManager.get();
                    powerManager.startOneShotTimer(30000L, infoParam -> {
                        smartThis.enqueueCommand(() -> {
                            if (smartThis.isOnline() && userName.equals(smartThis.getSessionKey())) {
                                if (paramCL.revertSmartUnmute(paramUserName, false, null)) {
                                    logger.writeError("(SMART) Failed to unmute " + paramUserName + " (timeout)");
                                    sendEvent(new ChannelUserMuteEvent(paramUserName, true));
                                }
                            }
                        });
                    }, "check async user unmute");
                    logger.write("(SMART) Starting to unmute " + user);
                    op.runAsync(this.commandRunner, () -> {
                        if (!op.isSuccess() && smartThis.isOnline() && userName.equals(smartThis.getSessionKey())) {
                            if (paramCL.revertSmartUnmute(paramUserName, false, null)) {
                                logger.writeError("(SMART) Failed to unmute " + paramUserName + " (" + op.getErrorInfo() + ")");
                                sendEvent(new ChannelUserMuteEvent(paramUserName, true));
                            }
                        }
                    });
                }
            }
        } else {
            if (!mute) {
                logger.write("Unmuting channel user " + user);
                if (usesAccountMuteSettings()) {
                    accounts.getCurrent().getSettings().unmuteChannelUser(user);
                } else {
                    cl.unmuteChannelUser(user);
                }
            } else {
                logger.write("Muting channel user " + user);
                if (usesAccountMuteSettings()) {
                    accounts.getCurrent().getSettings().muteChannelUser(user);
                } else {
                    cl.muteChannelUser(user);
                }
            }
        }
        // This event goes out before the server confirms anything. If the smart operation later
        // fails or times out, a second ChannelUserMuteEvent with the opposite value follows.
        sendEvent(new ChannelUserMuteEvent(user, mute));
        // This refreshes the muted flag of the message now playing when it is a plain channel
        // message: no channel user and no subchannel. It ends up muted only if muting is not
        // disabled and its author is muted.
        MessageInContext msg = messageManager.getCurrentMessageIn();
        if (msg != null && msg.getContact() instanceof ChannelImpl && msg.getChannelUser() == null && Utils.isEmpty(msg.getSubchannel())) {
            msg.setMuted(isMutingDisabled() || !contactManager.get().isMutedChannelUser(msg.getAuthorName()) ? false : true);
        }
    }

    /**
     * Same as addContact with null as the last argument.
     */
    private UserImpl getUser(String name, boolean create, String ff, boolean contactFirst, boolean addContactToHistory) {
        return addContact(name, create, ff, contactFirst, addContactToHistory, null);
    }

    /**
     * Both steps run on the command queue. Auto-busy is updated before the in-video-call playback
     * restriction is applied or removed.
     */
    public void setInVideoCall(boolean inCall) {
        enqueueCommand(() -> {
            updateAutoBusyInVideoCall(inCall);
            if (inCall) {
                messageManager.applyPlaybackRestriction(PlaybackRestriction.IN_VIDEO_CALL);
            } else {
                messageManager.removePlaybackRestriction(PlaybackRestriction.IN_VIDEO_CALL);
            }
        });
    }

    /**
     * Does nothing when the channel is not in the contact list. The lookup function lets the
     * rename find the channel again by name.
     */
    private void editChannelUser(String channelName, String user) {
        ContactListImpl cl = this.getContactListImpl();
        ChannelImpl channel = cl.getChannel(channelName);
        if (channel == null) return;
        renameContactSmart(channelName, user, NetworkSmartSnContactEdit.channelFullName(networkEnvironment.get(), channel, user),
                (name) -> cl.getChannel(name));
    }

    /**
     * Does nothing for an empty channel or user, an unknown channel, or a channel whose status is
     * not 2. Local moderator state changes only after the server reports success. A failure sends
     * ChannelAdminErrorEvent with the same code 3 used in the request.
     */
    private void addModerator(String channel, String user) {
        if (Utils.isEmpty(channel) || Utils.isEmpty(user)) {
            return;
        }
        Channel c = this.getContactListImpl().getChannel(channel);
        if (c == null) {
            return;
        }
        if (c.getStatus() != 2) {
            return;
        }
        logger.write("Adding user " + user + " to moderators in " + c);
        NetworkChannelAdminUpdate op = new NetworkChannelAdminUpdate(networkEnvironment.get(), c, 3, user);
        op.runAsync(commandRunner, () -> {
            if (op.isSuccess()) {
                c.addModerator(user);
                // The history field may be null, so it is read once into a local and checked
                // before use.
                History h = history;
                if (h != null) {
                    h.addModerOut(c, user, true);
                }
                addChannelUserRole(c, user, ChannelUserRole.ROLE_MODER);
                sendEvent(new ChannelAdminDetailsEvent(c.getName(), false));
                sendEvent(new ChannelAdminUserListEvent(5, c.getName(), user, null));
                logger.write("Added user " + user + " to moderators in " + c);
            } else {
                sendEvent(new ChannelAdminErrorEvent(c, user, 3));
                logger.writeError("Failed to add user " + user + " to moderators in " + c + " (" + op.getErrorInfo() + ")");
            }
        });
    }

    /**
     * Applies one "block_update" message to a type 1 channel. Each key is handled on its own, so
     * one message may block, promote, gag and kick at once. A missing key gives "" from optString,
     * and the literal string "null" is treated as absent too.
     */
    private void handleBlockUpdate(boolean parse, ProtocolParser parser, JSONObject json) {
        MessageEnvironment messageEnv = messageEnvironment.get();
        Bool contactFound = new Bool();
        Channel channel = messageEnv.verifyChannelCommand(parse, parser, json, "block_update", contactFound);
        if (!contactFound.get() || channel == null) {
            return;
        }
        if (channel.getType() != 1) {
            return;
        }
        String onBehalfOn = json.optString("on_behalf");
        String added = json.optString("blocked");
        String removed = json.optString("unblocked");
        String addModerator = json.optString("add_moderator");
        String remModerator = json.optString("remove_moderator");
        String addAdmin = json.optString("add_admin");
        String remAdmin = json.optString("remove_admin");
        String addTrust = json.optString("add_trusted");
        String remTrust = json.optString("remove_trusted");
        String gag = json.optString("muted");
        String ungag = json.optString("unmuted");
        String kick = json.optString("kicked");
        boolean toUs = channel.isSame(selectedContact.getContact());
        // nullToEmpty gives the isSameName checks below a non-null name to compare against.
        String userName = Utils.nullToEmpty(getCurrentUserName());
        History h = history;
        // Built from on_behalf, which may be empty when the key is missing.
        ChannelUserImpl source = ChannelUserImpl.createFromName(onBehalfOn);
        // A block naming the current user is ignored here.
        if (!Utils.isEmpty(added) && !"null".equals(added)) {
            if (!ContactImpl.isSameName(added, userName)) {
                channel.addBlocked(added);
                // If the blocked user was the selected channel user, the channel itself is
                // selected instead.
                if (toUs && ContactImpl.isSameName(added, selectedContact.getChannelUserName())) {
                    selectContact((Contact) channel);
                }
                // The duration is in seconds, so 60 becomes 60000 ms. A missing duration gives 0.
                long msDuration = json.optInt("duration") * 1000L;
                if (h != null) {
                    h.addBlockIn(channel, source, added, true, msDuration);
                }
                // The toast shows only when nothing is selected or this channel is the selected
                // one. The same rule applies to every toast below.
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_BLOCK_USER, channel, added, onBehalfOn, msDuration));
                }
                sendEvent(new ChannelAdminUserListEvent(1, channel.getName(), added, onBehalfOn));
                Channel c = channel;
                History finalHistory1 = h;
                // This runs later on the command queue. A user who cannot moderate loses the
                // blocked user's latest image: it is deleted from history when history exists,
                // otherwise found through recents. The recents entry is dropped either way, keyed
                // by the history id found.
                enqueueCommand(() -> {
                    if (!c.canModerate()) {
                        String historyId = null;
                        if (finalHistory1 != null) {
                            HistoryItemImpl lastMsg = (HistoryItemImpl) finalHistory1.findLastChannelUserMessageIn(c.getName(), added);
                            if (lastMsg instanceof HistoryItemImage) {
                                historyId = lastMsg.getId();
                                finalHistory1.deleteMessage(lastMsg);
                                logger.write("Deleting the latest history image from user " + added + " in " + c);
                            }
                        } else {
                            Recent r = recents.findLastChannelUserMessageIn(c.getName(), added);
                            if (r != null) {
                                historyId = r.getHistoryId();
                                logger.write("Deleting the latest recent image from " + added + " in " + c);
                            }
                        }
                        if (historyId != null) {
                            recents.removeImage(c.getName(), c.getType(), historyId);
                        }
                    }
                });
                logger.write("Admin blocked user " + added + " in " + channel);
            }
        }
        if (!Utils.isEmpty(removed) && !"null".equals(removed)) {
            if (!ContactImpl.isSameName(removed, userName)) {
                if (h != null) {
                    h.addBlockIn(channel, source, removed, false, 0);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_BLOCK_USER, channel, removed, onBehalfOn, 0));
                }
                sendEvent(new ChannelAdminUserListEvent(2, channel.getName(), removed, onBehalfOn));
                logger.write("Admin unblocked user " + removed + " in " + channel);
            }
        }
        // An add_moderator value is applied only when the same message has no add_admin value.
        // When both are present, only the admin grant below takes effect.
        if (!Utils.isEmpty(addModerator) && !"null".equals(addModerator) && (Utils.isEmpty(addAdmin) || "null".equals(addAdmin))) {
            channel.addModerator(addModerator);
            if (h != null) {
                h.addModerIn(channel, source, addModerator, true);
            }
            if (ContactImpl.isSameName(addModerator, userName)) {
                channel.setModerator(true);
                // Gaining this role while the channel is online or on standby makes the client
                // leave the channel.
                if (channel.isOnlineOrStandby()) {
                    leaveChannel(channel);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_MODER, channel, addModerator, onBehalfOn, 0));
                }
                logger.write("Owner made us a moderator in " + channel);
            } else {
                addChannelUserRole(channel, addModerator, ChannelUserRole.ROLE_MODER);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_MODER_USER, channel, addModerator, onBehalfOn, 0));
                }
                logger.write("Admin made user " + addModerator + " a moderator in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(5, channel.getName(), addModerator, null));
        }
        if (!Utils.isEmpty(remModerator) && !"null".equals(remModerator)) {
            // A remove_moderator value is skipped when the same message also carries remove_admin,
            // mirroring the add_moderator rule above.
            if (Utils.isEmpty(remAdmin) || "null".equals(remAdmin)) {
                channel.removeModerator(remModerator);
                if (h != null) {
                    h.addModerIn(channel, source, remModerator, false);
                }
                if (ContactImpl.isSameName(remModerator, userName)) {
                    channel.setModerator(false);
                    // Losing the role in the selected channel re-selects it unless the channel is
                    // ours.
                    if (toUs && !channel.getMine()) {
                        selectContact(selectedContact.getContact());
                    }
                    if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                        sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_MODER, channel, remModerator, onBehalfOn, 0));
                    }
                    logger.write("Admin removed us from moderators in " + channel);
                } else {
                    removeChannelRole(channel, remModerator, ChannelUserRole.ROLE_MODER);
                    if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                        sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_MODER_USER, channel, remModerator, onBehalfOn, 0));
                    }
                    logger.write("Admin removed user " + remModerator + " from moderators in " + channel);
                }
                sendEvent(new ChannelAdminUserListEvent(6, channel.getName(), remModerator, null));
            }
        }
        if (!Utils.isEmpty(addAdmin) && !"null".equals(addAdmin)) {
            channel.addAdmin(addAdmin);
            if (h != null) {
                h.addAdminIn(channel, source, addAdmin, true);
            }
            if (ContactImpl.isSameName(addAdmin, userName)) {
                channel.setAdministrator(true);
                if (channel.isOnlineOrStandby()) {
                    leaveChannel(channel);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_ADMIN, channel, addAdmin, onBehalfOn, 0));
                }
                logger.write("Owner made us a administrator in " + channel);
            } else {
                addChannelUserRole(channel, addAdmin, ChannelUserRole.ROLE_ADMIN);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_ADMIN_USER, channel, addAdmin, onBehalfOn, 0));
                }
                logger.write("Owner made user " + addAdmin + " an administrator in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(7, channel.getName(), addAdmin, null));
        }
        if (!Utils.isEmpty(remAdmin) && !"null".equals(remAdmin)) {
            channel.removeAdmin(remAdmin);
            if (h != null) {
                h.addAdminIn(channel, source, remAdmin, false);
            }
            if (ContactImpl.isSameName(remAdmin, userName)) {
                channel.setAdministrator(false);
                if (toUs && !channel.getMine()) {
                    selectContact(selectedContact.getContact());
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_ADMIN, channel, remAdmin, onBehalfOn, 0));
                }
                logger.write("Owner removed us from administrators in " + channel);
            } else {
                removeChannelRole(channel, remAdmin, ChannelUserRole.ROLE_ADMIN);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_ADMIN_USER, channel, remAdmin, onBehalfOn, 0));
                }
                logger.write("Owner removed user " + remAdmin + " from administrators in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(8, channel.getName(), remAdmin, null));
        }
        if (!Utils.isEmpty(addTrust) && !"null".equals(addTrust)) {
            channel.addTrusted(addTrust);
            if (h != null) {
                h.addTrustIn(channel, source, addTrust, true);
            }
            if (ContactImpl.isSameName(addTrust, userName)) {
                channel.setTrusted(true);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_TRUST, channel, addTrust, onBehalfOn, 0));
                }
                logger.write("Admin made us trusted in " + channel);
            } else {
                addChannelUserRole(channel, addTrust, ChannelUserRole.ROLE_TRUST);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_TRUST_USER, channel, addTrust, onBehalfOn, 0));
                }
                logger.write("Admin made user " + addTrust + " trusted in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(3, channel.getName(), addTrust, onBehalfOn));
        }
        if (!Utils.isEmpty(remTrust) && !"null".equals(remTrust)) {
            channel.removeTrusted(remTrust);
            if (h != null) {
                h.addTrustIn(channel, source, remTrust, false);
            }
            if (ContactImpl.isSameName(remTrust, userName)) {
                channel.setTrusted(false);
                if (toUs && !channel.getMine()) {
                    selectContact(selectedContact.getContact());
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_TRUST, channel, remTrust, onBehalfOn, 0));
                }
                logger.write("Admin removed us from trusted in " + channel);
            } else {
                removeChannelRole(channel, remTrust, ChannelUserRole.ROLE_TRUST);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_TRUST_USER, channel, remTrust, onBehalfOn, 0));
                }
                logger.write("Admin removed user " + remTrust + " from trusted in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(4, channel.getName(), remTrust, onBehalfOn));
        }
        if (!Utils.isEmpty(gag) && !"null".equals(gag)) {
            channel.addGag(gag);
            // Seconds to milliseconds again, read with optLong; a missing duration gives 0.
            long msDuration = json.optLong("duration") * 1000L;
            if (h != null) {
                h.addGagIn(channel, source, gag, true, msDuration);
            }
            if (ContactImpl.isSameName(gag, userName)) {
                channel.setGagged(true);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_GAG, channel, gag, onBehalfOn, msDuration));
                }
                // The stored value is an absolute server time. For a server time T and a duration
                // of 300 s it is T + 300000. A duration of 0 stores 0.
                channel.setUngagTime(msDuration > 0 ? time.getServerSystemTime() + msDuration : 0);
                logger.write("Admin muted us in " + channel);
            } else {
                addChannelUserRole(channel, gag, ChannelUserRole.ROLE_MUTED);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_ADD_GAG_USER, channel, gag, onBehalfOn, msDuration));
                }
                logger.write("Admin muted user " + gag + " in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(9, channel.getName(), gag, onBehalfOn));
        }
        if (!Utils.isEmpty(ungag) && !"null".equals(ungag)) {
            channel.removeGag(ungag);
            if (h != null) {
                h.addGagIn(channel, source, ungag, false, 0);
            }
            if (ContactImpl.isSameName(ungag, userName)) {
                channel.setGagged(false);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_GAG, channel, ungag, onBehalfOn, 0));
                }
                logger.write("Admin unmuted us in " + channel);
            } else {
                removeChannelRole(channel, ungag, ChannelUserRole.ROLE_MUTED);
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_REM_GAG_USER, channel, ungag, onBehalfOn, 0));
                }
                logger.write("Admin unmuted user " + ungag + " in " + channel);
            }
            sendEvent(new ChannelAdminUserListEvent(10, channel.getName(), ungag, onBehalfOn));
        }
        if (!Utils.isEmpty(kick) && !"null".equals(kick)) {
            // A kick naming the current user is not handled here.
            if (!ContactImpl.isSameName(kick, userName)) {
                logger.write("Admin kicked user " + kick + " in " + channel);
                if (h != null) {
                    h.addKickIn(channel, source, kick);
                }
                if (selectedContact.getContact() == null || channel.isSame(selectedContact.getContact())) {
                    sendEvent(new ToastEvent(ToastType.TT_CHANNEL_KICK_USER, channel, kick, onBehalfOn, 0));
                }
                sendEvent(new ChannelAdminUserListEvent(11, channel.getName(), kick, onBehalfOn));
            }
        }
        // Always sent, even when the message matched no key.
        sendEvent(new ChannelAdminDetailsEvent(channel.getName(), false));
    }
}
