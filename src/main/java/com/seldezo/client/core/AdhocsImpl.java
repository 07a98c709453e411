/*
 * Runs the client side of ad hoc group conversations: creating them, adding users, leaving and
 * renaming, and applying invitations, status and update commands received from the network. Each
 * user-initiated method records the network session at call time and queues its work on the
 * CommandRunner. It then runs a Network request whose completion queues a second step back on the
 * CommandRunner, and each step drops the work if the session has changed. Incoming commands go
 * through the shared helpers updateTotalCount, applyAdhocUpdate, handleUsersInvited,
 * handleUsersLeft and updateAdhocListTimestamp. These change the contact list, post bus events,
 * write history entries and save contacts.
 */
package com.seldezo.client.core;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.analytics.ContactAnalyticsEvent;
import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.availabilityschedule.domain.PttBusEvents;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.events.AdhocInviteEventImpl;
import com.seldezo.client.core.events.AdhocRenamedEventImpl;
import com.seldezo.client.core.events.AdhocUsersInvitedEventImpl;
import com.seldezo.client.core.events.AdhocUsersLeftEventImpl;
import com.seldezo.client.core.events.ContactListChangedEventImpl;
import com.seldezo.client.core.events.EventImpl;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Adhocs;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.User;
import com.seldezo.core.Alerter;
import com.seldezo.core.CommandRunner;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.ContactSelectionTarget;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.OnlineStateManager;
import com.seldezo.history.History;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.utils.JsonHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdhocsImpl implements Adhocs {
    private static final String LOG_PREFIX = "(ADHOC)";
    private final Alerter alerter;
    /**
     * Dependencies wrapped in Lazy are resolved with get() at each point of use, not in the
     * constructor, so the class can be built before those objects are needed.
     */
    private final Lazy<AnalyticsController> analyticsProvider;
    private final Lazy<CommandRunner> commandRunnerProvider;
    private final Lazy<ContactDependencies> contactDependenciesProvider;
    private final Lazy<ContactSelector> contactSelectorProvider;
    private final Lazy<DisplayNames> displayNamesProvider;
    private final Logger logger;
    private final Lazy<MessageEnvironment> messageEnvironmentProvider;
    private final Lazy<NetworkCoreEnvironment> networkEnvironmentProvider;
    private final OnlineStateManager onlineStateManager;

    @Inject
    public AdhocsImpl(Logger logger, Alerter alerter, Lazy<NetworkCoreEnvironment> lazyNetworkEnvironmentProvider, Lazy<MessageEnvironment> lazyMessageEnvironmentProvider, Lazy<AnalyticsController> lazyAnalyticsProvider, Lazy<DisplayNames> lazyDisplayNamesProvider, Lazy<CommandRunner> lazyCommandRunnerProvider, Lazy<ContactSelector> lazyContactSelectorProvider, OnlineStateManager onlineStateManager, Lazy<ContactDependencies> lazyContactDependenciesProvider) {
        this.logger = logger;
        this.networkEnvironmentProvider = lazyNetworkEnvironmentProvider;
        this.messageEnvironmentProvider = lazyMessageEnvironmentProvider;
        this.alerter = alerter;
        this.analyticsProvider = lazyAnalyticsProvider;
        this.displayNamesProvider = lazyDisplayNamesProvider;
        this.commandRunnerProvider = lazyCommandRunnerProvider;
        this.contactSelectorProvider = lazyContactSelectorProvider;
        this.onlineStateManager = onlineStateManager;
        this.contactDependenciesProvider = lazyContactDependenciesProvider;
    }

    /**
     * Reports the result through callback: false when the input is rejected, the session changes
     * or the server reports an error, and true once the server's response has been applied
     * locally.
     */
    @Override
    public void adhocAddUsers(final Function1<? super Boolean, Unit> callback, final Adhoc adhoc, final String[] users) {
        // A null adhoc, a null users array or an empty one fails at once, with no log entry and no
        // queued work.
        if (adhoc == null || users == null || users.length == 0) {
            if (callback != null) {
                callback.invoke(false);
                return;
            }
            return;
        }
        this.logger.write("(ADHOC) Adding users to adhoc [" + adhoc.getName() + "]");
        final NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        // The session captured here is compared inside both queued steps, so a response that
        // arrives after signing out or back in changes nothing.
        final String session = networkCoreEnvironment.getSession();
        this.commandRunnerProvider.get().queueCommand(new Runnable() {
            @Override
            public void run() {
                // Work queued before a session change is abandoned
                if (!session.equals(networkCoreEnvironment.getSession())) {
                    if (callback != null) {
                        callback.invoke(false);
                        return;
                    }
                    return;
                }
                final NetworkAdhocAddUsers networkAdhocAddUsers = new NetworkAdhocAddUsers(networkCoreEnvironment, adhoc, users);
                // The completion Runnable runs when the request finishes and only re-queues; the
                // response is read inside the CommandRunner job.
                networkAdhocAddUsers.runAsync(null, new Runnable() {
                    @Override
                    public void run() {
                        ((CommandRunner) AdhocsImpl.this.commandRunnerProvider.get()).queueCommand(new Runnable() {
                            @Override
                            public void run() {
                                if (!session.equals(networkCoreEnvironment.getSession())) {
                                    if (callback != null) {
                                        callback.invoke(false);
                                        return;
                                    }
                                    return;
                                }
                                JSONObject response = networkAdhocAddUsers.getResponse();
                                String errorInfo = networkAdhocAddUsers.getErrorInfo();
                                // Success needs both a response object and an empty error string;
                                // a response with error info still counts as failure.
                                if (response != null && Utils.isEmpty((CharSequence) errorInfo)) {
                                    // The total count is updated before applyAdhocUpdate is
                                    // called, so both updates always run and one contact status
                                    // notification covers a change from either.
                                    boolean totalCountChanged = AdhocsImpl.this.updateTotalCount(adhoc, response);
                                    if (AdhocsImpl.this.applyAdhocUpdate(adhoc, response, false, false) | totalCountChanged) {
                                        networkCoreEnvironment.onContactStatus(true, adhoc);
                                    }
                                    // The invited users are added as offline members right away,
                                    // and listeners hear of it only if the member set actually
                                    // changed.
                                    if (adhoc.addOfflineUsers(users)) {
                                        networkCoreEnvironment.onChannelUsersChanged(adhoc);
                                    }
                                    AdhocsImpl.this.logger.write("(ADHOC) Added users to " + adhoc);
                                    if (callback != null) {
                                        callback.invoke(true);
                                        return;
                                    }
                                    return;
                                }
                                AdhocsImpl.this.logger.writeError("(ADHOC) Failed to add users to " + adhoc + "(" + errorInfo + ")");
                                if (callback != null) {
                                    callback.invoke(false);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Passes the new adhoc to callback on success, or null on any failure, including when the user
     * is not signed in at either step; users must be non-null because its length and elements are
     * used.
     */
    @Override
    public void adhocCreate(final Function1<? super Adhoc, Unit> callback, final String[] users, final String name, final ContactAnalyticsEventSource contactAnalyticsEventSource) {
        this.logger.write("(ADHOC) Creating adhoc [" + name + "]");
        final NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        final String session = networkCoreEnvironment.getSession();
        this.commandRunnerProvider.get().queueCommand(new Runnable() {
            @Override
            public void run() {
                if (!session.equals(networkCoreEnvironment.getSession()) || !networkCoreEnvironment.getSignInManager().isSignedIn()) {
                    if (callback != null) {
                        callback.invoke(null);
                        return;
                    }
                    return;
                }
                // Display names are resolved before the request is sent, from the contact list as
                // it is now, and later go into the history entry.
                final String[] displayNames = AdhocsImpl.this.toDisplayNames(users);
                final NetworkAdhocCreate networkAdhocCreate = new NetworkAdhocCreate(networkCoreEnvironment, users, name);
                networkAdhocCreate.runAsync(null, new Runnable() {
                    @Override
                    public void run() {
                        ((CommandRunner) AdhocsImpl.this.commandRunnerProvider.get()).queueCommand(new Runnable() {
                            @Override
                            public void run() {
                                if (!session.equals(networkCoreEnvironment.getSession()) || !networkCoreEnvironment.getSignInManager().isSignedIn()) {
                                    if (callback != null) {
                                        callback.invoke(null);
                                        return;
                                    }
                                    return;
                                }
                                JSONObject response = networkAdhocCreate.getResponse();
                                String errorInfo = networkAdhocCreate.getErrorInfo();
                                // id stays empty when there is no response, so a network failure
                                // and a response without an id both reach the same failure branch
                                // below.
                                String id = "";
                                if (response != null) {
                                    id = response.optString("id");
                                    if (Utils.isEmpty((CharSequence) id)) {
                                        errorInfo = "empty id";
                                    }
                                }
                                if (Utils.isEmpty((CharSequence) id)) {
                                    AdhocsImpl.this.logger.writeError("(ADHOC) Failed to create an adhoc [" + name + "] (" + errorInfo + ")");
                                    if (callback != null) {
                                        callback.invoke(null);
                                        return;
                                    }
                                    return;
                                }
                                // The adhoc is built from the server-assigned id and the requested
                                // name, and the current user is recorded as the inviter.
                                AdhocImpl adhocImpl = new AdhocImpl((ContactDependencies) AdhocsImpl.this.contactDependenciesProvider.get(), id, name);
                                AdhocsImpl.this.logger.write("(ADHOC) Created " + adhocImpl);
                                adhocImpl.setInvitedBy(networkCoreEnvironment.getUsername());
                                // The response's cts is multiplied by 1000 before it is stored,
                                // e.g. cts 5 gives 5000, and a missing cts gives 0.
                                adhocImpl.setInvitedOn(response.optLong("cts") * 1000);
                                networkCoreEnvironment.getAccount().getContactList().add(adhocImpl);
                                // With isNew true, a change from the response also triggers a
                                // contact status notification, because the adhoc has just been
                                // added to the contact list.
                                AdhocsImpl.this.applyAdhocUpdate(adhocImpl, response, true, false);
                                AdhocsImpl.this.updateAdhocListTimestamp(response);
                                PttBusEvents.post(55, networkCoreEnvironment.getPttBus());
                                // The callback receives the adhoc before the channel is connected
                                // and selected for the talk screen. The analytics event then
                                // reports users.length + 1 participants, e.g. 2 invited users give
                                // 3.
                                if (callback != null) {
                                    callback.invoke(adhocImpl);
                                }
                                networkCoreEnvironment.getContactManager().connectChannel(adhocImpl, false, false);
                                ((ContactSelector) AdhocsImpl.this.contactSelectorProvider.get()).setSelectedContact(adhocImpl, null, null, ContactSelectionSource.None, ContactSelectionTarget.TalkScreen);
                                ((AnalyticsController) AdhocsImpl.this.analyticsProvider.get()).trackEvent(ContactAnalyticsEvent.adhocCreated(users.length + 1, contactAnalyticsEventSource));
                                // Without a history store the invitation is not recorded, but
                                // everything above has already been done.
                                History history = networkCoreEnvironment.getHistory();
                                if (history == null) {
                                    return;
                                }
                                history.addChannelUsersInvitedOut(adhocImpl, users, displayNames);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Removes the adhoc locally before the server answers, then either completes or reverts the
     * removal according to the response; callback gets true only when the server confirms.
     */
    @Override
    public void adhocLeave(final Function1<? super Boolean, Unit> callback, final Adhoc adhoc, final ContactAnalyticsEventSource contactAnalyticsEventSource) {
        if (adhoc == null) {
            if (callback != null) {
                callback.invoke(false);
                return;
            }
            return;
        }
        this.logger.write("(ADHOC) Leaving " + adhoc);
        final NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        final String session = networkCoreEnvironment.getSession();
        this.commandRunnerProvider.get().queueCommand(new Runnable() {
            @Override
            public void run() {
                if (!session.equals(networkCoreEnvironment.getSession()) || !networkCoreEnvironment.getSignInManager().isSignedIn()) {
                    if (callback != null) {
                        callback.invoke(false);
                        return;
                    }
                    return;
                }
                String name = adhoc.getName();
                // If the adhoc is the selected contact, the selection is cleared first so it does
                // not point at a channel that is being removed.
                if (adhoc.isSame(((ContactSelector) AdhocsImpl.this.contactSelectorProvider.get()).getSelectedContact().getContact())) {
                    ((ContactSelector) AdhocsImpl.this.contactSelectorProvider.get()).resetSelectedContact();
                }
                // The channel is disconnected and the removal is started before the request, so
                // the adhoc leaves the UI right away.
                networkCoreEnvironment.getContactManager().disconnectChannel(adhoc, false, false);
                adhoc.smartRemoveStart();
                // When the adhoc was not in recents, the two bus events are posted here so that
                // listeners still refresh.
                if (!networkCoreEnvironment.getRecents().remove(adhoc)) {
                    networkCoreEnvironment.getPttBus().post(new EventImpl(87));
                    PttBusEvents.post(55, networkCoreEnvironment.getPttBus());
                }
                ((AnalyticsController) AdhocsImpl.this.analyticsProvider.get()).trackEvent(ContactAnalyticsEvent.adhocDeleted(contactAnalyticsEventSource));
                // The request identifies the adhoc by the name read before teardown. The deletion
                // analytics event above has already been sent, so it is tracked even if the server
                // later refuses.
                final NetworkAdhocLeave networkAdhocLeave = new NetworkAdhocLeave(networkCoreEnvironment, name);
                networkAdhocLeave.runAsync(null, new Runnable() {
                    @Override
                    public void run() {
                        ((CommandRunner) AdhocsImpl.this.commandRunnerProvider.get()).queueCommand(new Runnable() {
                            @Override
                            public void run() {
                                // After the response only the session is checked, not sign-in, so
                                // a confirmed leave is still applied while signing out in the same
                                // session.
                                if (!session.equals(networkCoreEnvironment.getSession())) {
                                    if (callback != null) {
                                        callback.invoke(false);
                                        return;
                                    }
                                    return;
                                }
                                JSONObject response = networkAdhocLeave.getResponse();
                                String errorInfo = networkAdhocLeave.getErrorInfo();
                                if (response != null && Utils.isEmpty((CharSequence) errorInfo)) {
                                    AdhocsImpl.this.logger.write("(ADHOC) Left " + adhoc);
                                    // On success the pending removal is finalized, the adhoc is
                                    // taken off the contact list and its per-adhoc settings entry
                                    // is removed under its normalized name.
                                    adhoc.smartRemoveFinish(true);
                                    networkCoreEnvironment.getAccount().getContactList().remove(adhoc);
                                    networkCoreEnvironment.getPttBus().post(new ContactListChangedEventImpl(true, true, true, AdhocsImpl.this.onlineStateManager.getThrottlingStatus()));
                                    ((MessageEnvironment) AdhocsImpl.this.messageEnvironmentProvider.get()).onMissedMessagesCountChanged();
                                    AdhocsImpl.this.updateAdhocListTimestamp(response);
                                    networkCoreEnvironment.getAccount().getSettings().removeAdhoc(Utils.normalizeName(adhoc.getName()));
                                    if (callback != null) {
                                        callback.invoke(true);
                                        return;
                                    }
                                    return;
                                }
                                // Leaving failed: restore the adhoc
                                adhoc.smartRemoveFinish(false);
                                adhoc.setStatus(0);
                                PttBusEvents.post(55, networkCoreEnvironment.getPttBus());
                                AdhocsImpl.this.logger.writeError("(ADHOC) Failed to leave " + adhoc + " (" + errorInfo + ")");
                                if (callback != null) {
                                    callback.invoke(false);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Has no callback; the outcome is shown only through the contact's rename state, a bus event
     * and the log.
     */
    @Override
    public void adhocRename(final Adhoc adhoc, final String newName) {
        if (adhoc == null) {
            return;
        }
        this.logger.write("(ADHOC) Renaming " + adhoc);
        final NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        final String session = networkCoreEnvironment.getSession();
        this.commandRunnerProvider.get().queueCommand(new Runnable() {
            @Override
            public void run() {
                if (!session.equals(networkCoreEnvironment.getSession()) || !networkCoreEnvironment.getSignInManager().isSignedIn()) {
                    return;
                }
                // The adhoc is looked up again in the contact list by name and type 4. If it is no
                // longer there, the rename is skipped silently.
                final Contact contact = networkCoreEnvironment.getAccount().getContactList().getContact(adhoc.getName(), 4);
                if (contact != null) {
                    // The new name is applied provisionally and shown at once through the status
                    // notification, before the server has confirmed it.
                    contact.smartRenameStart(newName);
                    networkCoreEnvironment.onContactStatus(true, contact);
                    final NetworkAdhocRename networkAdhocRename = new NetworkAdhocRename(networkCoreEnvironment, contact.getName(), newName);
                    networkAdhocRename.runAsync(null, new Runnable() {
                        @Override
                        public void run() {
                            ((CommandRunner) AdhocsImpl.this.commandRunnerProvider.get()).queueCommand(new Runnable() {
                                @Override
                                public void run() {
                                    // A session change drops the response, leaving the contact in
                                    // its provisional rename state.
                                    if (!session.equals(networkCoreEnvironment.getSession())) {
                                        return;
                                    }
                                    JSONObject response = networkAdhocRename.getResponse();
                                    String errorInfo = networkAdhocRename.getErrorInfo();
                                    if (response != null && Utils.isEmpty((CharSequence) errorInfo)) {
                                        // Confirmation keeps the new name, stores the response
                                        // timestamp and saves contacts, then announces the rename.
                                        contact.smartRenameFinish(true);
                                        AdhocsImpl.this.logger.write("(ADHOC) Renamed " + contact);
                                        AdhocsImpl.this.updateAdhocListTimestamp(response);
                                        networkCoreEnvironment.getPttBus().post(new AdhocRenamedEventImpl(adhoc));
                                        return;
                                    }
                                    // Rejection reverts the provisional name, and the status
                                    // notification redraws the old one.
                                    contact.smartRenameFinish(false);
                                    networkCoreEnvironment.onContactStatus(true, contact);
                                    AdhocsImpl.this.logger.writeError("(ADHOC) Failed to rename " + contact + " (" + errorInfo + ")");
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Handles an invitation pushed by the server and returns the protocol reply string: an error
     * message for bad input, otherwise the success message.
     */
    @Override
    public String onAdhocInvite(JSONObject json) {
        String id = json.optString("id", "");
        // optString with an empty default means a missing id and an empty id are rejected the same
        // way.
        if (Utils.isEmpty((CharSequence) id)) {
            return Protocol.getErrorMessage("invalid");
        }
        SmartLog.write("(ADHOC) Received an invitation to adhoc ", id, this.logger);
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        // An adhoc already in the contact list is not recreated, which makes a repeated invitation
        // only refresh the inviter and the invite time.
        AdhocImpl contact = (AdhocImpl) networkCoreEnvironment.getAccount().getContactList().getContact(id, 4);
        if (contact == null) {
            // A new adhoc is built from the whole JSON; if that returns null, the invitation is
            // refused and nothing is added.
            contact = AdhocImpl.createFromJson(this.contactDependenciesProvider.get(), json);
            if (contact == null) {
                this.logger.writeError("(ADHOC) Can't add an adhoc (invalid attributes)");
                return Protocol.getErrorMessage("invalid");
            }
            // For a new adhoc the inviter comes from on_behalf, while an existing one reads
            // invited_by below.
            String invitedBy = json.optString("on_behalf", "").trim();
            contact.setInvitedBy(invitedBy);
            this.logger.write("(ADHOC) Adding " + contact);
            networkCoreEnvironment.getAccount().getContactList().add(contact);
            History history = networkCoreEnvironment.getHistory();
            if (history != null) {
                history.addChannelUsersInvitedIn(contact, null, null, ChannelUserImpl.createFromName(invitedBy), contact.getInvitedOn());
            }
            // The channel is connected and the alerts are raised only for a newly added adhoc, not
            // for a repeated invitation.
            networkCoreEnvironment.getContactManager().connectChannel(contact, false, false);
            this.alerter.onAdhoc(null);
            this.alerter.showIncomingAdhocToast(contact, contact.getInvitedBy());
        } else {
            // invited_on is multiplied by 1000 like cts in adhocCreate; if it is missing the
            // stored time becomes 0.
            contact.setInvitedBy(json.optString("invited_by", "").trim());
            contact.setInvitedOn(json.optLong("invited_on") * 1000);
        }
        // The list refresh, the timestamp save and the invite event happen for both new and
        // existing adhocs.
        PttBusEvents.post(55, networkCoreEnvironment.getPttBus());
        updateAdhocListTimestamp(json);
        networkCoreEnvironment.getPttBus().post(new AdhocInviteEventImpl(contact));
        return Protocol.getSuccessMessage();
    }

    /**
     * Applies a status command to an adhoc the caller already has; json and adhoc must be
     * non-null.
     */
    @Override
    public void onAdhocStatus(Adhoc adhoc, JSONObject json) {
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        JSONArray subscribersArray = json.optJSONArray("subscribers");
        // Subscribers are replaced only when the command carries the array, and the same list goes
        // to the settings under the adhoc's normalized name.
        if (subscribersArray != null) {
            List<String> subscribers = JsonHelper.extractStringList(subscribersArray, 5);
            adhoc.setSubscribers(subscribers);
            networkCoreEnvironment.getAccount().getSettings().setAdhocSubscribers(Utils.normalizeName(adhoc.getName()), subscribers);
        }
        updateTotalCount(adhoc, json);
        applyAdhocUpdate(adhoc, json, false, false);
        // Contacts are saved only when applyAdhocUpdate or earlier work has set the contact list's
        // adhocs-modified flag.
        if (networkCoreEnvironment.getAccount().getContactList().getAdhocsModified()) {
            networkCoreEnvironment.getContactManager().saveContacts();
        }
    }

    /**
     * Handles a conversation_update command that arrives through the message layer.
     */
    @Override
    public void onAdhocUpdate(boolean networkThread, ProtocolParser parser, JSONObject command) {
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        MessageEnvironment messageEnvironment = this.messageEnvironmentProvider.get();
        Bool bool = new Bool();
        // verifyChannelCommand sets bool through its out parameter; work continues only if bool is
        // true and a type 4 channel is returned.
        Channel channel = messageEnvironment.verifyChannelCommand(networkThread, parser, command, "conversation_update", bool);
        if (bool.get() && channel != null && channel.getType() == 4) {
            AdhocImpl adhocImpl = (AdhocImpl) channel;
            boolean totalCountChanged = updateTotalCount(adhocImpl, command);
            // addHistory is true here, so a rename in the update is recorded in history, which the
            // other callers of applyAdhocUpdate do not do.
            if (applyAdhocUpdate(adhocImpl, command, false, true) | totalCountChanged) {
                networkCoreEnvironment.onContactStatus(true, channel);
            }
            // Invited users are handled before users who left, so an update that lists the same
            // user in both ends with that user removed.
            handleUsersInvited(adhocImpl, command);
            handleUsersLeft(adhocImpl, command);
            updateAdhocListTimestamp(command);
        }
    }

    /**
     * Adds history entries for adhocs received in bulk. With no history store nothing is done, and
     * the list elements must be AdhocImpl.
     */
    @Override
    public void onAdhocsAdded(List<? extends Adhoc> adhocs) {
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        History history = networkCoreEnvironment.getHistory();
        if (history == null) {
            return;
        }
        for (int i = 0; i < adhocs.size(); i++) {
            AdhocImpl adhocImpl = (AdhocImpl) adhocs.get(i);
            String invitedBy = adhocImpl.getInvitedBy();
            // Adhocs whose inviter is the current user are skipped, since only incoming
            // invitations are recorded here.
            if (!ContactImpl.isSameName(invitedBy, networkCoreEnvironment.getUsername())) {
                history.addChannelUsersInvitedIn(adhocImpl, null, null, ChannelUserImpl.createFromName(invitedBy), adhocImpl.getInvitedOn());
            }
        }
    }

    /**
     * Removes departed users from the adhoc's online and offline lists, announces them and records
     * the departure in history.
     */
    private void handleUsersLeft(AdhocImpl adhoc, JSONObject command) {
        String[] usersLeft;
        JSONArray usersLeftArray = command.optJSONArray("users_left");
        // Nothing is done unless users_left is present and converts to a string array; that array
        // names the users in the event and the history entry.
        if (usersLeftArray == null || (usersLeft = JsonHelper.extractStringArray(usersLeftArray, 5)) == null) {
            return;
        }
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        // The raw JSON array, not the converted strings, is passed to both list updates, and the
        // online result is kept so that the offline update still runs.
        boolean onlineChanged = adhoc.getOnlineUsers().update(null, null, usersLeftArray, networkCoreEnvironment.getAccount().getContactList(), adhoc);
        if (adhoc.getOfflineUsers().update(null, null, usersLeftArray, networkCoreEnvironment.getAccount().getContactList(), adhoc) | onlineChanged) {
            networkCoreEnvironment.onChannelUsersChanged(adhoc);
        }
        // The event is posted even when neither list changed.
        networkCoreEnvironment.getPttBus().post(new AdhocUsersLeftEventImpl(adhoc, usersLeft));
        History history = networkCoreEnvironment.getHistory();
        if (history == null) {
            return;
        }
        history.addChannelUsersLeft(adhoc, usersLeft, toDisplayNames(usersLeft));
    }

    /**
     * Stores cts as received, without the 1000 scaling used for invite times, or 0 if it is
     * missing, and saves contacts on every call.
     */
    private void updateAdhocListTimestamp(JSONObject command) {
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        networkCoreEnvironment.getAccount().getContactList().setAdhocListTimestamp(command.optLong("cts"));
        networkCoreEnvironment.getContactManager().saveContacts();
    }

    /**
     * Returns whether the count changed. For example, with a stored count of 3, users_count 5 sets
     * 5 and returns true; 3 returns false, and a missing or negative value gives -1 and is
     * ignored.
     */
    private boolean updateTotalCount(Adhoc adhoc, JSONObject command) {
        int count = command.optInt("users_count", -1);
        if (count < 0 || count == adhoc.getTotalCount()) {
            return false;
        }
        adhoc.setTotalCount(count);
        return true;
    }

    /**
     * Applies the name and participant count from command and returns only whether they changed;
     * the rename event and history entries do not affect the result.
     */
    private boolean applyAdhocUpdate(Adhoc adhoc, JSONObject command, boolean isNew, boolean addHistory) {
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        boolean changed = adhoc.updateParticipantNameAndUsersCount(command);
        // On a change, the contact list's adhocs-modified flag is set, which onAdhocStatus uses to
        // decide whether to save.
        if (changed) {
            if (isNew) {
                networkCoreEnvironment.onContactStatus(true, adhoc);
            }
            networkCoreEnvironment.getAccount().getContactList().setAdhocsModified();
        }
        // A non-empty renamed_by marks the command as a rename. The bus event is posted only if
        // the name data actually changed, but the history entry depends only on addHistory.
        String renamedBy = command.optString("renamed_by");
        if (!Utils.isEmpty((CharSequence) renamedBy)) {
            if (changed) {
                networkCoreEnvironment.getPttBus().post(new AdhocRenamedEventImpl(adhoc));
            }
            if (addHistory) {
                History history = networkCoreEnvironment.getHistory();
                if (history == null) {
                    return changed;
                }
                // A rename by the current user is recorded as outgoing; any other renamer is
                // recorded as incoming with that user as the source.
                if (ContactImpl.isSameName(renamedBy, networkCoreEnvironment.getUsername())) {
                    history.addChannelRenamedOut(adhoc, adhoc.getFullName());
                    return changed;
                }
                history.addChannelRenamedIn(adhoc, adhoc.getFullName(), ChannelUserImpl.createFromName(renamedBy));
                return changed;
            }
        }
        return changed;
    }

    /**
     * Adds newly invited users to the adhoc as offline members, announces them and records the
     * invitation in history.
     */
    private void handleUsersInvited(AdhocImpl adhoc, JSONObject command) {
        String[] newUsers = JsonHelper.extractStringArray(command.opt("new_users"), 5);
        if (newUsers == null) {
            return;
        }
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        // Display names are resolved before the users are added, so they come from the contact
        // list as it was before this update.
        String[] displayNames = toDisplayNames(newUsers);
        if (adhoc.addOfflineUsers(newUsers)) {
            networkCoreEnvironment.onChannelUsersChanged(adhoc);
        }
        networkCoreEnvironment.getPttBus().post(new AdhocUsersInvitedEventImpl(adhoc, newUsers));
        History history = networkCoreEnvironment.getHistory();
        if (history == null) {
            return;
        }
        String invitedBy = command.optString("invited_by", "").trim();
        // An inviter matching the current user gives an outgoing entry; otherwise an incoming
        // entry is written with timestamp 0, because this command's time is not used.
        if (ContactImpl.isSameName(networkCoreEnvironment.getUsername(), invitedBy)) {
            history.addChannelUsersInvitedOut(adhoc, newUsers, displayNames);
        } else {
            history.addChannelUsersInvitedIn(adhoc, newUsers, displayNames, ChannelUserImpl.createFromName(invitedBy), 0L);
        }
    }

    // Unknown users get an empty display name
    private String[] toDisplayNames(String[] names) {
        NetworkCoreEnvironment networkCoreEnvironment = this.networkEnvironmentProvider.get();
        // The result has the same length and order as names, e.g. one known and one unknown user
        // give their display name and "".
        ArrayList displayNames = new ArrayList();
        for (String name : names) {
            User user = networkCoreEnvironment.getAccount().getContactList().getUser(name);
            if (user != null) {
                displayNames.add(this.displayNamesProvider.get().getContactDisplayName(user, null, false));
            } else {
                displayNames.add("");
            }
        }
        // The raw list is copied into a String array of exactly its size.
        return (String[]) displayNames.toArray(new String[displayNames.size()]);
    }
}
