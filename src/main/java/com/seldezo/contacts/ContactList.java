package com.seldezo.contacts;

import com.seldezo.accounts.Account;
import com.seldezo.core.login.LoginResponse;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.history.HistoryItem;
import com.seldezo.util.Bool;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.StateFlow;

import org.json.JSONObject;

/**
 * The contact list of an account.
 */
public interface ContactList {
    Account getAccount();

    /**
     * The username of the list's account: the author name of the account's own messages.
     */
    String getUsername();

    boolean getModified();

    void setContactsModified();

    boolean getAdhocsModified();

    void setAdhocsModified();

    void setAdhocListTimestamp(long timestamp);

    void setNewContactsTimestamp(long timestamp);

    LoginResponse getLastLoginResponse();

    void setLastLoginResponse(LoginResponse response);

    JSONObject getServerConfig();

    long getFeatures();

    boolean isAdmin();

    boolean isOwner();

    boolean isMesh();

    String getFullName();

    String getJobTitle();

    String getCompanyName();

    String getCompanyLogo();

    boolean getTrialNetwork();

    boolean getNetworkIapEligible();

    boolean getNetworkIapOwner();

    boolean getNetworkIapActive();

    String getNetworkIapPurchaseTokenHash();

    void testSetTrialNetworkInfo(boolean trialNetwork, boolean iapEligible, boolean overwriteTestInfo);

    void testSetSubscriptionInfo(boolean iapActive, boolean wasIapActive, String platform, String purchaseTokenHash);

    boolean isMyChannel(String name);

    UserInfo findUserInfo(String name);

    Crosslink getCrosslink(String id);

    void setActive(boolean active);

    int getCount();

    int getUserCount();

    int getChannelCount();

    boolean getContainsChannels();

    boolean getContainsRealUsers();

    List<Contact> getContactsCopy();

    List<Adhoc> getAdhocs();

    void forEachContact(Function1<? super Contact, Unit> action);

    <T> T applyToEachContact(T initial, Function2<? super Contact, ? super T, ? extends T> action);

    Contact findContact(Function1<? super Contact, Boolean> predicate);

    Contact find(Contact contact);

    Contact findById(String id);

    Contact getContact(String name, int type);

    Contact getOrCreateContact(String name, int type);

    User getUser(String name);

    Channel getChannel(String name);

    Channel getChannelOrGroup(String name);

    Channel getChannelOrGroupOrAdhoc(String name);

    boolean add(Contact contact);

    boolean remove(Contact contact);

    boolean hasContacts();

    boolean isChannelBlocked(String name);

    boolean addHiddenContact(Contact contact);

    boolean isContactHidden(Contact contact);

    void applyContactPendingCounter(Contact contact);

    List<User> getMergedNames(List<String> names, List<String> extraNames, int type);

    List<User> getMergedUsers(List<User> users, List<User> extraUsers, int type);

    List<User> getMergedChannelUsers(List<ChannelUser> users, List<ChannelUser> extraUsers, int type);

    List<User> getUsersForProfilePicture(Adhoc adhoc);

    Contact getNextChannel(Contact current);

    Contact getPreviousChannel(Contact current);

    Contact getNextUser(Contact current);

    Contact getPreviousUser(Contact current);

    void resetUsersStatuses(boolean keepOfflineInbox);

    void resetOnSignOut();

    void reset();

    int getMissedMessagesCount();

    StateFlow<Integer> getBadgeCountChanges();

    boolean removeAllMissedMessages(Function2<? super Contact, ? super HistoryItem, Unit> removedCallback);

    List<ChannelInvitationEvent> getIncomingChannelInvitations();

    int getIncomingChannelCount();

    int getNewIncomingChannelCount();

    int getNotificationCount();

    StateFlow<Integer> getChannelInviteChanges();

    StateFlow<Integer> getNewChannelInviteChanges();

    StateFlow<Integer> getNotificationCountChanges();

    boolean resetNewIncomingChannels();

    void clearAllNotifications();

    ChannelInvitationEvent findOnlyIncomingChannel();

    ChannelInvitationEvent findChannelInvitation(String channelName);

    List<ChannelInvitationEvent> extractOutgoingChannels(String userName);

    UserInvitation removeIncomingUser(String userName);

    UserInvitation verifyOutgoingUserInvitationCode(String code, List<UserInvitation> removed);

    boolean isUserDeclined(String userName);

    List<String> getBlockedContactNames();

    boolean isUserBlocked(String userName);

    boolean blockUsers(List<String> users);

    boolean addBlockedChannel(String name);

    boolean blockChannel(String name, boolean fromServer, Bool finished, Bool excess);

    boolean unblockChannel(String name, boolean fromServer, Bool finished);

    boolean isMutedChannelUser(String name);

    boolean muteUser(String user, boolean fromServer, Bool previousValue, Bool finished);

    boolean unmuteUser(String user, boolean fromServer, Bool previousValue);

    SmartRollbackResult smartRollback();
}
