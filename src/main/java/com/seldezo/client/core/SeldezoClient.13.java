package com.seldezo.client.core;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.AnalyticsEvent;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.client.core.analytics.MessageAnalyticsEvent;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.client.core.messages.AlertMessageImpl;
import com.seldezo.client.core.messages.AlertMessageProcessorImpl;
import com.seldezo.client.core.messages.PictureMessageImpl;
import com.seldezo.client.core.messages.PictureMessageProcessorImpl;
import com.seldezo.client.core.messages.TextMessageImpl;
import com.seldezo.client.core.messages.TextMessageProcessorImpl;
import com.seldezo.client.core.messages.envelope.EnvelopeDispatcher;
import com.seldezo.client.core.messages.envelope.EnvelopeParser;
import com.seldezo.client.core.messages.envelope.EnvelopePayload;
import com.seldezo.client.history.HistoryItemAlert;
import com.seldezo.client.history.HistoryItemAudio;
import com.seldezo.client.history.HistoryItemImageFactory;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.history.HistoryItemTextMessage;
import com.seldezo.config.Config;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Recent;
import com.seldezo.core.CallAlertFilter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.EventBus;
import com.seldezo.core.Logger;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.HandleTaskUpdateUseCase;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.lifecycle.ForegroundBackgroundHandler;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageImageLoader;
import com.seldezo.messages.PictureMessage;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.notifications.PushNotifications;
import com.seldezo.phonecallstate.PhoneCallStateMonitorEvents;
import com.seldezo.pin.PinMessageProcessor;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.util.Bool;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.ObjectRef;
import com.seldezo.utils.Vector;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single injected instance that turns SN commands into message, contact list, history and
 * analytics updates. Work that depends on the current session is queued and checked against the
 * session key when it runs.
 */
@Singleton
public final class SeldezoClient implements RecentsEvents, EventBus, ForegroundBackgroundHandler, PhoneCallStateMonitorEvents {
    private History history;
    private boolean clientFlag;
    private final LongInt counter = new LongInt(0L);
    private final Status status = new Status();
    private final List<CachedCommand> cachedCommands = new ArrayList<>();
    private final Config config;
    private final Accounts accounts;
    private final Lazy<ContactManager> contactManager;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Provider<MessageImageLoader> messageImageLoader;
    private final CommandRunner commandRunner;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Logger logger;
    private final Crypto crypto;
    private final Time time;
    private final Lazy<AnalyticsController> analyticsController;
    private final Lazy<ContactListProvider> contactListProvider;
    private final PinMessageProcessor pinMessageProcessor;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
    private final HandleTaskUpdateUseCase handleTaskUpdateUseCase;
    private final Lazy<Diagnostics> diagnostics;
    private final CheckMessageDeliverabilityDelayDiagnosticUseCase checkDeliverabilityDelayDiagnostic;
    private final Provider<History> historyProvider;
    private final EnvelopeDispatcher envelopeDispatcher;
    private final ConfigEntry<Boolean> optionEntry;
    private final ConfigEntry<Boolean> keepAliveEntry;
    private final Vector vector;
    private final Recents recents;
    private final PushNotifications pushNotifications;
    private final CallAlertFilter callAlertFilter;

    /**
     * Processes SN command related to alerts.
     */
    private String processAlertCommand(JSONObject command, ContactImpl contact, boolean isChannel, ChannelUserImpl user) {
        // Emergency alerts that are ignored in such channels still get a success reply.
        if (!Utils.isEmpty(command.optString("emergency_id")) && (contact instanceof ChannelImpl) && (contact.getStatus() == 2)) {
            // Alerts with an emergency id are ignored in channels with status 2
            return Protocol.getSuccessMessage();
        }
        AlertMessageImpl message = new AlertMessageImpl.Parser().parse(command, contact, user, currentAccount(), isChannel, null);

        final AlertMessageProcessorImpl messageProcessor =  new AlertMessageProcessorImpl(messageEnvironment.get());
        messageProcessor.process(message);

        return Protocol.getSuccessMessage();
    }

    /**
     * Processes SN command related to images.
     */
    private String processPictureCommand(ProtocolParser parser, JSONObject command, ContactImpl contact, ChannelUserImpl user, boolean isChannel) {
        final String username = parser.getBodyString();
        final Bool lastSeen = new Bool(false);

        final MessageEnvironment environment = messageEnvironment.get();
        final MessageImageLoader imageLoader = messageImageLoader.get();
        final ObjectRef<String> response = new ObjectRef<>();
        // Without an image loader the method returns before parsing, while the response holder has
        // not been filled.
        if (imageLoader == null) {
            return response.get();
        }

        final PictureMessageImpl.Parser messageParser = new PictureMessageImpl.Parser(response, environment, username);
        final PictureMessage message = messageParser.parse(command, contact, user, currentAccount(), isChannel, null);
        // When parsing yields no message, the method returns whatever the parser wrote into the
        // response holder.
        if (message == null) {
            return response.get();
        }

        final PictureMessageProcessorImpl processor = new PictureMessageProcessorImpl(
                environment,
                imageLoader,
                contactManager.get(),
                lastSeen,
                username,
                HistoryItemImageFactory.Default.INSTANCE);

        processor.process(message);
        // The reply carries the flag filled in by the processor as "d", e.g.
        // {"status":"success","d":true}. It is cached under the message's server id.
        String ok = "{\"status\":\"success\",\"d\":" + lastSeen.get() + "}";
        callAlertFilter.addCommandResponse(contact.getId(), username, ok, message.getServerId());
        return ok;
    }

    /**
     * Processes SN message status update (delivered, viewed or failed).
     */
    private String processMessageStatus(final ProtocolParser parser, JSONObject command, ContactImpl contact) {
        // While signed out the command is rejected before any validation. No response is cached,
        // so a retry after sign-in is processed in full.
        if (!isSignedIn()) {
            return Protocol.getErrorMessage("unknown");
        }
        final String msgType = command.optString("for");
        final String msgId = command.optString("id");
        final String msgStatus = command.optString("status");
        // A status command needs a non-empty id, a non-empty status and one of the listed message
        // types. Anything else is refused before the cache lookup and is not queued.
        if (msgId.isEmpty() || msgStatus.isEmpty() ||
            !(
                msgType.equals("image") ||
                msgType.equals("alert") ||
                msgType.equals("audio") ||
                msgType.equals("location") ||
                msgType.equals("text_message") ||
                msgType.equals("channel_text_message")
            )
        ) {
            return Protocol.getErrorMessage("invalid request");
        }
        // A duplicate status command is answered from the response cache and never queued again.
        // This keeps a status that arrives twice from being applied and logged twice. The key is
        // contact id, sender body and message id.
        String cachedResponse = callAlertFilter.findCommandResponse(contact.getId(), parser.getBodyString(), msgId);
        if (cachedResponse != null) {
            return cachedResponse;
        }
        final long serverTs = command.optLong("ts");

        // The session key is captured before queuing so the queued work can tell whether it still
        // belongs to the session that received the command. A sign-out, reconnect or account
        // switch while the command waits in the queue makes the work drop out without touching
        // history or recents.
        final String expectedSessionKey = sessionKey();
        enqueueCommand(() -> {
            long ts = serverTs;
            // The work runs only when the client is signed in or connected and the session key is
            // unchanged. Otherwise the status is dropped, although the success reply was already
            // sent and cached below.
            if ((!isSignedIn() && !isConnected()) || !expectedSessionKey.equals(sessionKey())) {
                // Session changed or signed out while the command was queued
                return;
            }
            Contact c = getContactListImpl().findContact(contact, true);
            if (c == null) {
                return;
            }
            // Both the history and the recents update always run, because the non-short-circuit |=
            // does not skip the second call once the first has succeeded. The flag is true when
            // either store reported a change.
            boolean applied = false;
            switch (msgType) {
                case "image": {
                    HistoryItem historyMessage = history != null ? history.findImageMessageByServerId(msgId, false) : null;
                    Recent recentMessage = recents.findByServerId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    // The stored timestamp is never earlier than the current server-adjusted
                    // clock. For example, a status with ts 1000 handled when the clock reads 1200
                    // is stamped 1200, and a status with ts 1500 keeps 1500.
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }

                    if (msgStatus.equalsIgnoreCase("received")) {
                        if (historyMessage != null) {
                            applied |= history.setMessageStatus(historyMessage, 3, ts);
                        }
                        if (recentMessage != null) {
                            applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), 3, ts);
                        }
                        // Remove from server
                        if (applied) {
                            logMessageStatus(8, msgId, "delivered, removing from server", false, false);

                            final NetworkPictureRemove remove;
                            // The history item's server addresses are preferred. The recent entry
                            // is used only when no history item was found, and the earlier check
                            // guarantees that one of the two is non-null here.
                            if (historyMessage != null) {
                                remove = new NetworkPictureRemove(networkEnvironment.get(), historyMessage.getServerAddresses(), msgId);
                            } else {
                                remove = new NetworkPictureRemove(networkEnvironment.get(), recentMessage.getServerAddresses(), msgId);
                            }
                            // Removal runs asynchronously and its outcome is only logged. The
                            // delivered status set above stays as it is even if removal fails.
                            remove.runAsync(commandRunner, () -> {
                                if (remove.isSuccess()) {
                                    logMessageStatus(8, msgId, "removed from server", false, false);
                                } else {
                                    logMessageStatus(8, msgId, "failed to remove from server", false, true);
                                }
                            });
                        }
                    }
                    else if (msgStatus.equalsIgnoreCase("viewed")) {
                        if (historyMessage != null) {
                            applied |= history.setMessageStatus(historyMessage, 4, ts);
                        }
                        if (recentMessage != null) {
                            applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), 4, ts);
                        }
                        if (applied) {
                            logMessageStatus(8, msgId, "viewed", false, false);
                        }
                    }
                    else if (msgStatus.equalsIgnoreCase("error_resend")) {
                        if (historyMessage != null) {
                            applied |= history.messageReupload(historyMessage, false, 0, true);
                        }
                        if (recentMessage != null) {
                            applied |= recents.messageReupload(c, recentMessage.getHistoryId(), false, 0);
                        }
                        if (applied) {
                            logMessageStatus(8, msgId, "needs to be reuploaded", false, false);
                        }
                    }
                    else if (msgStatus.equalsIgnoreCase("error_fatal")) {
                        if (historyMessage != null) {
                            applied |= history.setMessageStatus(historyMessage, 1, ts);
                        }
                        if (recentMessage != null) {
                            applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), 1, ts);
                        }
                        if (applied) {
                            logMessageStatus(8, msgId, "error on recipient side", false, false);
                        }
                    }
                    // Image statuses other than received, viewed, error_resend and error_fatal
                    // change nothing and log nothing.
                    break;
                }
                case "text_message": {
                    if (c.getType() != 0) {
                        // only user-to-user text message have statuses
                        break;
                    }
                    HistoryItemTextMessage historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemTextMessage)history.findUserTextMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    // For these message types only received (stored as 3) and viewed (stored as 4)
                    // are handled. Any other status value leaves the message untouched.
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        // The logged id is the history item's id when one exists, else the recent
                        // entry's history id. The earlier null check means at least one of them is
                        // present.
                        logMessageStatus(4096, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
                case "alert": {
                    if (c.getType() != 0) {
                        // only user-to-user messages have statuses
                        break;
                    }
                    HistoryItemAlert historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemAlert)history.findUserAlertMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        logMessageStatus(2, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
                case "audio": {
                    if (c.getType() != 0) {
                        // only user-to-user messages have statuses
                        break;
                    }
                    HistoryItemAudio historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemAudio)history.findUserAudioMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        logMessageStatus(1, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
                case "location": {
                    if (c.getType() != 0) {
                        // only user-to-user messages have statuses
                        break;
                    }
                    HistoryItemLocation historyMessage = null;
                    if (history != null) {
                        historyMessage = (HistoryItemLocation)history.findLocationMessageByServerId(c.getName(), msgId, false);
                    }
                    Recent recentMessage = recents.findByHistoryId(c, msgId);
                    if ((historyMessage == null) && (recentMessage == null)) {
                        break;
                    }
                    long clientSystemTime = time.getServerSystemTime();
                    if (clientSystemTime > ts) {
                        ts = clientSystemTime;
                    }
                    boolean received = false;
                    if (msgStatus.equalsIgnoreCase("received")) {
                        received = true;
                    }
                    if (!received && !msgStatus.equalsIgnoreCase("viewed")) {
                        break;
                    }
                    if (historyMessage != null) {
                        applied |= history.setMessageStatus(historyMessage, received ? 3 : 4, ts);
                    }
                    if (recentMessage != null) {
                        applied |= recents.setMessageStatus(c, recentMessage.getHistoryId(), received ? 3 : 4, ts);
                    }
                    if (applied) {
                        logMessageStatus(512, (historyMessage != null) ? historyMessage.getId() : recentMessage.getHistoryId(), received ? "delivered" : "viewed", false, false);
                    }
                    break;
                }
            }
        });
        // The reply is built and cached before the queued work runs, so it never reflects whether
        // any status was applied. A repeat of this command for the same contact, body and message
        // id is answered from the cache.
        final String message = Protocol.getSuccessMessage();
        callAlertFilter.addCommandResponse(contact.getId(), parser.getBodyString(), message, msgId);
        return message;
    }

    private void updateClientFeatures(JSONObject command) {
        int on = command.optInt("f");
        int off = command.optInt("foff");
        // Both masks are logged as 8-digit hex, e.g. on = 5 is logged as 00000005.
        logger.write(String.format("SN updated client features (on: %08x; off: %08x)", on, off));
        Account account = accounts.getCurrent();
        // The UI notification and the supernode status update happen only when the account
        // settings report that the feature masks changed.
        if (account.getSettings().setClientFeatures(on, off)) {
            uiRunner.post(124, this);
            updateSupernodeStatus(false);
        }
    }

    /**
     * Processes SN text related command.
     */
    private String processTextCommand(JSONObject command, Contact contact, boolean isChannel, ChannelUser user) {
        // Because && binds tighter than ||, the text is refused when the keep-alive entry is off.
        // It is also refused when texts are disabled and the contact is a channel with texts
        // turned off. For example, with texts disabled but a user contact, the text is accepted.
        if (!keepAliveEntry.getValue() || !isTextsEnabled() && contact instanceof ChannelImpl && !((ChannelImpl)contact).getTexts()) {
            return Protocol.getErrorMessage("disabled");
        }

        TextMessageImpl message = new TextMessageImpl.Parser().parse(command, contact, user, currentAccount(), isChannel, null);
        new TextMessageProcessorImpl(messageEnvironment.get(), contactManager.get()).process(message);

        return Protocol.getSuccessMessage();
    }

    /**
     * Processes SN command carrying an envelope payload.
     */
    private String processEnvelopeCommand(JSONObject command, Contact contact, boolean isChannel, ChannelUserImpl user) {
        Account account = accounts.getCurrent();
        // A null payload is not dispatched, but the command is still acknowledged as success.
        EnvelopePayload payload = EnvelopeParser.INSTANCE.parse(command, contact, user, isChannel, account.getRsaOaepPaddingSupported(), crypto, account.getRsaKeyPair(), logger);
        if (payload != null) {
            envelopeDispatcher.dispatch(payload, messageEnvironment.get());
        }
        return Protocol.getSuccessMessage();
    }

    /**
     * Processes SN command related to pinned messages.
     */
    private void processPinCommand(String from, JSONObject command, Contact contact) {
        // Pin commands are dropped without history or when pinned messages are turned off in
        // config.
        if (history != null && config.getPinnedMessagesEnabled().getValue()) {
            pinMessageProcessor.processPinCommand(from, command.toString(), contact);
        }
    }

    private void sendDiagnosticLog(JSONObject command) {
        logger.write("SN asked to send diagnostic log");
        String t = command.optString("title");
        boolean logOnly = command.optBoolean("logonly", false);
        // Without "since" the report starts from time 0.
        long fromTime = command.optLong("since", 0L);
        String message;
        // A title is appended on its own line with a period. For example, the title "Crash" gives
        // "Submitted using web-console push.\nCrash."
        if (Utils.isEmpty(t)) {
            message = "Submitted using web-console push.";
        } else {
            message = "Submitted using web-console push.\n" + t + ".";
        }
        diagnostics.get().submitReport(message, null, null, logOnly, fromTime);
    }

    /**
     * Applies a contact list change signed by SN once the queued command runs.
     */
    private void processContactListEdit(boolean supernode, ProtocolParser parser, JSONObject command, String cmd) {
        // Contact list edits are accepted only from a supernode, with a non-empty username and a
        // valid supernode signature. Anything else is dropped without a reply.
        if (Utils.isEmpty(parser.getUsername()) || !supernode || !messageEnvironment.get().verifySupernodeSignature(true, parser)) {
            return;
        }
        // clts is the contact list timestamp passed to every handler below. A missing or
        // non-positive value drops the command.
        long ts = command.optInt("clts");
        if (ts <= 0) {
            return;
        }
        final String expectedSessionKey = sessionKey();
        enqueueCommand(() -> {
            // The work is skipped if the session changed while queued, or if the client is neither
            // active nor ready.
            if (!expectedSessionKey.equals(sessionKey()) || (!isActive() && !isReady())) {
                // Session changed or signed out while the command was queued
                return;
            }
            // Command and list names match case-insensitively. Unknown commands or list names are
            // ignored.
            if (cmd.equalsIgnoreCase("add_contact")) {
                handleSmartContactUpdate(command, ts);
            } else if (cmd.equalsIgnoreCase("remove_contact")) {
                handleContactRemoved(command, ts);
            } else if (cmd.equalsIgnoreCase("block_contact") || cmd.equalsIgnoreCase("unblock_contact")) {
                applyContactListChange(command, ts, cmd.equalsIgnoreCase("block_contact"));
            } else if (cmd.equalsIgnoreCase("edit_buddy_list")) {
                applyContactUpdate(command, ts);
            } else if (cmd.equalsIgnoreCase("edit_muted_list")) {
                processMuteUpdates(command, ts);
            } else if (cmd.equalsIgnoreCase("edit_list")) {
                String listName = command.optString("name");
                if (listName.equalsIgnoreCase("blocked_channels_list")) {
                    applyBlockedChannelUpdates(command, ts);
                } else if (listName.equalsIgnoreCase("invite_list")) {
                    applyInvitationChanges(command, ts);
                } else if (listName.equalsIgnoreCase("outgoing_channel_invite_list")) {
                    handleInvitationChanges(command, ts);
                } else if (listName.equalsIgnoreCase("incoming_contact_invite_list")) {
                    onInvitationsEdited(ts);
                } else if (listName.equalsIgnoreCase("outgoing_contact_invite_list")) {
                    onOutgoingInvitationsEdited(ts);
                }
            }
        });
    }

    private void processDeliveryReport(ProtocolParser parser, JSONObject command) {
        JSONObject obj = command.optJSONObject("delivery");
        // An empty uumid is turned into null and treated like a missing one. Reports without a
        // delivery object or a uumid are ignored.
        String uumid = StringUtils.nullIfEmpty(command.optString("uumid"));
        if ((obj == null) || StringUtils.isNullOrEmpty(uumid)) {
            return;
        }
        // Reports are used only when the sender resolves to a channel, group or adhoc contact in
        // the current contact list.
        ChannelImpl to = getContactListImpl().getChannelOrGroupOrAdhoc(parser.getUsername());
        if (to == null) {
            return;
        }

        int timeToRedeliverSec = obj.optInt("time_to_redeliver_sec");
        int recipients = obj.optInt("recipients");
        int finished = obj.optInt("finished");
        int accepted = obj.optInt("accepted");
        // The 1000L multiplier makes the conversion from seconds to milliseconds use long
        // arithmetic, so a large int value cannot overflow. For example, 3000 s becomes 3,000,000
        // ms.
        checkDeliverabilityDelayDiagnostic.execute(timeToRedeliverSec * 1000L, uumid);
        for (AnalyticsEvent event : MessageAnalyticsEvent.createEvents(to, 1, uumid, timeToRedeliverSec, recipients, finished, accepted, -1)) {
            analyticsController.get().trackEvent(event);
        }
    }

    private void applyContactListChange(JSONObject command, long ts, boolean block) {
        // The name field may hold a single string or an array of strings. Empty or null entries
        // are skipped, and if none remain nothing is changed and no event is sent.
        Object data = command.opt("name");
        if (data == null) {
            return;
        }
        ArrayList<String> incoming = null;
        if (data instanceof String) {
            String name = (String)data;
            if (!Utils.isEmpty(name)) {
                incoming = new ArrayList<>();
                incoming.add(name);
            }
        } else if (data instanceof JSONArray) {
            JSONArray names = (JSONArray)data;
            for (int i = 0; i < names.length(); i++) {
                String name = names.optString(i, null);
                if (!Utils.isEmpty(name)) {
                    if (incoming == null) {
                        incoming = new ArrayList<>();
                    }
                    incoming.add(name);
                }
            }
        }
        if (incoming == null) {
            return;
        }
        ArrayList<String> changedList = new ArrayList<>();
        ContactListImpl l = getContactListImpl();
        // changedList is filled by the block or unblock call and is only logged. The timestamp
        // update, save and event depend solely on a non-null returned list.
        List<String> modified = block ? l.blockContacts(incoming, true, changedList) : l.unblockContacts(incoming, true, changedList);
        String what = block ? "blocking " : "unblocking ";
        if (!changedList.isEmpty()) {
            logger.write("(SMART) Finished " + what + changedList + " (" + ts + ")");
        }
        if (modified != null) {
            logger.write("(SMART) Server " + (block ? "blocked " : "unblocked ") + modified + " (" + ts + ")");
        }
        if (modified != null) {
            // The new timestamp is stored before saving, so the persisted lists carry the
            // timestamp of this change.
            l.setNewContactsTimestamp(ts);
            saveContactLists();
            // Blocking and unblocking send different event ids.
            sendEvent(new EventImpl(block ? 75 : 96));
        }
    }
}
