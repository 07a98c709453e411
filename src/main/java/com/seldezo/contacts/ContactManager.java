package com.seldezo.contacts;

import com.seldezo.analytics.ContactAnalyticsEventSource;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.history.HistoryItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Edits the contact list and channel settings on the server, and keeps the missed message counts.
 */
public interface ContactManager {
    void addChannel(String name, String passhash, boolean introPlayed, ContactAnalyticsEventSource source);

    void addChannelAdmin(String channel, String user);

    void addChannelBlock(String channel, String user, long durationMs);

    void addChannelGag(String channel, String user, long durationMs);

    void addChannelModerator(String channel, String user);

    void addChannelTrust(String channel, String user);

    void addChannelsFromInvitations(List<String> channelNames, List<String> passwordHashes);

    void addContact(String username, boolean authorized, ContactAnalyticsEventSource analyticsSource);

    void addContactsFromInvitations(List<String> senders, List<String> invitationCodes);

    boolean addMissedMessage(Contact contact, HistoryItem message);

    void addMissedMessageUiInterceptor(MissedMessageInterceptor interceptor);

    void blockChannel(String name);

    void blockContact(String name);

    void blockContacts(List<String> usernames);

    void checkContactAlertsEnabled(Contact contact, Function1<? super Boolean, Unit> onResult);

    void checkContactLocationsEnabled(Contact contact, Function1<? super Boolean, Unit> onResult);

    void connectChannel(Channel channel, boolean emergency, boolean fromToggleAction);

    void connectChannel(Channel channel, String passhash);

    void createChannel(String name, String description, ChannelType type, String password, ChannelOperationEvents events);

    void declineChannelInvitation(String channel);

    void declineChannelInvitations(List<String> channels);

    void declineContact(String name);

    void declineContacts(List<String> usernames);

    void disconnectChannel(Channel channel);

    void disconnectChannel(Channel channel, boolean emergency, boolean fromToggleAction);

    void enableChannelImages(Channel channel, boolean enable);

    void enableChannelTexts(Channel channel, boolean enable);

    void eraseIncomingChannelInvitationsFromServer(List<ChannelInvitationEvent> invitations);

    void eraseOutgoingChannelInvitationsFromServer(List<ChannelInvitationEvent> invitations);

    boolean getAdhocsAllowed();

    boolean getDisableContactMute();

    boolean getTaskEnabled();

    boolean isMutedChannelUser(String username);

    void kickChannelUser(String channel, String user);

    void muteChannelUser(String channel, String user, boolean mute);

    void muteContact(Contact contact, boolean mute);

    void muteUntrustedChannelUsers(Channel channel, boolean mute);

    void removeAllMissedMessages();

    void removeAllMissedMessages(Contact contact);

    void removeChannel(Channel channel, Runnable onSuccess, Runnable onFailure);

    void removeChannelAdmin(String channel, String user);

    void removeChannelBlock(String channel, String user);

    void removeChannelGag(String channel, String user);

    void removeChannelModerator(String channel, String user);

    void removeChannelTrust(String channel, String user);

    void removeContact(Contact contact);

    boolean removeMissedMessage(Contact contact, HistoryItem message);

    void removeMissedMessageUiInterceptor(MissedMessageInterceptor interceptor);

    List<HistoryItem> removeMissedMessages(Contact contact, List<HistoryItem> messages);

    void requestChannelAdminDetails(Channel channel);

    void requestChannelAlertSettings(Channel channel);

    void requestChannelConnectedUsers(Channel channel);

    void requestChannelDetails(Channel channel);

    void requestContactProfile(Contact contact);

    void resetNewChannelInvites();

    void resetNewContactRequests();

    void saveContacts();

    void saveOutgoingContactInvitation(String code, int count);

    void setChannelAlertSettings(Channel channel, int alerts, Function1<? super Boolean, Unit> onResult);

    void setChannelMasterPassword(Channel channel, String passhash);

    void unblockContact(String name);

    void updateChannel(String name, String description, ChannelType type, boolean setPasswordProtected,
            boolean passwordProtected, String password, ChannelOperationEvents events);
}
