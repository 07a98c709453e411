package com.seldezo.client.contacts;

import com.seldezo.accounts.Account;
import com.seldezo.client.core.ChannelInvitationEventImpl;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactNameUseCase;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.SmartRollbackResult;
import com.seldezo.contacts.User;
import com.seldezo.contacts.UserInfo;
import com.seldezo.contacts.UserInvitation;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.login.LoginResponse;
import com.seldezo.events.ChannelInvitationEvent;
import com.seldezo.history.HistoryItem;
import com.seldezo.network.Protocol;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.Counter;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact list of one account: users, channels, groups and ad hoc conversations, with the
 * blocked, muted and declined users, blocked channels, channel and contact invitations,
 * crosslinks and what the server says about the account itself.
 *
 * <p>The server's contact list and the stored copy have the same JSON form:
 * {@code contact_list} holds the user and channel entries (a channel entry has {@code channel}
 * true, a group entry {@code type} 3), {@code ignore_list} the blocked users, {@code muted} the
 * muted users, {@code declined} the users whose requests were declined,
 * {@code blocked_channels_list} the blocked channels, {@code invite_list} and
 * {@code outgoing_channel_invite_list} the channel invitations,
 * {@code incoming_contact_invite_list} and {@code outgoing_contact_invite_list} the contact
 * invitations, {@code crosslinks}, {@code users} the directory details of other users,
 * {@code my_channel_list} the channels the user owns, {@code settings} the server config, and
 * {@code features}, {@code admin}, {@code owner}, {@code full_name}, {@code job_title},
 * {@code company_name}, {@code company_logo}, {@code trial_network}, {@code ts} and
 * {@code new_contacts_ts} the account's own details. The ad hoc conversations are stored apart as
 * {@code adhocs} with their {@code ts}.
 *
 * <p>Blocks, unblocks and mutes go through "smart" edits: the change shows at once as pending and
 * is kept when the server confirms it, or reverted when it fails or times out.
 */
public class ContactListImpl implements ContactList {

    private static final String KEY_CONTACTS = "contact_list";
    private static final String KEY_BLOCKED = "ignore_list";
    private static final String KEY_MUTED = "muted";
    private static final String KEY_DECLINED = "declined";
    private static final String KEY_BLOCKED_CHANNELS = "blocked_channels_list";
    private static final String KEY_INCOMING_CHANNEL_INVITES = "invite_list";
    private static final String KEY_OUTGOING_CHANNEL_INVITES = "outgoing_channel_invite_list";
    private static final String KEY_INCOMING_CONTACT_INVITES = "incoming_contact_invite_list";
    private static final String KEY_OUTGOING_CONTACT_INVITES = "outgoing_contact_invite_list";
    private static final String KEY_CROSSLINKS = "crosslinks";
    private static final String KEY_USER_INFOS = "users";
    private static final String KEY_MY_CHANNELS = "my_channel_list";
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_FEATURES = "features";
    private static final String KEY_ADMIN = "admin";
    private static final String KEY_OWNER = "owner";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_JOB_TITLE = "job_title";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_COMPANY_LOGO = "company_logo";
    private static final String KEY_TRIAL_NETWORK = "trial_network";
    private static final String KEY_TIMESTAMP = "ts";
    private static final String KEY_NEW_CONTACTS_TIMESTAMP = "new_contacts_ts";
    private static final String KEY_ADHOCS = "adhocs";

    private static final String ECHO_NAME = "echo";
    private static final String OWNER_NAME = "admin";
    private static final String CHATBOT_NAME = "e##";

    /**
     * The blocked channels and muted users lists are capped; adding past the cap drops the oldest.
     */
    private static final int MAX_BLOCKED_CHANNELS = 100;
    private static final int MAX_MUTED_USERS = 100;

    private static volatile Compare contactComparator;

    private final Logger logger;
    private final ContactIdUseCase contactIdUseCase;
    private final DisplayNames displayNames;
    private final Lazy<ContactDependencies> contactDependencies;

    private final List<ContactImpl> contacts = new ArrayList<>();
    private final List<ContactImpl> hiddenContacts = new ArrayList<>();
    private final SmartNames blockedUsers = new SmartNames();
    private final SmartNames mutedUsers = new SmartNames();
    private final SmartNames blockedChannels = new SmartNames();
    private final List<String> declinedUsers = new ArrayList<>();
    private final List<String> myChannels = new ArrayList<>();
    private final List<ChannelInvitationEvent> incomingChannelInvitations = new ArrayList<>();
    private final List<ChannelInvitationEvent> outgoingChannelInvitations = new ArrayList<>();
    private final List<UserInvitation> incomingUserInvitations = new ArrayList<>();
    private final List<UserInvitation> outgoingUserInvitations = new ArrayList<>();
    private final List<Crosslink> crosslinks = new ArrayList<>();
    private final List<UserInfo> userInfos = new ArrayList<>();

    private Account account;
    private JSONObject serverConfig;
    private long features;
    private boolean admin;
    private boolean owner;
    private String fullName;
    private String jobTitle;
    private String companyName;
    private String companyLogo;
    private boolean trialNetwork;
    private boolean networkIapEligible;
    private boolean networkIapOwner;
    private boolean networkIapActive;
    private boolean networkWasIapActive;
    private String networkIapPlatform;
    private String networkIapPurchaseTokenHash;
    private boolean testTrialInfoSet;
    private LoginResponse lastLoginResponse;
    private long buddyListTimestamp;
    private long adhocListTimestamp;
    private long newContactsTimestamp;
    private boolean contactsModified;
    private boolean adhocsModified;
    private boolean active;
    private List<Contact> subscribeSnapshot;

    private final MutableStateFlow<Integer> missedMessagesFlow = StateFlowKt.MutableStateFlow(0);
    private final MutableStateFlow<Integer> channelInviteFlow = StateFlowKt.MutableStateFlow(0);
    private final MutableStateFlow<Integer> newChannelInviteFlow = StateFlowKt.MutableStateFlow(0);

    /**
     * Rolls the missed messages of every contact up into the list's count. A contact changes it while
     * it holds its own lock, so it takes no lock of the list (whose recount takes the contacts' locks);
     * a recount that it asks for runs on another thread, since one in the caller would take the other
     * contacts' locks.
     */
    private final Counter missedCounter = new Counter() {
        @Override
        public void increase() {
            changeMissedCount(1);
        }

        @Override
        public void decrease() {
            changeMissedCount(-1);
        }

        @Override
        public void decrease(int count) {
            changeMissedCount(-count);
        }

        @Override
        public void invalidate() {
            ForkJoinPool.commonPool().execute(ContactListImpl.this::recountMissedMessages);
        }
    };

    public ContactListImpl(Logger logger, ContactIdUseCase contactIdUseCase, DisplayNames displayNames,
            Lazy<ContactDependencies> contactDependencies) {
        this.logger = logger;
        this.contactIdUseCase = contactIdUseCase;
        this.displayNames = displayNames;
        this.contactDependencies = contactDependencies;
    }

    /**
     * A list that belongs to no usable account: it logs nothing and is never loaded.
     */
    public ContactListImpl(ContactNameUseCase contactNames, ContactIdUseCase contactIdUseCase, DisplayNames displayNames,
            Lazy<ContactDependencies> contactDependencies) {
        this(new Logger() {}, contactIdUseCase, displayNames, contactDependencies);
    }

    // ============================================================================================
    // Comparators and reserved names

    /**
     * Orders contacts by type, then by name ignoring case. Either side may also be a contact
     * list item that holds a contact.
     */
    public static Compare getContactComparator() {
        Compare c = contactComparator;
        if (c == null) {
            c = (a, b) -> {
                Contact ca = toContact(a);
                Contact cb = toContact(b);
                int ta = ca == null ? -1 : ca.getType();
                int tb = cb == null ? -1 : cb.getType();
                if (ta != tb) {
                    return ta < tb ? -1 : 1;
                }
                return Contact.compareNames(ca == null ? null : ca.getName(), cb == null ? null : cb.getName());
            };
            contactComparator = c;
        }
        return c;
    }

    private static Contact toContact(Object o) {
        if (o instanceof Contact) {
            return (Contact) o;
        }
        if (o instanceof com.seldezo.contacts.BaseContact) {
            return ((com.seldezo.contacts.BaseContact) o).getContact();
        }
        return null;
    }

    public static boolean isEchoName(String name) {
        return Contact.isSameName(name, ECHO_NAME);
    }

    /**
     * The user who owns a Work network.
     */
    public static boolean isOwnerName(String name) {
        return Contact.isSameName(name, OWNER_NAME);
    }

    /**
     * Names of the built-in bots, which have no history on the server.
     */
    public static boolean isReservedName(String name) {
        return isEchoName(name) || Contact.isSameName(name, CHATBOT_NAME)
                || Contact.isSameName(name, SeldezoNewsBotContact.NEWS_BOT_ID);
    }

    /**
     * Bots can be talked to even where direct messages are not allowed.
     */
    public static boolean isAlwaysAllowed(String name) {
        return isReservedName(name);
    }

    public static boolean listContains(List<User> users, User user) {
        return Algorithms.sortedListFind(getContactComparator(), users, user) != null;
    }

    public static void addToList(List<User> users, User user) {
        Algorithms.sortedListAdd(getContactComparator(), users, user);
    }

    // ============================================================================================
    // Loading and saving

    @Override
    public Account getAccount() {
        return account;
    }

    /**
     * Reads the stored contacts and ad hoc conversations of the account.
     */
    public synchronized void load(JSONObject contactsJson, JSONObject adhocsJson, Account account) {
        this.account = account;
        contacts.clear();
        if (contactsJson != null) {
            readContacts(contactsJson, 0, null, null);
            buddyListTimestamp = contactsJson.optLong(KEY_TIMESTAMP);
            newContactsTimestamp = contactsJson.optLong(KEY_NEW_CONTACTS_TIMESTAMP);
        }
        if (adhocsJson != null) {
            readAdhocs(adhocsJson.optJSONArray(KEY_ADHOCS), null);
            adhocListTimestamp = adhocsJson.optLong(KEY_TIMESTAMP);
        }
        contactsModified = false;
        adhocsModified = false;
        recountMissedMessages();
        updateInvitationCounts();
    }

    /**
     * Applies the contact list the server sent. The lists passed in collect what must be sent
     * back to the server: expired invitations to remove, and the ad hoc conversations that are
     * new in the list. Enterprise accounts and protocol 1 pass null for the edit lists.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized void update(JSONObject json, int version, long timestamp, Account account, int protocolVersion,
            List mute, List unblock, List blockChannels, List unblockChannels, List outgoingChannelInvites,
            List incomingContactInvites, List outgoingContactInvites, List<Adhoc> addedAdhocs) {
        this.account = account;
        if (json == null) {
            return;
        }
        List<ContactImpl> old = new ArrayList<>(contacts);
        contacts.clear();
        readContacts(json, protocolVersion, old, addedAdhocs);
        for (ContactImpl c : old) {
            if (c.getType() == 4 && find(c) == null) {
                Algorithms.sortedListAdd(getContactComparator(), contacts, c);
            }
        }
        readAdhocs(json.optJSONArray(KEY_ADHOCS), addedAdhocs);
        // Contacts with a pending add are the user's own edits the server does not know of yet.
        for (ContactImpl c : old) {
            if (c.isSmartAdd() && find(c) == null) {
                Algorithms.sortedListAdd(getContactComparator(), contacts, c);
            }
        }
        if (outgoingChannelInvites != null) {
            removeOld(outgoingChannelInvitations, outgoingChannelInvites);
            removeOld(incomingChannelInvitations, outgoingChannelInvites);
        }
        if (incomingContactInvites != null) {
            removeOldUserInvitations(incomingUserInvitations, incomingContactInvites);
        }
        if (outgoingContactInvites != null) {
            removeOldUserInvitations(outgoingUserInvitations, outgoingContactInvites);
        }
        buddyListTimestamp = timestamp > 0 ? timestamp : json.optLong(KEY_TIMESTAMP, buddyListTimestamp);
        if (json.has(KEY_NEW_CONTACTS_TIMESTAMP)) {
            newContactsTimestamp = json.optLong(KEY_NEW_CONTACTS_TIMESTAMP);
        }
        recountMissedMessages();
        updateInvitationCounts();
        save();
    }

    private void readContacts(JSONObject json, int protocolVersion, List<ContactImpl> old, List<Adhoc> addedAdhocs) {
        JSONArray list = json.optJSONArray(KEY_CONTACTS);
        ContactDependencies deps = contactDependencies.get();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                ContactImpl c = readContact(deps, list.optJSONObject(i));
                if (c == null) {
                    continue;
                }
                // A contact already listed keeps its state: status, missed messages and profile.
                ContactImpl existing = old == null ? null : Algorithms.sortedListFind(getContactComparator(), old, c);
                if (existing != null) {
                    existing.copyHistoryTo(c);
                    existing.copyStatus(c);
                    c.transferChange(existing);
                }
                c.setMissedCounter(missedCounter);
                Algorithms.sortedListAdd(getContactComparator(), contacts, c);
            }
        }
        blockedUsers.read(json.optJSONArray(KEY_BLOCKED));
        mutedUsers.read(json.optJSONArray(KEY_MUTED));
        blockedChannels.read(json.optJSONArray(KEY_BLOCKED_CHANNELS));
        readNames(json.optJSONArray(KEY_DECLINED), declinedUsers);
        readNames(json.optJSONArray(KEY_MY_CHANNELS), myChannels);
        readChannelInvitations(json.optJSONArray(KEY_INCOMING_CHANNEL_INVITES), false, incomingChannelInvitations);
        readChannelInvitations(json.optJSONArray(KEY_OUTGOING_CHANNEL_INVITES), true, outgoingChannelInvitations);
        readUserInvitations(json.optJSONArray(KEY_INCOMING_CONTACT_INVITES), true, incomingUserInvitations);
        readUserInvitations(json.optJSONArray(KEY_OUTGOING_CONTACT_INVITES), false, outgoingUserInvitations);
        crosslinks.clear();
        JSONArray links = json.optJSONArray(KEY_CROSSLINKS);
        if (links != null) {
            for (int i = 0; i < links.length(); i++) {
                CrosslinkImpl link = CrosslinkImpl.fromJson(links.optJSONObject(i));
                if (link != null) {
                    Algorithms.sortedListAdd(CrosslinkImpl.getComparator(), crosslinks, link);
                }
            }
        }
        userInfos.clear();
        JSONArray infos = json.optJSONArray(KEY_USER_INFOS);
        if (infos != null) {
            for (int i = 0; i < infos.length(); i++) {
                UserInfo info = UserInfoImpl.fromJson(infos.optJSONObject(i));
                if (info != null) {
                    userInfos.add(info);
                }
            }
        }
        serverConfig = json.optJSONObject(KEY_SETTINGS);
        features = json.optLong(KEY_FEATURES);
        admin = json.optBoolean(KEY_ADMIN);
        owner = json.optBoolean(KEY_OWNER);
        fullName = Utils.emptyToNull(json.optString(KEY_FULL_NAME));
        jobTitle = Utils.emptyToNull(json.optString(KEY_JOB_TITLE));
        companyName = Utils.emptyToNull(json.optString(KEY_COMPANY_NAME));
        companyLogo = Utils.emptyToNull(json.optString(KEY_COMPANY_LOGO));
        trialNetwork = json.optBoolean(KEY_TRIAL_NETWORK);
        networkIapEligible = json.optBoolean(Protocol.networkIsIapEligible);
        networkIapOwner = json.optBoolean(Protocol.networkIsIapOwner);
        networkIapActive = json.optBoolean(Protocol.networkIsIapActive);
        networkWasIapActive = json.optBoolean(Protocol.networkWasIapActive);
        networkIapPlatform = Utils.emptyToNull(json.optString(Protocol.networkIapPlatform));
        networkIapPurchaseTokenHash = Utils.emptyToNull(json.optString(Protocol.networkIapTransactionHash));
    }

    /**
     * A user entry has a name; a channel entry also has {@code channel} true, a group entry type
     * 3.
     */
    private static ContactImpl readContact(ContactDependencies deps, JSONObject o) {
        if (o == null) {
            return null;
        }
        String name = o.optString("name");
        if (Utils.isEmpty(name)) {
            return null;
        }
        int type = o.optInt("type", o.optBoolean("channel") ? 1 : 0);
        if (type == 1 || type == 3) {
            ChannelImpl c = type == 3 ? new GroupChannel(deps, name) : ChannelImpl.fromJson(deps, o);
            if (c == null) {
                return null;
            }
            if (type == 3) {
                c.setOwner(o.optString("owner"));
                c.setDescription(o.optString("description"));
            }
            c.setFullName(o.optString("full_name"));
            c.setEnabled(o.optBoolean("connected", true));
            if (o.has("passwordonlyhash")) {
                c.setMasterPassword(o.optString("passwordonlyhash"));
            }
            c.setImages(o.optBoolean("images", true));
            c.setTexts(o.optBoolean("allow_text_messages", true));
            c.setIgnoreUntrusted(o.optBoolean("ignore_untrusted"));
            return c;
        }
        if (type != 0) {
            return null;
        }
        UserImpl u = new UserImpl(deps, name, o.optString("full_name"));
        u.setAuthorized(!o.optBoolean("awaiting_auth"));
        String title = o.optString("job_title");
        if (!Utils.isEmpty(title)) {
            u.setTitle(title);
        }
        JSONArray tags = o.optJSONArray("tags");
        if (tags != null) {
            u.setTags(tags);
        }
        return u;
    }

    private void readAdhocs(JSONArray list, List<Adhoc> added) {
        if (list == null) {
            return;
        }
        ContactDependencies deps = contactDependencies.get();
        for (int i = 0; i < list.length(); i++) {
            AdhocImpl adhoc = AdhocImpl.createFromJson(deps, list.optJSONObject(i));
            if (adhoc == null) {
                continue;
            }
            ContactImpl existing = Algorithms.sortedListFind(getContactComparator(), contacts, adhoc);
            if (existing != null) {
                existing.copyHistoryTo(adhoc);
                existing.copyStatus(adhoc);
                contacts.remove(existing);
            } else if (added != null) {
                added.add(adhoc);
            }
            adhoc.setMissedCounter(missedCounter);
            Algorithms.sortedListAdd(getContactComparator(), contacts, adhoc);
        }
    }

    private static void readNames(JSONArray list, List<String> names) {
        names.clear();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                String name = list.optString(i);
                if (!Utils.isEmpty(name)) {
                    Algorithms.sortedListAdd(StringHelper.getIgnoreCaseComparator(), names, name);
                }
            }
        }
    }

    private static void readChannelInvitations(JSONArray list, boolean outgoing, List<ChannelInvitationEvent> out) {
        out.clear();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                ChannelInvitationEvent e = ChannelInvitationEventImpl.fromJson(list.optJSONObject(i), outgoing);
                if (e != null) {
                    out.add(e);
                }
            }
        }
    }

    private static void readUserInvitations(JSONArray list, boolean incoming, List<UserInvitation> out) {
        out.clear();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                UserInvitation inv = UserInvitation.fromJson(list.optJSONObject(i), incoming);
                if (inv != null) {
                    out.add(inv);
                }
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void removeOld(List<ChannelInvitationEvent> list, List removed) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isOld()) {
                removed.add(list.remove(i));
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void removeOldUserInvitations(List<UserInvitation> list, List removed) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).isOld()) {
                removed.add(list.remove(i));
            }
        }
    }

    /**
     * The stored form of the list, ad hoc conversations aside.
     */
    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (ContactImpl c : contacts) {
                if (c.getType() != 4 && c.getShouldSave()) {
                    JSONObject o = c.toJson();
                    if (c.getType() == 3) {
                        o.put("type", 3);
                    }
                    list.put(o);
                }
            }
            json.put(KEY_CONTACTS, list);
            json.put(KEY_BLOCKED, blockedUsers.toJson());
            json.put(KEY_MUTED, mutedUsers.toJson());
            json.put(KEY_BLOCKED_CHANNELS, blockedChannels.toJson());
            json.put(KEY_DECLINED, new JSONArray(declinedUsers));
            json.put(KEY_MY_CHANNELS, new JSONArray(myChannels));
            json.put(KEY_INCOMING_CHANNEL_INVITES, channelInvitationsToJson(incomingChannelInvitations));
            json.put(KEY_OUTGOING_CHANNEL_INVITES, channelInvitationsToJson(outgoingChannelInvitations));
            json.put(KEY_INCOMING_CONTACT_INVITES, userInvitationsToJson(incomingUserInvitations));
            json.put(KEY_OUTGOING_CONTACT_INVITES, userInvitationsToJson(outgoingUserInvitations));
            JSONArray links = new JSONArray();
            for (Crosslink link : crosslinks) {
                links.put(link.toJson());
            }
            json.put(KEY_CROSSLINKS, links);
            JSONArray infos = new JSONArray();
            for (UserInfo info : userInfos) {
                infos.put(new JSONObject().put("name", info.getName()).put("full_name", Utils.nullToEmpty(info.getFullName()))
                        .put("job_title", Utils.nullToEmpty(info.getJobTitle())));
            }
            json.put(KEY_USER_INFOS, infos);
            if (serverConfig != null) {
                json.put(KEY_SETTINGS, serverConfig);
            }
            json.put(KEY_FEATURES, features);
            json.put(KEY_ADMIN, admin);
            json.put(KEY_OWNER, owner);
            json.put(KEY_FULL_NAME, Utils.nullToEmpty(fullName));
            json.put(KEY_JOB_TITLE, Utils.nullToEmpty(jobTitle));
            json.put(KEY_COMPANY_NAME, Utils.nullToEmpty(companyName));
            json.put(KEY_COMPANY_LOGO, Utils.nullToEmpty(companyLogo));
            json.put(KEY_TRIAL_NETWORK, trialNetwork);
            json.put(Protocol.networkIsIapEligible, networkIapEligible);
            json.put(Protocol.networkIsIapOwner, networkIapOwner);
            json.put(Protocol.networkIsIapActive, networkIapActive);
            json.put(Protocol.networkWasIapActive, networkWasIapActive);
            json.put(Protocol.networkIapPlatform, Utils.nullToEmpty(networkIapPlatform));
            json.put(Protocol.networkIapTransactionHash, Utils.nullToEmpty(networkIapPurchaseTokenHash));
            json.put(KEY_TIMESTAMP, buddyListTimestamp);
            json.put(KEY_NEW_CONTACTS_TIMESTAMP, newContactsTimestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * The stored form of the ad hoc conversations.
     */
    public synchronized JSONObject adhocsToJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            for (ContactImpl c : contacts) {
                if (c.getType() == 4) {
                    list.put(c.toJson());
                }
            }
            json.put(KEY_ADHOCS, list);
            json.put(KEY_TIMESTAMP, adhocListTimestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Stores the list with its account and clears the modified flags.
     */
    public synchronized void save() {
        Account a = account;
        if (a == null || !a.getValid()) {
            return;
        }
        a.setContacts(toJson());
        a.setAdhocs(adhocsToJson());
        contactsModified = false;
        adhocsModified = false;
    }

    private static JSONArray channelInvitationsToJson(List<ChannelInvitationEvent> list) {
        JSONArray a = new JSONArray();
        for (ChannelInvitationEvent e : list) {
            a.put(e.toJson());
        }
        return a;
    }

    private static JSONArray userInvitationsToJson(List<UserInvitation> list) {
        JSONArray a = new JSONArray();
        for (UserInvitation u : list) {
            a.put(u.toJson());
        }
        return a;
    }

    @Override
    public synchronized boolean getModified() {
        return contactsModified || adhocsModified;
    }

    public synchronized boolean getContactsModified() {
        return contactsModified;
    }

    @Override
    public synchronized void setContactsModified() {
        contactsModified = true;
    }

    @Override
    public synchronized boolean getAdhocsModified() {
        return adhocsModified;
    }

    @Override
    public synchronized void setAdhocsModified() {
        adhocsModified = true;
    }

    public synchronized long getBuddyListTimestamp() {
        return buddyListTimestamp;
    }

    public synchronized long getAdhocListTimestamp() {
        return adhocListTimestamp;
    }

    @Override
    public synchronized void setAdhocListTimestamp(long timestamp) {
        adhocListTimestamp = timestamp;
    }

    @Override
    public synchronized void setNewContactsTimestamp(long timestamp) {
        newContactsTimestamp = timestamp;
        contactsModified = true;
    }

    @Override
    public synchronized LoginResponse getLastLoginResponse() {
        return lastLoginResponse;
    }

    @Override
    public synchronized void setLastLoginResponse(LoginResponse response) {
        lastLoginResponse = response;
    }

    // ============================================================================================
    // What the server says about the account

    @Override
    public JSONObject getServerConfig() {
        return serverConfig;
    }

    @Override
    public long getFeatures() {
        return features;
    }

    @Override
    public boolean isAdmin() {
        return admin;
    }

    @Override
    public boolean isOwner() {
        return owner;
    }

    @Override
    public boolean isMesh() {
        Account a = account;
        return a != null && a.getMesh();
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getJobTitle() {
        // No job title reads as an empty one.
        return Utils.nullToEmpty(jobTitle);
    }

    @Override
    public String getCompanyName() {
        return companyName;
    }

    @Override
    public String getCompanyLogo() {
        return companyLogo;
    }

    @Override
    public String getUsername() {
        Account a = account;
        return a != null ? a.getUsername() : null;
    }

    @Override
    public boolean getTrialNetwork() {
        return trialNetwork;
    }

    @Override
    public boolean getNetworkIapEligible() {
        return networkIapEligible;
    }

    @Override
    public boolean getNetworkIapOwner() {
        return networkIapOwner;
    }

    @Override
    public boolean getNetworkIapActive() {
        return networkIapActive;
    }

    @Override
    public String getNetworkIapPurchaseTokenHash() {
        return networkIapPurchaseTokenHash;
    }

    /**
     * Debug menu: sets the trial state of the network. Unless overwriteTestInfo is true, trial info
     * already set by an earlier test call is kept.
     */
    @Override
    public synchronized void testSetTrialNetworkInfo(boolean trialNetwork, boolean iapEligible, boolean overwriteTestInfo) {
        if (testTrialInfoSet && !overwriteTestInfo) {
            return;
        }
        this.trialNetwork = trialNetwork;
        this.networkIapEligible = iapEligible;
        testTrialInfoSet = true;
    }

    /**
     * Debug menu: sets the in-app subscription state of the network.
     */
    @Override
    public synchronized void testSetSubscriptionInfo(boolean iapActive, boolean wasIapActive, String platform, String purchaseTokenHash) {
        networkIapActive = iapActive;
        networkWasIapActive = wasIapActive;
        networkIapOwner = iapActive;
        networkIapPlatform = platform;
        networkIapPurchaseTokenHash = purchaseTokenHash;
    }

    @Override
    public synchronized boolean isMyChannel(String name) {
        return Algorithms.sortedListFind(StringHelper.getIgnoreCaseComparator(), myChannels, name) != null;
    }

    @Override
    public synchronized UserInfo findUserInfo(String name) {
        for (UserInfo info : userInfos) {
            if (Contact.isSameName(info.getName(), name)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public synchronized Crosslink getCrosslink(String id) {
        return Algorithms.sortedListFind(CrosslinkImpl.getComparator(), crosslinks, id);
    }

    /**
     * Makes the list the one of the current account, or not.
     */
    @Override
    public synchronized void setActive(boolean active) {
        this.active = active;
        if (!active) {
            subscribeSnapshot = null;
        }
    }

    public synchronized boolean isActive() {
        return active;
    }

    // ============================================================================================
    // Contacts

    @Override
    public synchronized int getCount() {
        return contacts.size();
    }

    public synchronized int size() {
        return contacts.size();
    }

    public synchronized boolean isEmpty() {
        return contacts.isEmpty();
    }

    @Override
    public synchronized boolean hasContacts() {
        return !contacts.isEmpty();
    }

    @Override
    public synchronized int getUserCount() {
        return countType(0);
    }

    @Override
    public synchronized int getChannelCount() {
        return countType(1) + countType(3);
    }

    private int countType(int type) {
        int n = 0;
        for (ContactImpl c : contacts) {
            if (c.getType() == type && c.getShouldDisplay()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public synchronized boolean getContainsChannels() {
        return getChannelCount() > 0;
    }

    /**
     * Users other than the built-in bots.
     */
    @Override
    public synchronized boolean getContainsRealUsers() {
        for (ContactImpl c : contacts) {
            if (c.getType() == 0 && c.getShouldDisplay() && !isReservedName(c.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized List<Contact> getContactsCopy() {
        return new ArrayList<Contact>(contacts);
    }

    @Override
    public synchronized List<Adhoc> getAdhocs() {
        List<Adhoc> list = new ArrayList<>();
        for (ContactImpl c : contacts) {
            if (c instanceof Adhoc && c.getShouldDisplay()) {
                list.add((Adhoc) c);
            }
        }
        return list;
    }

    @Override
    public void forEachContact(Function1<? super Contact, Unit> action) {
        for (Contact c : getContactsCopy()) {
            action.invoke(c);
        }
    }

    /**
     * Passes each contact with the result so far and returns the last result.
     */
    @Override
    public <T> T applyToEachContact(T initial, Function2<? super Contact, ? super T, ? extends T> action) {
        T result = initial;
        for (Contact c : getContactsCopy()) {
            result = action.invoke(c, result);
        }
        return result;
    }

    @Override
    public Contact findContact(Function1<? super Contact, Boolean> predicate) {
        for (Contact c : getContactsCopy()) {
            if (Boolean.TRUE.equals(predicate.invoke(c))) {
                return c;
            }
        }
        return null;
    }

    /**
     * The listed instance of the contact; with includeHidden the hidden contacts are searched too.
     */
    public synchronized ContactImpl findContact(Contact contact, boolean includeHidden) {
        if (contact == null) {
            return null;
        }
        ContactImpl c = Algorithms.sortedListFind(getContactComparator(), contacts, contact);
        if (c == null && includeHidden) {
            c = Algorithms.sortedListFind(getContactComparator(), hiddenContacts, contact);
        }
        return c;
    }

    public ContactImpl findMatching(Contact contact, boolean includeHidden) {
        return findContact(contact, includeHidden);
    }

    @Override
    public Contact find(Contact contact) {
        return findContact(contact, false);
    }

    @Override
    public synchronized Contact findById(String id) {
        if (Utils.isEmpty(id)) {
            return null;
        }
        for (ContactImpl c : contacts) {
            if (c.isSame(id)) {
                return c;
            }
        }
        for (ContactImpl c : hiddenContacts) {
            if (c.isSame(id)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public synchronized ContactImpl getContact(String name, int type) {
        if (Utils.isEmpty(name)) {
            return null;
        }
        for (ContactImpl c : contacts) {
            if (c.isSame(type, name)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The contact with that name and type, or a new contact object that is not in the list.
     */
    @Override
    public synchronized Contact getOrCreateContact(String name, int type) {
        ContactImpl c = getContact(name, type);
        if (c != null) {
            return c;
        }
        ContactDependencies deps = contactDependencies.get();
        switch (type) {
            case 1:
                c = new ChannelImpl(deps, name);
                break;
            case 3:
                c = new GroupChannel(deps, name);
                break;
            case 4:
                c = new AdhocImpl(deps, name);
                break;
            default:
                c = new UserImpl(deps, name);
                break;
        }
        c.setInList(false);
        return c;
    }

    @Override
    public UserImpl getUser(String name) {
        return (UserImpl) getContact(name, 0);
    }

    @Override
    public ChannelImpl getChannel(String name) {
        return (ChannelImpl) getContact(name, 1);
    }

    @Override
    public ChannelImpl getChannelOrGroup(String name) {
        ChannelImpl c = getChannel(name);
        return c != null ? c : (ChannelImpl) getContact(name, 3);
    }

    @Override
    public ChannelImpl getChannelOrGroupOrAdhoc(String name) {
        ChannelImpl c = getChannelOrGroup(name);
        return c != null ? c : (ChannelImpl) getContact(name, 4);
    }

    /**
     * Adds the contact unless it is already listed.
     */
    @Override
    public synchronized boolean add(Contact contact) {
        if (contact == null || Algorithms.sortedListFind(getContactComparator(), contacts, contact) != null) {
            return false;
        }
        ContactImpl c = (ContactImpl) contact;
        c.setInList(true);
        c.setMissedCounter(missedCounter);
        Algorithms.sortedListAdd(getContactComparator(), contacts, c);
        if (c.getType() == 4) {
            adhocsModified = true;
        } else {
            contactsModified = true;
        }
        recountMissedMessages();
        return true;
    }

    @Override
    public synchronized boolean remove(Contact contact) {
        ContactImpl removed = contact == null ? null : Algorithms.sortedListRemove(getContactComparator(), contacts, contact);
        if (removed == null) {
            return false;
        }
        if (removed.getType() == 4) {
            adhocsModified = true;
        } else {
            contactsModified = true;
        }
        removed.setMissedCounter(null);
        recountMissedMessages();
        return true;
    }

    /**
     * Keeps a contact that the list does not show, such as the news bot, so it can be found by id.
     */
    @Override
    public synchronized boolean addHiddenContact(Contact contact) {
        if (!(contact instanceof ContactImpl) || Algorithms.sortedListFind(getContactComparator(), hiddenContacts, contact) != null) {
            return false;
        }
        Algorithms.sortedListAdd(getContactComparator(), hiddenContacts, (ContactImpl) contact);
        return true;
    }

    @Override
    public synchronized boolean isContactHidden(Contact contact) {
        return contact != null && Algorithms.sortedListFind(getContactComparator(), hiddenContacts, contact) != null;
    }

    /**
     * Lets the contact's missed messages count in the list's total.
     */
    @Override
    public void applyContactPendingCounter(Contact contact) {
        if (contact != null) {
            contact.setMissedCounter(missedCounter);
            recountMissedMessages();
        }
    }

    /**
     * User objects for the names: the listed user, or a new one that is not in the list. The
     * extra names are added after them.
     */
    @Override
    public List<User> getMergedNames(List<String> names, List<String> extraNames, int type) {
        List<User> result = new ArrayList<>();
        ContactDependencies deps = contactDependencies.get();
        for (List<String> list : new List[] {names, extraNames}) {
            if (list == null) {
                continue;
            }
            for (String name : list) {
                if (Utils.isEmpty(name)) {
                    continue;
                }
                UserImpl u = getUser(name);
                if (u == null) {
                    u = new UserImpl(deps, name);
                    u.setInList(false);
                }
                if (!listContains(result, u)) {
                    addToList(result, u);
                }
            }
        }
        return result;
    }

    /**
     * User objects for group members: the listed user where there is one, else the given user.
     * The extra users are added after them.
     */
    @Override
    public List<User> getMergedUsers(List<User> users, List<User> extraUsers, int type) {
        List<User> result = new ArrayList<>();
        for (List<User> list : new List[] {users, extraUsers}) {
            if (list == null) {
                continue;
            }
            for (User user : list) {
                if (user == null || Utils.isEmpty(user.getName())) {
                    continue;
                }
                User u = getUser(user.getName());
                if (u == null) {
                    u = user;
                }
                if (!listContains(result, u)) {
                    addToList(result, u);
                }
            }
        }
        return result;
    }

    /**
     * User objects for channel users, each holding its channel user: a copy of the listed user, or
     * a new one that is not in the list. The extra users are added after them.
     */
    @Override
    public List<User> getMergedChannelUsers(List<ChannelUser> users, List<ChannelUser> extraUsers, int type) {
        List<User> result = new ArrayList<>();
        ContactDependencies deps = contactDependencies.get();
        for (List<ChannelUser> list : new List[] {users, extraUsers}) {
            if (list == null) {
                continue;
            }
            for (ChannelUser channelUser : list) {
                String name = channelUser == null ? null : channelUser.getName();
                if (Utils.isEmpty(name)) {
                    continue;
                }
                UserImpl listed = getUser(name);
                UserImpl u;
                if (listed != null) {
                    u = (UserImpl) listed.clone();
                } else {
                    u = new UserImpl(deps, name, channelUser.getFullName());
                    u.setInList(false);
                }
                if (channelUser instanceof ChannelUserImpl) {
                    u.setChannelUser((ChannelUserImpl) channelUser);
                }
                if (!listContains(result, u)) {
                    addToList(result, u);
                }
            }
        }
        return result;
    }

    /**
     * New user objects for the adhoc's participants, or its subscribers when it has none, for its
     * tiled picture. Users that are in the list are marked so and keep their full names.
     */
    @Override
    public List<User> getUsersForProfilePicture(Adhoc adhoc) {
        List<User> result = new ArrayList<>();
        List<String> names = adhoc == null ? null : adhoc.getParticipants();
        if (names == null && adhoc != null) {
            names = adhoc.getSubscribers();
        }
        if (names == null) {
            return result;
        }
        ContactDependencies deps = contactDependencies.get();
        for (String name : names) {
            if (Utils.isEmpty(name)) {
                continue;
            }
            UserImpl listed = getUser(name);
            UserImpl u = new UserImpl(deps, name, listed != null ? listed.getFullName() : null);
            u.setInList(listed != null);
            if (!listContains(result, u)) {
                addToList(result, u);
            }
        }
        return result;
    }

    private Contact adjacent(Contact current, int direction, int... types) {
        List<ContactImpl> list = new ArrayList<>();
        synchronized (this) {
            for (ContactImpl c : contacts) {
                for (int t : types) {
                    if (c.getType() == t && c.getShouldDisplay() && c.getCanSelect()) {
                        list.add(c);
                    }
                }
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        int index = current == null ? -1 : Algorithms.sortedListFindIndex(getContactComparator(), list, current);
        if (index < 0) {
            return list.get(direction > 0 ? 0 : list.size() - 1);
        }
        index = (index + direction + list.size()) % list.size();
        return list.get(index);
    }

    @Override
    public Contact getNextChannel(Contact current) {
        return adjacent(current, 1, 1, 3, 4);
    }

    @Override
    public Contact getPreviousChannel(Contact current) {
        return adjacent(current, -1, 1, 3, 4);
    }

    @Override
    public Contact getNextUser(Contact current) {
        return adjacent(current, 1, 0);
    }

    @Override
    public Contact getPreviousUser(Contact current) {
        return adjacent(current, -1, 0);
    }

    /**
     * Channels whose resubscribe wait is over; null when there are none. needsMoreTime is set when
     * a channel still waits.
     */
    public synchronized List<Contact> getContactsToResubscribe(Bool needsMoreTime) {
        List<Contact> result = null;
        for (ContactImpl c : contacts) {
            if (c instanceof ChannelImpl && c.getStatus() == 6) {
                ChannelImpl channel = (ChannelImpl) c;
                if (channel.getResubscribeDelay() > 0) {
                    if (needsMoreTime != null) {
                        needsMoreTime.set(true);
                    }
                } else {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add(c);
                }
            }
        }
        return result;
    }

    /**
     * The statuses kept from before the contacts were last listed, to show until fresh ones come.
     */
    public synchronized List<JSONObject> collectCachedStatuses() {
        List<JSONObject> result = new ArrayList<>();
        for (ContactImpl c : contacts) {
            if (c.getLastAppliedStatusTs() == 0 && c.getCachedStatusJson() != null) {
                result.add(c.getCachedStatusJson());
            }
        }
        return result;
    }

    /**
     * True when a named contact has no up-to-date profile yet; its profile is then asked for
     * again.
     */
    public synchronized boolean checkForUnknownProfiles(List<String> names) {
        boolean unknown = false;
        if (names != null) {
            for (String name : names) {
                for (ContactImpl c : contacts) {
                    if (Contact.isSameName(c.getName(), name) && c.getCanHaveProfile() && !c.isProfileUpToDate()) {
                        c.setLatestProfileTimestamp(0);
                        unknown = true;
                    }
                }
            }
        }
        return unknown;
    }

    /**
     * Remembers the listed contacts, so the subscribe changes can be found after an update.
     */
    public synchronized void prepareAdvancedSubscribe() {
        subscribeSnapshot = new ArrayList<Contact>(contacts);
    }

    public synchronized void getSubscribeChanges(List<Contact> added, List<Contact> removed) {
        List<Contact> before = subscribeSnapshot != null ? subscribeSnapshot : new ArrayList<Contact>();
        for (ContactImpl c : contacts) {
            if (Algorithms.unsortedListFind(getContactComparator(), before, c) == null) {
                added.add(c);
            }
        }
        for (Contact c : before) {
            if (Algorithms.sortedListFind(getContactComparator(), contacts, c) == null) {
                removed.add(c);
            }
        }
        subscribeSnapshot = null;
    }

    @Override
    public synchronized void resetUsersStatuses(boolean keepOfflineInbox) {
        for (ContactImpl c : contacts) {
            c.resetStatus(keepOfflineInbox);
        }
    }

    /**
     * Drops what lasts only while signed in: pending edits, subscribe state and channel users.
     */
    @Override
    public synchronized void resetOnSignOut() {
        smartRollback();
        subscribeSnapshot = null;
        for (ContactImpl c : contacts) {
            if (c instanceof ChannelImpl) {
                ((ChannelImpl) c).setOnlineUsers(Collections.<ChannelUser>emptyList());
            }
        }
    }

    /**
     * Forgets everything, for an account that is signed out of for good.
     */
    @Override
    public synchronized void reset() {
        contacts.clear();
        hiddenContacts.clear();
        blockedUsers.clear();
        mutedUsers.clear();
        blockedChannels.clear();
        declinedUsers.clear();
        myChannels.clear();
        incomingChannelInvitations.clear();
        outgoingChannelInvitations.clear();
        incomingUserInvitations.clear();
        outgoingUserInvitations.clear();
        crosslinks.clear();
        userInfos.clear();
        serverConfig = null;
        features = 0;
        admin = false;
        owner = false;
        fullName = null;
        jobTitle = null;
        companyName = null;
        companyLogo = null;
        trialNetwork = false;
        networkIapEligible = false;
        networkIapOwner = false;
        networkIapActive = false;
        networkWasIapActive = false;
        networkIapPlatform = null;
        networkIapPurchaseTokenHash = null;
        testTrialInfoSet = false;
        lastLoginResponse = null;
        buddyListTimestamp = 0;
        adhocListTimestamp = 0;
        newContactsTimestamp = 0;
        contactsModified = false;
        adhocsModified = false;
        subscribeSnapshot = null;
        recountMissedMessages();
        updateInvitationCounts();
    }

    /**
     * After the history closed, the missed and pending items it held are gone from the contacts.
     */
    public void refresh() {
        for (Contact c : getContactsCopy()) {
            c.removeAllMissedMessages(null);
            c.resetPendingHistoryItems();
        }
        recountMissedMessages();
    }

    // ============================================================================================
    // Missed messages

    @Override
    public int getMissedMessagesCount() {
        return missedMessagesFlow.getValue();
    }

    @Override
    public StateFlow<Integer> getBadgeCountChanges() {
        return missedMessagesFlow;
    }

    /**
     * Removes the missed messages of every contact; true when any were removed.
     */
    @Override
    public boolean removeAllMissedMessages(Function2<? super Contact, ? super HistoryItem, Unit> removedCallback) {
        boolean removed = false;
        for (Contact c : getContactsCopy()) {
            removed |= c.removeAllMissedMessages(removedCallback);
        }
        recountMissedMessages();
        return removed;
    }

    private void changeMissedCount(int delta) {
        StateFlowKt.update(missedMessagesFlow, count -> Math.max(0, count + delta));
    }

    /**
     * Counts the contacts' missed messages; again when a contact changed the count meanwhile.
     */
    private synchronized void recountMissedMessages() {
        Integer was;
        int n;
        do {
            was = missedMessagesFlow.getValue();
            n = 0;
            for (ContactImpl c : contacts) {
                n += c.getMissedMessagesCount();
            }
        } while (!missedMessagesFlow.compareAndSet(was, n));
    }

    // ============================================================================================
    // Channel invitations

    @Override
    public synchronized List<ChannelInvitationEvent> getIncomingChannelInvitations() {
        return new ArrayList<>(incomingChannelInvitations);
    }

    @Override
    public synchronized int getIncomingChannelCount() {
        return incomingChannelInvitations.size();
    }

    @Override
    public synchronized int getNewIncomingChannelCount() {
        int n = 0;
        for (ChannelInvitationEvent e : incomingChannelInvitations) {
            if (e.isNew()) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getNotificationCount() {
        return getNewIncomingChannelCount();
    }

    @Override
    public StateFlow<Integer> getChannelInviteChanges() {
        return channelInviteFlow;
    }

    @Override
    public StateFlow<Integer> getNewChannelInviteChanges() {
        return newChannelInviteFlow;
    }

    @Override
    public StateFlow<Integer> getNotificationCountChanges() {
        return newChannelInviteFlow;
    }

    /**
     * Marks every incoming invitation as seen; true when any was new.
     */
    @Override
    public synchronized boolean resetNewIncomingChannels() {
        boolean changed = false;
        for (ChannelInvitationEvent e : incomingChannelInvitations) {
            if (e.isNew()) {
                e.setNew(false);
                changed = true;
            }
        }
        updateInvitationCounts();
        return changed;
    }

    @Override
    public void clearAllNotifications() {
        resetNewIncomingChannels();
    }

    /**
     * The only incoming invitation, or null when there are none or several.
     */
    @Override
    public synchronized ChannelInvitationEvent findOnlyIncomingChannel() {
        return incomingChannelInvitations.size() == 1 ? incomingChannelInvitations.get(0) : null;
    }

    @Override
    public synchronized ChannelInvitationEvent findChannelInvitation(String channelName) {
        for (ChannelInvitationEvent e : incomingChannelInvitations) {
            if (Contact.isSameName(e.getChannelName(), channelName)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Records an invitation to a channel that is not in the list yet. An older invitation to the
     * same channel goes into replaced, to be removed on the server. Null when the channel is
     * listed or the invitation is known.
     */
    public synchronized ChannelInvitationEvent addChannelInvitation(String channelName, String userName, String passwordHash,
            List<ChannelInvitationEvent> replaced) {
        if (Utils.isEmpty(channelName) || getChannelOrGroup(channelName) != null) {
            return null;
        }
        ChannelInvitationEvent old = findChannelInvitation(channelName);
        if (old != null) {
            if (Contact.isSameName(old.getUserName(), userName)) {
                return null;
            }
            incomingChannelInvitations.remove(old);
            if (replaced != null) {
                replaced.add(old);
            }
        }
        ChannelInvitationEventImpl e = new ChannelInvitationEventImpl(channelName, passwordHash, userName,
                com.seldezo.util.TimeHelper.getSystemTime(), false);
        e.setNew(true);
        incomingChannelInvitations.add(e);
        contactsModified = true;
        updateInvitationCounts();
        return e;
    }

    /**
     * Removes and returns the incoming invitation to the channel.
     */
    public synchronized ChannelInvitationEvent takeChannelInvitation(String channelName) {
        ChannelInvitationEvent e = findChannelInvitation(channelName);
        if (e != null) {
            incomingChannelInvitations.remove(e);
            contactsModified = true;
            updateInvitationCounts();
        }
        return e;
    }

    /**
     * Records invitations to the channel for the users; returns the ones to send, or null when
     * there are none. Earlier invitations of the same users to the channel go into replaced.
     */
    public synchronized List<ChannelInvitationEvent> addOutgoingChannelInvitations(Channel channel, List<String> users,
            List<ChannelInvitationEvent> replaced) {
        if (channel == null || users == null || users.isEmpty()) {
            return null;
        }
        List<ChannelInvitationEvent> result = new ArrayList<>();
        long now = com.seldezo.util.TimeHelper.getSystemTime();
        String passwordHash = channel.getMasterPassword();
        for (String user : users) {
            if (Utils.isEmpty(user)) {
                continue;
            }
            for (int i = outgoingChannelInvitations.size() - 1; i >= 0; i--) {
                ChannelInvitationEvent e = outgoingChannelInvitations.get(i);
                if (Contact.isSameName(e.getUserName(), user) && Contact.isSameName(e.getChannelName(), channel.getName())) {
                    outgoingChannelInvitations.remove(i);
                    if (replaced != null) {
                        replaced.add(e);
                    }
                }
            }
            ChannelInvitationEvent e = new ChannelInvitationEventImpl(channel.getName(), passwordHash, user, now, true);
            outgoingChannelInvitations.add(e);
            result.add(e);
        }
        if (result.isEmpty()) {
            return null;
        }
        contactsModified = true;
        return result;
    }

    /**
     * Removes and returns the incoming invitations the user sent; null when there are none.
     */
    public List<ChannelInvitationEvent> extractIncomingChannels(String userName) {
        return extractByUser(incomingChannelInvitations, userName);
    }

    /**
     * Removes and returns the outgoing invitations to the user; null when there are none.
     */
    @Override
    public List<ChannelInvitationEvent> extractOutgoingChannels(String userName) {
        return extractByUser(outgoingChannelInvitations, userName);
    }

    private synchronized List<ChannelInvitationEvent> extractByUser(List<ChannelInvitationEvent> list, String userName) {
        List<ChannelInvitationEvent> result = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            ChannelInvitationEvent e = list.get(i);
            if (Contact.isSameName(e.getUserName(), userName)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(0, e);
                list.remove(i);
            }
        }
        if (result != null) {
            contactsModified = true;
            updateInvitationCounts();
        }
        return result;
    }

    private void updateInvitationCounts() {
        channelInviteFlow.setValue(incomingChannelInvitations.size());
        int n = 0;
        for (ChannelInvitationEvent e : incomingChannelInvitations) {
            if (e.isNew()) {
                n++;
            }
        }
        newChannelInviteFlow.setValue(n);
    }

    // ============================================================================================
    // Contact invitations and requests

    /**
     * A new invitation code the given number of users can use to add the user; older codes go
     * into replaced. Null when the code is empty.
     */
    public synchronized UserInvitation addOutgoingInvitation(String code, int count, List<UserInvitation> replaced) {
        if (Utils.isEmpty(code) || count <= 0) {
            return null;
        }
        for (int i = outgoingUserInvitations.size() - 1; i >= 0; i--) {
            UserInvitation old = outgoingUserInvitations.get(i);
            if (old.isOld() || Utils.nullToEmpty(old.getCode()).equals(code)) {
                outgoingUserInvitations.remove(i);
                if (replaced != null) {
                    replaced.add(old);
                }
            }
        }
        UserInvitation inv = new UserInvitation(code, count, com.seldezo.util.TimeHelper.getSystemTime());
        outgoingUserInvitations.add(inv);
        contactsModified = true;
        return inv;
    }

    /**
     * Records the invitation code a not yet authorized user sent, for the add that follows.
     * Earlier codes of the same user go into replaced.
     */
    public synchronized UserInvitation createInvitation(String code, String userName, List<UserInvitation> replaced) {
        if (Utils.isEmpty(code) || Utils.isEmpty(userName)) {
            return null;
        }
        removeIncomingUserInvitations(userName, replaced);
        UserInvitation inv = new UserInvitation(code, userName, com.seldezo.util.TimeHelper.getSystemTime());
        incomingUserInvitations.add(inv);
        contactsModified = true;
        return inv;
    }

    private void removeIncomingUserInvitations(String userName, List<UserInvitation> removed) {
        for (int i = incomingUserInvitations.size() - 1; i >= 0; i--) {
            UserInvitation old = incomingUserInvitations.get(i);
            if (Contact.isSameName(old.getUsername(), userName)) {
                incomingUserInvitations.remove(i);
                if (removed != null) {
                    removed.add(old);
                }
            }
        }
    }

    public synchronized String findIncomingUserCode(String userName) {
        for (UserInvitation inv : incomingUserInvitations) {
            if (Contact.isSameName(inv.getUsername(), userName)) {
                return inv.getCode();
            }
        }
        return null;
    }

    /**
     * The user confirmed: their incoming invitation is dropped and returned.
     */
    @Override
    public synchronized UserInvitation removeIncomingUser(String userName) {
        List<UserInvitation> removed = new ArrayList<>();
        removeIncomingUserInvitations(userName, removed);
        if (removed.isEmpty()) {
            return null;
        }
        contactsModified = true;
        return removed.get(0);
    }

    /**
     * Checks a code a user sent with a contact request against the user's own invitation codes.
     * A valid code loses one use; a used up code goes into removed.
     */
    @Override
    public synchronized UserInvitation verifyOutgoingUserInvitationCode(String code, List<UserInvitation> removed) {
        for (int i = 0; i < outgoingUserInvitations.size(); i++) {
            UserInvitation inv = outgoingUserInvitations.get(i);
            if (Utils.nullToEmpty(inv.getCode()).equals(code) && !inv.isOld()) {
                if (!inv.reduce() || !inv.isValid()) {
                    outgoingUserInvitations.remove(i);
                    if (removed != null) {
                        removed.add(inv);
                    }
                }
                contactsModified = true;
                return inv;
            }
        }
        return null;
    }

    /**
     * Drops the user's pending request to be added.
     */
    public synchronized void removeContactRequest(String userName) {
        removeIncomingUserInvitations(userName, null);
        UserImpl u = getUser(userName);
        if (u != null && !u.isAuthorized()) {
            remove(u);
        }
    }

    public synchronized void declineUsers(List<String> users) {
        for (String user : users) {
            removeContactRequest(user);
            if (!Utils.isEmpty(user)) {
                Algorithms.sortedListAdd(StringHelper.getIgnoreCaseComparator(), declinedUsers, user);
            }
        }
        contactsModified = true;
    }

    @Override
    public synchronized boolean isUserDeclined(String userName) {
        return Algorithms.sortedListFind(StringHelper.getIgnoreCaseComparator(), declinedUsers, userName) != null;
    }

    // ============================================================================================
    // Blocked users

    @Override
    public synchronized List<String> getBlockedContactNames() {
        return blockedUsers.visible();
    }

    @Override
    public synchronized boolean isUserBlocked(String userName) {
        return blockedUsers.contains(userName);
    }

    /**
     * Starts blocking the users; returns the ones that were not blocked yet, or null.
     */
    public synchronized List<String> prepareSmartBlock(List<String> users) {
        List<String> result = null;
        for (String user : users) {
            if (blockedUsers.startAdd(user)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(user);
            }
        }
        return result;
    }

    /**
     * Ends the pending blocks of the users: kept, or reverted; the reverted users go into failed.
     */
    public synchronized void finishSmartBlock(List<String> users, boolean keep, List<String> failed) {
        finishAll(blockedUsers, users, keep, failed);
    }

    /**
     * Starts unblocking the users; returns the ones that were blocked, or null.
     */
    public synchronized List<UserImpl> beginSmartUnblock(List<String> users) {
        List<UserImpl> result = null;
        ContactDependencies deps = contactDependencies.get();
        for (String user : users) {
            if (blockedUsers.startRemove(user)) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                UserImpl u = getUser(user);
                result.add(u != null ? u : new UserImpl(deps, user));
            }
        }
        return result;
    }

    public synchronized void checkSmartUnblockTimeout(List<String> users, boolean keep, List<String> failed) {
        finishAll(blockedUsers, users, keep, failed);
    }

    public synchronized void revertSmartUnblock(List<String> users, boolean keep, List<String> failed) {
        finishAll(blockedUsers, users, keep, failed);
    }

    /**
     * The server rolled the blocks back.
     */
    public synchronized void revertUsersBlock(List<String> users, boolean keep, List<String> rolledBack) {
        finishAll(blockedUsers, users, keep, rolledBack);
    }

    public synchronized void revertUsersUnblock(List<String> users, boolean keep, List<String> rolledBack) {
        finishAll(blockedUsers, users, keep, rolledBack);
    }

    private static void finishAll(SmartNames names, List<String> users, boolean keep, List<String> done) {
        if (users == null) {
            return;
        }
        for (String user : users) {
            if (names.finish(user, keep) && done != null) {
                done.add(user);
            }
        }
    }

    /**
     * Blocks at once, without a pending state; true when anything changed.
     */
    @Override
    public synchronized boolean blockUsers(List<String> users) {
        boolean changed = false;
        for (String user : users) {
            changed |= blockedUsers.apply(user, true, null);
        }
        contactsModified |= changed;
        return changed;
    }

    public synchronized boolean unblockUsers(List<String> users) {
        boolean changed = false;
        for (String user : users) {
            changed |= blockedUsers.apply(user, false, null);
        }
        contactsModified |= changed;
        return changed;
    }

    /**
     * The server reports blocked users. Pending blocks it confirms go into finished; the users the
     * server changed by itself are returned, or null when there are none.
     */
    public synchronized List<String> blockContacts(List<String> users, boolean fromServer, List<String> finished) {
        return applyAll(blockedUsers, users, true, finished);
    }

    public synchronized List<String> unblockContacts(List<String> users, boolean fromServer, List<String> finished) {
        return applyAll(blockedUsers, users, false, finished);
    }

    private List<String> applyAll(SmartNames names, List<String> users, boolean add, List<String> finished) {
        List<String> modified = null;
        Bool done = new Bool();
        for (String user : users) {
            done.set(false);
            if (names.apply(user, add, done)) {
                if (done.get()) {
                    if (finished != null) {
                        finished.add(user);
                    }
                } else {
                    if (modified == null) {
                        modified = new ArrayList<>();
                    }
                    modified.add(user);
                }
            }
        }
        if (modified != null) {
            contactsModified = true;
        }
        return modified;
    }

    // ============================================================================================
    // Blocked channels

    /**
     * Starts blocking the channel. Blocked channels past the cap go into excess, to be unblocked.
     * Null when the channel is already blocked.
     */
    public synchronized BlockedChannel prepareSmartChannelBlock(String name, List<BlockedChannel> excess) {
        if (!blockedChannels.startAdd(name)) {
            return null;
        }
        for (String dropped : blockedChannels.trim(MAX_BLOCKED_CHANNELS, name)) {
            if (excess != null) {
                excess.add(new BlockedChannel(dropped));
            }
        }
        return new BlockedChannel(name);
    }

    /**
     * Ends the pending block: kept, or reverted with the excess channels blocked again. True when
     * the block was pending.
     */
    public synchronized boolean finishSmartChannelBlock(String name, boolean keep, Bool finished, List<BlockedChannel> excess) {
        boolean result = blockedChannels.finish(name, keep);
        if (result && !keep && excess != null) {
            for (BlockedChannel c : excess) {
                blockedChannels.apply(c.getName(), true, null);
            }
        }
        if (finished != null) {
            finished.set(result);
        }
        return result;
    }

    public synchronized boolean revertChannelBlock(String name, boolean keep, Bool finished, List<BlockedChannel> excess) {
        return finishSmartChannelBlock(name, keep, finished, excess);
    }

    /**
     * Starts unblocking the channel and returns it; null when it is not blocked.
     */
    public synchronized BlockedChannel getBlockedChannel(String name) {
        return blockedChannels.startRemove(name) ? new BlockedChannel(name) : null;
    }

    public synchronized boolean finishChannelUnblock(String name, boolean keep, Bool finished) {
        boolean result = blockedChannels.finish(name, keep);
        if (finished != null) {
            finished.set(result);
        }
        return result;
    }

    public synchronized boolean revertChannelUnblock(String name, boolean keep, Bool finished) {
        return finishChannelUnblock(name, keep, finished);
    }

    /**
     * Blocks the channel at once, without a pending state.
     */
    @Override
    public synchronized boolean addBlockedChannel(String name) {
        boolean changed = blockedChannels.apply(name, true, null);
        if (changed) {
            blockedChannels.trim(MAX_BLOCKED_CHANNELS, name);
            contactsModified = true;
        }
        return changed;
    }

    public synchronized boolean removeBlockedChannel(String name) {
        boolean changed = blockedChannels.apply(name, false, null);
        contactsModified |= changed;
        return changed;
    }

    /**
     * The server blocked the channel; finished tells whether it confirms the user's own block.
     */
    @Override
    public synchronized boolean blockChannel(String name, boolean fromServer, Bool finished, Bool excess) {
        boolean changed = blockedChannels.apply(name, true, finished);
        contactsModified |= changed;
        return changed;
    }

    @Override
    public synchronized boolean unblockChannel(String name, boolean fromServer, Bool finished) {
        boolean changed = blockedChannels.apply(name, false, finished);
        contactsModified |= changed;
        return changed;
    }

    @Override
    public synchronized boolean isChannelBlocked(String name) {
        return blockedChannels.contains(name);
    }

    // ============================================================================================
    // Muted users

    @Override
    public synchronized boolean isMutedChannelUser(String name) {
        return mutedUsers.contains(name);
    }

    /**
     * Starts muting the user. Muted users past the cap go into excess, to be unmuted.
     */
    public synchronized boolean prepareSmartMute(String user, List<String> excess) {
        if (!mutedUsers.startAdd(user)) {
            return false;
        }
        List<String> dropped = mutedUsers.trim(MAX_MUTED_USERS, user);
        if (excess != null) {
            excess.addAll(dropped);
        }
        return true;
    }

    /**
     * Ends the pending mute: kept, or reverted with the excess users muted again.
     */
    public synchronized boolean revertSmartMute(String user, boolean keep, Bool finished, List<String> excess) {
        boolean result = mutedUsers.finish(user, keep);
        if (result && !keep && excess != null) {
            for (String name : excess) {
                mutedUsers.apply(name, true, null);
            }
        }
        if (finished != null) {
            finished.set(result);
        }
        return result;
    }

    public synchronized boolean smartMuteFinish(String user, boolean keep, Bool finished, List<String> excess) {
        return revertSmartMute(user, keep, finished, excess);
    }

    public synchronized boolean prepareSmartUnmute(String user) {
        return mutedUsers.startRemove(user);
    }

    public synchronized boolean revertSmartUnmute(String user, boolean keep, Bool finished) {
        boolean result = mutedUsers.finish(user, keep);
        if (finished != null) {
            finished.set(result);
        }
        return result;
    }

    public synchronized boolean smartUnmuteFinish(String user, boolean keep, Bool finished) {
        return revertSmartUnmute(user, keep, finished);
    }

    /**
     * The server muted the user; previousValue gets whether the user was muted before.
     */
    @Override
    public synchronized boolean muteUser(String user, boolean fromServer, Bool previousValue, Bool finished) {
        if (previousValue != null) {
            previousValue.set(mutedUsers.contains(user));
        }
        boolean changed = mutedUsers.apply(user, true, finished);
        contactsModified |= changed;
        return changed;
    }

    @Override
    public synchronized boolean unmuteUser(String user, boolean fromServer, Bool previousValue) {
        if (previousValue != null) {
            previousValue.set(mutedUsers.contains(user));
        }
        boolean changed = mutedUsers.apply(user, false, null);
        contactsModified |= changed;
        return changed;
    }

    /**
     * Mutes at once, without a pending state.
     */
    public synchronized void muteChannelUser(String user) {
        if (mutedUsers.apply(user, true, null)) {
            mutedUsers.trim(MAX_MUTED_USERS, user);
            contactsModified = true;
        }
    }

    public synchronized void unmuteChannelUser(String user) {
        contactsModified |= mutedUsers.apply(user, false, null);
    }

    // ============================================================================================
    // Rollback

    /**
     * Reverts every pending edit, as after losing the connection.
     */
    @Override
    public synchronized SmartRollbackResult smartRollback() {
        boolean contactsChanged = false;
        for (int i = contacts.size() - 1; i >= 0; i--) {
            ContactImpl c = contacts.get(i);
            if (c.isSmartPending()) {
                boolean added = c.isSmartAdd();
                c.finishPendingChange();
                if (added) {
                    contacts.remove(i);
                }
                contactsChanged = true;
            }
        }
        return new SmartRollbackResult(contactsChanged, mutedUsers.rollback(), blockedUsers.rollback(), blockedChannels.rollback());
    }

    // ============================================================================================

    /**
     * Names kept sorted ignoring case, each confirmed by the server or pending an add or a remove
     * the user started. A name pending removal is no longer shown as listed.
     */
    private static final class SmartNames {
        private static final int CONFIRMED = 0;
        private static final int PENDING_ADD = 1;
        private static final int PENDING_REMOVE = 2;

        private final List<String> names = new ArrayList<>();
        private final List<Integer> states = new ArrayList<>();
        private final List<String> added = new ArrayList<>();

        private int indexOf(String name) {
            if (Utils.isEmpty(name)) {
                return -1;
            }
            return Algorithms.sortedListFindIndex(StringHelper.getIgnoreCaseComparator(), names, name);
        }

        private void insert(String name, int state) {
            int index = Algorithms.lowerBound(names, StringHelper.getIgnoreCaseComparator(), name);
            names.add(index, name);
            states.add(index, state);
            added.add(name);
        }

        private void removeAt(int index) {
            added.remove(names.remove(index));
            states.remove(index);
        }

        boolean contains(String name) {
            int i = indexOf(name);
            return i >= 0 && states.get(i) != PENDING_REMOVE;
        }

        List<String> visible() {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                if (states.get(i) != PENDING_REMOVE) {
                    result.add(names.get(i));
                }
            }
            return result;
        }

        boolean startAdd(String name) {
            if (Utils.isEmpty(name) || contains(name)) {
                return false;
            }
            int i = indexOf(name);
            if (i >= 0) {
                // A pending remove of the same name is undone by the add.
                states.set(i, PENDING_ADD);
            } else {
                insert(name, PENDING_ADD);
            }
            return true;
        }

        boolean startRemove(String name) {
            int i = indexOf(name);
            if (i < 0 || states.get(i) == PENDING_REMOVE) {
                return false;
            }
            states.set(i, PENDING_REMOVE);
            return true;
        }

        /**
         * Ends a pending change of the name; true when one was pending.
         */
        boolean finish(String name, boolean keep) {
            int i = indexOf(name);
            if (i < 0 || states.get(i) == CONFIRMED) {
                return false;
            }
            boolean add = states.get(i) == PENDING_ADD;
            if (add == keep) {
                states.set(i, CONFIRMED);
            } else {
                removeAt(i);
            }
            return true;
        }

        /**
         * A confirmed change; done gets whether it settles a pending change. True when anything
         * changed.
         */
        boolean apply(String name, boolean add, Bool done) {
            if (Utils.isEmpty(name)) {
                return false;
            }
            int i = indexOf(name);
            int state = i < 0 ? -1 : states.get(i);
            if (done != null) {
                done.set(add ? state == PENDING_ADD : state == PENDING_REMOVE);
            }
            if (add) {
                if (state == CONFIRMED) {
                    return false;
                }
                if (i < 0) {
                    insert(name, CONFIRMED);
                } else {
                    states.set(i, CONFIRMED);
                }
                return true;
            }
            if (i < 0) {
                return false;
            }
            removeAt(i);
            return true;
        }

        /**
         * Drops the oldest confirmed names past the cap, never the one just added.
         */
        List<String> trim(int max, String keep) {
            List<String> dropped = new ArrayList<>();
            for (int k = 0; k < added.size() && visible().size() > max; ) {
                String name = added.get(k);
                int i = indexOf(name);
                if (states.get(i) == CONFIRMED && !Contact.isSameName(name, keep)) {
                    dropped.add(name);
                    removeAt(i);
                } else {
                    k++;
                }
            }
            return dropped;
        }

        boolean rollback() {
            boolean changed = false;
            for (int i = names.size() - 1; i >= 0; i--) {
                int state = states.get(i);
                if (state == PENDING_ADD) {
                    removeAt(i);
                    changed = true;
                } else if (state == PENDING_REMOVE) {
                    states.set(i, CONFIRMED);
                    changed = true;
                }
            }
            return changed;
        }

        void read(JSONArray list) {
            clear();
            List<String> read = BlockedChannel.fromJsonArray(list);
            if (read != null) {
                for (String name : read) {
                    if (indexOf(name) < 0) {
                        insert(name, CONFIRMED);
                    }
                }
            }
        }

        JSONArray toJson() {
            return new JSONArray(visible());
        }

        void clear() {
            names.clear();
            states.clear();
            added.clear();
        }
    }
}
