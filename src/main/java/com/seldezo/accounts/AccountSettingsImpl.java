/*
 * Keeps one account's persisted settings in memory and saves them as a single JSON string under a
 * storage key derived from the username, password and crypto helper. The settings cover channel
 * connection state, adhoc subscriber lists, per-user gain levels, muted channel users and
 * contacts, per-contact feature support, login servers, recent searches, offline messages and a
 * free-form config object. loadForAccount clears the current state, flushing any pending change to
 * the previous key, then parses the stored JSON through loadFromJson and its load helpers, most of
 * which sort and de-duplicate their list so later lookups can binary-search. Mutators change state
 * under the instance lock and call scheduleSave, which bumps a version counter and arms one shared
 * one-second timer; onSaveTimer or saveNow then serialises everything through buildJson when the
 * version has moved past the last saved one. The nested item classes carry each list's JSON form
 * and the comparator that fixes its sort order.
 */
package com.seldezo.accounts;

import com.seldezo.client.accounts.AccountImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.Constants;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.emergency.Emergency;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.IntUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.TypeUtils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.IndexedItem;
import com.seldezo.utils.IndexedList;
import com.seldezo.utils.IndexedListWithPending;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public methods synchronize on this instance, directly or through a synchronized block, except
 * some flag getters and setMaxPacketSize. Private helpers assume the caller already holds the
 * lock.
 */
@SuppressWarnings("WeakerAccess")
public class AccountSettingsImpl implements AccountSettings {
    // JSON keys
    private static final String typeKey = "t";
    private static final String nameKey = "n";
    private static final String flagKey = "c";
    private static final String idKey = "i";
    private static final String featuresKey = "f";
    private static final String disabledFeaturesKey = "df";
    private static final String confirmedKey = "c";
    private static final String timestampKey = "ts";
    private static final String gainKey = "gain";
    private static final String configKey = "config";
    /**
     * Read only by loadFromJson as an older input format; buildJson never writes this key, so the
     * data is written back under channelsKey.
     */
    private static final String disconnectedChannelsKey = "disconnectedChannels";
    private static final String channelsKey = "channels";
    private static final String adhocsKey = "adhocs";
    private static final String gainsKey = "gains";
    private static final String mutedUsersKey = "mutedUsers";
    private static final String contactsKey = "contacts";
    private static final String defaultContactKey = "defaultContact";
    private static final String mutedKey = "muted";
    private static final String loginServersKey = "loginServers";
    private static final String recentChannelSearchesKey = "recentChannelSearches";
    private static final String widgetsKey = "widgets";
    private static final String offlineMessagesKey = "offlineMessages";
    private static final String availabilityScheduleKey = "availabilitySchedule";
    private static final String silenceModeActiveKey = "silenceModeActive";

    /**
     * Applied both when recent searches are loaded and in addRecentSearch, so the list never holds
     * more than 25 names.
     */
    private static final int MAX_RECENT_SEARCHES = 25;
    /**
     * Limits only what gainsToJson writes. The in-memory gains list can grow past 500, and the
     * extra entries with the oldest timestamps are dropped from each save, so a reload yields at
     * most 500.
     */
    private static final int MAX_GAINS = 500;
    /**
     * Enforced when muted channel users are loaded and on each successful muteChannelUser call.
     */
    private static final int MAX_MUTED_CHANNEL_USERS = 1000;

    private final Logger logger;
    private final Crypto crypto;
    private final PersistingStorage storage;
    private final boolean sharedDeviceSupported;
    private final PowerManager powerManager;

    public AccountSettingsImpl(
            Logger logger,
            PersistingStorage storage,
            PowerManager powerManager,
            Crypto crypto,
            boolean sharedDeviceSupported) {
        this.logger = logger;
        this.storage = storage;
        // compact() is overridden to call IndexedList.reindex on this list; muteChannelUser calls
        // it after each successful insert.
        this.mutedChannelUsers = new IndexedListWithPending<IndexedItem>() {
            @Override
            public void compact() {
                IndexedList.reindex(this);
            }
        };
        this.powerManager = powerManager;
        this.crypto = crypto;
        this.sharedDeviceSupported = sharedDeviceSupported;
    }

    /**
     * Stays null when no account has been loaded or the key derivation returned nothing;
     * saveToStorage then writes nothing, so changes live only in memory.
     */
    private String storageKey;
    /**
     * Version of the state last written. saveToStorage writes only while savedVersion is below
     * version. Example: three changes move version from 4 to 7, one save then sets savedVersion to
     * 7, and later timers find nothing to write.
     */
    private long savedVersion;
    /**
     * Incremented by every scheduleSave call; reset to zero with savedVersion in clearState.
     */
    private long version;
    /**
     * Id of the pending one-shot save timer, or 0 when none is armed. scheduleSave uses it to
     * avoid arming a second timer.
     */
    private long saveTimerId;
    /**
     * A feature counts as available only when its bit is set here and clear in featuresOff; see
     * hasFeature.
     */
    private long features;
    private long featuresOff;
    /**
     * Separate mask set by setAccountFeatures and read only by getSharedDevice.
     */
    private long accountFeatures;
    /**
     * Never below 262144, because both the setter and the getter clamp with Math.max.
     */
    private int maxPacketSize;
    /**
     * Kept sorted by ChannelData.getCompare so lookups use lowerBound and inserts go at the
     * returned index to keep the order.
     */
    private final ArrayList<ChannelData> channels = new ArrayList<>();
    /**
     * Kept sorted by AdhocData's case-insensitive id comparator through loadAdhocs and the inserts
     * in setAdhocSubscribers.
     */
    private final ArrayList<AdhocData> adhocs = new ArrayList<>();
    /**
     * Sorted by Gain name so getUserGainLevel and setUserGainLevel can binary-search with a plain
     * name string.
     */
    private final ArrayList<Gain> gains = new ArrayList<>();
    /**
     * Sorted by type and then by case-insensitive id, which is the key used by setContactSupports
     * and resetContactSupports.
     */
    private final ArrayList<Support> contactSupports = new ArrayList<>();
    private final ArrayList<MutedContact> mutedContacts = new ArrayList<>();
    /**
     * Kept in load or set order rather than sorted; getLoginServers returns it in that order.
     */
    private final ArrayList<NetworkAddress> loginServers = new ArrayList<>();
    private final IndexedListWithPending<IndexedItem> mutedChannelUsers;
    /**
     * Newest search first. It is null until the first search or after clearRecentSearches, and
     * buildJson omits the key when it is null or empty.
     */
    private List<String> recentSearches;
    private String defaultContact;
    /**
     * Free-form key/value store behind the opt* and put* methods; it is created lazily by
     * ensureSettingsObject on the first put.
     */
    private JSONObject config;
    private JSONObject widgets;
    /**
     * Set to null whenever it becomes empty, so buildJson omits the key; addOfflineMessage
     * recreates the list when needed.
     */
    private List<OfflineMessage> offlineMessages;
    /**
     * Boxed but never null here: it starts as FALSE and is only set from optBoolean or the
     * primitive setter, so the unboxing in getSilenceModeActive cannot fail.
     */
    private Boolean silenceModeActive = Boolean.FALSE;
    private String availabilitySchedule = null;

    /**
     * Example: features 0b110 and featuresOff 0b010 give false for bit 0b010, which is switched
     * off, and true for bit 0b100.
     */
    private boolean hasFeature(long feature) {
        return ((features & feature) != 0) && ((featuresOff & feature) == 0);
    }

    /**
     * Runs under the lock, since toJson and saveToStorage hold it. Each put has its own catch, so
     * a failure on one entry does not drop the rest of the object.
     */
    private JSONObject buildJson() {
        JSONObject json = new JSONObject();

        try {
            // Scalar fields are written every time, in contrast to the collections below, which
            // are written only when they hold something.
            json.put(featuresKey, features);
            json.put("foff", featuresOff);
            json.put("features", accountFeatures);
            json.put("mps", getMaxPacketSize());
            json.put(defaultContactKey, defaultContact);
            json.put(silenceModeActiveKey, silenceModeActive);
            json.put(availabilityScheduleKey, availabilitySchedule);
        } catch (JSONException ignored) {
        }

        // Each collection helper returns null for an empty list, so an emptied collection
        // disappears from the saved JSON and loads back as empty.
        JSONArray jChannels = channelsToJson();
        if ((jChannels != null) && (jChannels.length() > 0)) {
            try {
                json.put(channelsKey, jChannels);
            } catch (JSONException ignored) {
            }
        }

        JSONArray jAdhocs = adhocsToJson();
        if ((jAdhocs != null) && (jAdhocs.length() > 0)) {
            try {
                json.put(adhocsKey, jAdhocs);
            } catch (JSONException ignored) {
            }
        }

        JSONObject jGains = gainsToJson();
        if ((jGains != null) && (jGains.length() > 0)) {
            try {
                json.put(gainsKey, jGains);
            } catch (JSONException ignored) {
            }
        }

        JSONArray jMutedUsers = mutedChannelUsersToJson();
        if ((jMutedUsers != null) && (jMutedUsers.length() > 0)) {
            try {
                json.put(mutedUsersKey, jMutedUsers);
            } catch (JSONException ignored) {
            }
        }

        JSONArray jContacts = contactSupportsToJson();
        if ((jContacts != null) && (jContacts.length() > 0)) {
            try {
                json.put(contactsKey, jContacts);
            } catch (JSONException ignored) {
            }
        }

        JSONArray jMuted = mutedContactsToJson();
        if ((jMuted != null) && (jMuted.length() > 0)) {
            try {
                json.put(mutedKey, jMuted);
            } catch (JSONException ignored) {
            }
        }

        JSONArray jLoginServers = loginServersToJson();
        if ((jLoginServers != null) && (jLoginServers.length() > 0)) {
            try {
                json.put(loginServersKey, jLoginServers);
            } catch (JSONException ignored) {
            }
        }

        // The recent-search and offline-message helpers already return null for empty input, so
        // only the null check is needed here.
        JSONArray jRecentSearches = recentSearchesToJson(recentSearches);
        if (jRecentSearches != null) {
            try {
                json.put(recentChannelSearchesKey, jRecentSearches);
            } catch (JSONException ignored) {
            }
        }

        JSONArray jOfflineMessages = offlineMessagesToJson(offlineMessages);
        if (jOfflineMessages != null) {
            try {
                json.put(offlineMessagesKey, jOfflineMessages);
            } catch (JSONException ignored) {
            }
        }

        // config and widgets are omitted when null or empty; loadFromJson then reads them back as
        // null.
        if ((config != null) && (config.length() > 0)) {
            try {
                json.put(configKey, config);
            } catch (JSONException ignored) {
            }
        }

        if ((widgets != null) && (widgets.length() > 0)) {
            try {
                json.put(widgetsKey, widgets);
            } catch (JSONException ignored) {
            }
        }

        return json;
    }

    /**
     * The pending save is flushed before storageKey is cleared, so edits made for the previous
     * account reach that account's key. If the order were reversed, saveToStorage would see no key
     * and drop them.
     */
    private void clearState() {
        if (saveTimerId != 0) {
            powerManager.stopTimer(saveTimerId);
            saveTimerId = 0;
            saveToStorage();
        }

        storageKey = null;
        savedVersion = 0;
        version = 0;

        channels.clear();
        gains.clear();
        contactSupports.clear();
        mutedContacts.clear();
        mutedChannelUsers.clear();
        loginServers.clear();
        // recentSearches is emptied in place rather than set to null; loadFromJson replaces it
        // anyway when an account is loaded.
        if (recentSearches != null) {
            recentSearches.clear();
        }
        config = null;
        widgets = null;
        adhocs.clear();
        offlineMessages = null;
        defaultContact = null;
        features = 0;
        featuresOff = 0;
        accountFeatures = 0;
        maxPacketSize = 0;
        silenceModeActive = Boolean.FALSE;
        availabilitySchedule = null;
    }

    /**
     * Each entry is parsed from its string form; entries that are not valid hosts are skipped. A
     * null array leaves the list empty.
     */
    private void loadLoginServers(JSONArray jlist) {
        loginServers.clear();
        if (jlist != null) {
            loginServers.ensureCapacity(jlist.length());
            for (int i = 0; i < jlist.length(); i++) {
                NetworkAddress server = new NetworkAddress(jlist.optString(i), false);
                if (server.isValidHost()) {
                    loginServers.add(server);
                }
            }
        }
        // Removes duplicates by NetworkAddress's address comparator without sorting, so the
        // remaining servers keep their stored order.
        Algorithms.unsortedListUnique(NetworkAddress.getCompareAddress(), loginServers);

        if (!loginServers.isEmpty() && (logger != null)) {
            logger.write("(ACCOUNTS) Loaded " + loginServers.size() + " login servers");
        }
    }

    /**
     * Gives each name an increasing index in JSON order, then sorts by name for lookups. Names are
     * saved without their indexes and in name order, so after a reload the indexes follow name
     * order rather than the order in which users were muted.
     */
    private void loadMutedChannelUsers(JSONArray jlist) {
        mutedChannelUsers.clear();
        if (jlist != null) {
            mutedChannelUsers.ensureCapacity(jlist.length());
            for (int i = 0; i < jlist.length(); i++) {
                String name = jlist.optString(i);
                if (!Utils.isEmpty(name)) {
                    // The current next index is stored with the item and the counter is then
                    // advanced, so each name gets a distinct sequence number that later pruning
                    // uses to pick the oldest.
                    mutedChannelUsers.add(new IndexedItem(name, mutedChannelUsers.getNextIndex()));
                    mutedChannelUsers.setNextIndex(mutedChannelUsers.getNextIndex() + 1L);
                }
            }
            // The list is sorted by name before the sorted-list de-duplication, and the same name
            // order is what isChannelUserMuted and unmuteChannelUser search.
            Collections.sort(mutedChannelUsers, IndexedItem.getCompareName());
            Algorithms.sortedListUnique(IndexedItem.getCompareName(), mutedChannelUsers);

            // Example: 1003 names remain after de-duplication. The list is reordered by the
            // reverse-index comparator, the last three are removed, it is sorted by name again,
            // and a save is scheduled so the trimmed list is written back.
            if (mutedChannelUsers.size() > MAX_MUTED_CHANNEL_USERS) {
                Collections.sort(mutedChannelUsers, IndexedItem.getCompareIndexReverse());
                while (mutedChannelUsers.size() > MAX_MUTED_CHANNEL_USERS) {
                    mutedChannelUsers.remove(mutedChannelUsers.size() - 1);
                }
                Collections.sort(mutedChannelUsers, IndexedItem.getCompareName());
                scheduleSave();
            }

            if (!mutedChannelUsers.isEmpty() && (logger != null)) {
                logger.write("(ACCOUNTS) Loaded " + mutedChannelUsers.size() + " muted channel users");
            }
        }
    }

    /**
     * Entries that MutedContact.fromJson rejects are skipped. The rest are sorted by type and id
     * and de-duplicated so setMutedContact can binary-search them.
     */
    private void loadMutedContacts(JSONArray jlist) {
        mutedContacts.clear();
        if (jlist != null) {
            mutedContacts.ensureCapacity(jlist.length());
            for (int i = 0; i < jlist.length(); i++) {
                MutedContact s = MutedContact.fromJson(jlist.optJSONObject(i));
                if (s != null) {
                    mutedContacts.add(s);
                }
            }
            Collections.sort(mutedContacts, MutedContact.getComparator());
            Algorithms.sortedListUnique(MutedContact.getComparator(), mutedContacts);

            if (!mutedContacts.isEmpty() && (logger != null)) {
                logger.write("(ACCOUNTS) Loaded " + mutedContacts.size() + " muted users");
            }
        }
    }

    /**
     * Returns an object keyed by user name, or null when there are no gains.
     */
    private JSONObject gainsToJson() {
        if (!gains.isEmpty()) {
            JSONObject json = new JSONObject();

            ArrayList<Gain> items;
            // Example: with 503 gains, a copy is sorted newest timestamp first and only the first
            // 500 are written, so the three least recently set or read are left out. The shared
            // list keeps its name order, which the binary searches rely on.
            if (gains.size() > MAX_GAINS) {
                items = new ArrayList<>(gains);
                items.sort(Gain.getTimeComparator());
            } else {
                items = gains;
            }

            for (int i = 0; (i < items.size()) && (i < MAX_GAINS); i++) {
                Gain gain = items.get(i);
                try {
                    json.put(gain.getName(), gain.toJson());
                } catch (JSONException ignored) {}
            }

            return json;
        }
        return null;
    }

    /**
     * Callers hold the lock. Example: three put calls within one second raise version three times
     * but arm only one timer, so the file is written once.
     */
    private void scheduleSave() {
        // Wait a second to minimize calls to the storage.
        version++;
        if (saveTimerId == 0) {
            // onSaveTimer receives the timer id and ignores it unless it still matches
            // saveTimerId.
            saveTimerId = powerManager.startOneShotTimer(1000, this::onSaveTimer, "save account settings");
        }
    }

    /**
     * Writes each server in its string form and in list order; returns null for an empty list so
     * buildJson skips the key.
     */
    private JSONArray loginServersToJson() {
        if (!loginServers.isEmpty()) {
            JSONArray jlist = new JSONArray();
            for (int i = 0; i < loginServers.size(); i++) {
                jlist.put(loginServers.get(i).toString(true));
            }
            return jlist;
        }
        return null;
    }

    /**
     * Only the names are written; the per-item indexes are not stored and are reassigned on load.
     */
    private JSONArray mutedChannelUsersToJson() {
        if (!mutedChannelUsers.isEmpty()) {
            JSONArray jlist = new JSONArray();
            for (int i = 0; i < mutedChannelUsers.size(); i++) {
                jlist.put(mutedChannelUsers.get(i).getName());
            }
            return jlist;
        }
        return null;
    }

    private JSONArray mutedContactsToJson() {
        if (!mutedContacts.isEmpty()) {
            JSONArray jlist = new JSONArray();
            for (int i = 0; i < mutedContacts.size(); i++) {
                jlist.put(mutedContacts.get(i).toJson());
            }
            return jlist;
        }
        return null;
    }

    /**
     * ORs bits into both masks. Example: features 0b0101 with add 0b0010 becomes 0b0111.
     * setClientFeatures takes the same lock again, which the reentrant monitor allows.
     */
    @Override
    public void addClientFeatures(long add, long remove) {
        synchronized (this) {
            setClientFeatures(features | add, featuresOff | remove);
        }
    }

    @Override
    public synchronized void addOfflineMessage(String text, boolean type, long timestamp, int msgType) {
        if (Utils.isEmpty(text) || (timestamp == 0)) {
            return;
        }

        if (offlineMessages == null) {
            offlineMessages = new ArrayList<>();
        }
        if (Algorithms.sortedListAdd(OfflineMessage.getComparator(), offlineMessages,
                new OfflineMessage(text, type, timestamp, msgType))) {
            scheduleSave();
        }
    }

    @Override
    public synchronized void addRecentSearch(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }

        if (recentSearches == null) {
            recentSearches = new ArrayList<>();
            recentSearches.add(name);
            scheduleSave();
            return;
        }

        recentSearches.remove(name);
        while (recentSearches.size() >= MAX_RECENT_SEARCHES) {
            recentSearches.remove(recentSearches.size() - 1);
        }
        recentSearches.add(0, name);
        scheduleSave();
    }

    @Override
    public synchronized void applyAdhocs(ContactList contacts) {
        boolean update = false;
        for (int i = 0; i < adhocs.size(); ) {
            AdhocData adhoc = adhocs.get(i);
            if (contacts.getContact(adhoc.getId(), 4) == null) {
                adhocs.remove(i);
                update = true;
                continue;
            }
            i++;
        }
        if (update) {
            scheduleSave();
        }
    }

    @Override
    public synchronized void applyChannels(ContactList contacts, boolean oobMode, Emergency emergency) {
        // Clearing "present" flags.
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setPresent(false);
        }

        Compare compare = ChannelData.getCompare();
        // The callback returns Kotlin Unit because forEachContact takes a Kotlin function;
        // returning early only skips the rest of the handling for the current contact.
        contacts.forEachContact(c -> {
            // Channels that have to stay connected at all times can't be disabled.
            int type = c.getType();
            // Only contacts of type 1 or 3 are cast to ChannelImpl and handled; every other
            // contact falls through to the final return.
            if ((type == 1) || (type == 3)) {
                ChannelImpl channel = (ChannelImpl)c;
                if (channel.getOptionNoDisconnect()) {
                    // Mark as enabled.
                    channel.setEnabled(true);
                    // Find contact in settings.
                    int index = Algorithms.lowerBound(channels, compare, channel.getName());
                    // lowerBound returns the insertion point for the name, so an index equal to
                    // size means the name belongs after every stored channel.
                    if ((index >= 0) && (index <= channels.size())) {
                        // Item exists, mark as present.
                        if ((index < channels.size()) && (compare.compare(channels.get(index), channel.getName()) == 0)) {
                            ChannelData item = channels.get(index);
                            item.setPresent(true);
                            // An existing entry for a channel that must stay connected is forced
                            // back to connected, and a save is scheduled only when that changes
                            // it.
                            if (!item.isConnected()) {
                                item.setConnected(true);
                                scheduleSave();
                            }
                            return Unit.INSTANCE;
                        }
                        // Item does not exists, add as present.
                        ChannelData item = new ChannelData(channel.getName(), true, -1, -1);
                        item.setPresent(true);
                        // Inserting at the lowerBound index keeps channels sorted by name for the
                        // next lookup.
                        channels.add(index, item);
                        scheduleSave();
                    }
                } else {
                    // Find contact in settings.
                    int index = Algorithms.lowerBound(channels, compare, channel.getName());

                    // Existing?
                    ChannelData data;
                    boolean added = true;
                    // A newly seen channel starts connected or disconnected according to oobMode,
                    // and a save is scheduled for it below.
                    if ((index >= channels.size()) || (compare.compare(channels.get(index), channel.getName()) != 0)) {
                        data = new ChannelData(channel.getName(), oobMode, -1, -1);
                        channels.add(index, data);
                    } else {
                        data = channels.get(index);
                        added = false;
                    }

                    // Mark as enabled if not disabled.
                    boolean allowed = true;
                    // The channel is enabled when emergency requires it to be connected, or when
                    // it was stored as connected and emergency allows it; otherwise it is
                    // disabled. The stored connected flag is not changed here.
                    if (emergency.checkChannelHasToBeConnected(channel)) {
                        // This channel should always stay connected. It can't be disabled.
                    } else if (data.isConnected() && emergency.checkChannelCanBeConnected(channel)) {
                        // Was connected and stays so.
                    } else {
                        // This channel is disabled.
                        allowed = false;
                    }
                    channel.setEnabled(allowed);

                    // Updating "present" flag and saving if added.
                    data.setPresent(true);
                    if (added) {
                        scheduleSave();
                    }
                }
            }

            return Unit.INSTANCE;
        });

        // Removing channels that are no longer present.
        for (int i = channels.size() - 1; i >= 0; i--) {
            // Walks from the end so that removing an entry does not shift entries that have not
            // been checked yet.
            ChannelData ch = channels.get(i);
            if (!ch.isPresent()) {
                channels.remove(i);
                scheduleSave();
            }
        }
    }

    @Override
    public synchronized void applyContactsSupport(ContactList contacts) {
        boolean changed = false;
        for (int i = 0; i < contactSupports.size(); ) {
            Support support = contactSupports.get(i);
            ContactImpl contact = findContact(support.getId(), support.getType(), contacts);
            if (contact == null) {
                contactSupports.remove(i);
                changed = true;
            } else {
                contact.setImageSupport(support.getMode());
                contact.setDisabledFeatures(support.getDisabledFeatures());
                contact.setFeatures(support.getFeatures());
                i++;
            }
        }
        if (changed) {
            scheduleSave();
        }
    }

    @Override
    public synchronized void applyMutedContacts(ContactList contacts) {
        boolean changed = false;
        for (int i = 0; i < mutedContacts.size(); ) {
            MutedContact mutedContact = mutedContacts.get(i);
            ContactImpl contact = findContact(mutedContact.getId(), mutedContact.getType(), contacts);
            if (contact == null) {
                mutedContacts.remove(i);
                changed = true;
            } else {
                contact.setMuted(true);
                i++;
            }
        }
        if (changed) {
            scheduleSave();
        }
    }

    /**
     * The state is always cleared first, so a missing key, missing stored string or unparseable
     * JSON leaves the account with empty defaults. Loading can itself schedule a save, for example
     * after legacy channels are migrated or muted users are trimmed.
     */
    public synchronized void loadForAccount(String username, String password) {
        clearState();

        storageKey = accountStorageKey(username, password);
        if (Utils.isEmpty(storageKey)) {
            return;
        }

        String str = storage.getString(storageKey);
        if (Utils.isEmpty(str)) {
            return;
        }

        try {
            loadFromJson(new JSONObject(str));
        } catch (JSONException ignored) {
        }
    }

    @Override
    public synchronized void clearRecentSearches() {
        if (recentSearches == null) {
            return;
        }

        recentSearches = null;
        scheduleSave();
    }

    @Override
    public List<String> getAdhocSubscribers(String id) {
        if (Utils.isEmpty(id)) {
            return null;
        }

        AdhocData adhoc;
        synchronized (this) {
            adhoc = Algorithms.unsortedListFind(AdhocData.getComparator(), adhocs, id);
            if (adhoc == null) {
                return null;
            }
        }
        return adhoc.getSubscribers();
    }

    @Override
    public boolean getAdhocsSupported() {
        // Each of these flag getters tests one bit through hasFeature, so the bit must be set in
        // features and clear in featuresOff.
        return hasFeature(4L);
    }

    @Override
    public String getAvailabilitySchedule() {
        return availabilitySchedule;
    }

    @Override
    public synchronized List<ChannelData> getChannelDataSnapshot() {
        ArrayList<ChannelData> list = new ArrayList<>();
        for (ChannelData channel : channels) {
            list.add(new ChannelData(channel.getName(), channel.isConnected(), channel.getLastHistoryTimestamp(), channel.getMissingHistoryTimestamp()));
        }
        return list;
    }

    @Override
    public synchronized String getDefaultContact() {
        return defaultContact;
    }

    @Override
    public boolean getIapSupported() {
        return hasFeature(1048576L);
    }

    @Override
    public synchronized NetworkAddress[] getLoginServers() {
        if (Constants.hasFixedLoginServers()) {
            return null;
        }

        if (loginServers.isEmpty()) {
            return null;
        }

        NetworkAddress[] res = new NetworkAddress[loginServers.size()];
        for (int i = 0; i < loginServers.size(); i++) {
            res[i] = loginServers.get(i);
        }
        return res;
    }

    @Override
    public int getMaxPacketSize() {
        return Math.max(maxPacketSize, 262144);
    }

    @Override
    public boolean getPhoneVerificationEnabled() {
        // Reads only featuresOff: verification counts as enabled unless bit 0x80 is set there,
        // whatever features holds.
        return ((featuresOff & 0x80L) == 0);
    }

    @Override
    public List<String> getRecentChannelSearches() {
        synchronized (this) {
            return (recentSearches != null) ? new ArrayList<>(recentSearches) : new ArrayList<>();
        }
    }

    @Override
    public boolean getRsaOaepPaddingSupported() {
        return hasFeature(33554432L);
    }

    @Override
    public boolean getServerKickSupported() {
        return hasFeature(32768L);
    }

    @Override
    public boolean getSharedDevice() {
        // True only when bit 8 is set in accountFeatures; client features are not consulted.
        return ((accountFeatures & 8L) == 8L);
    }

    @Override
    public boolean getSharedDeviceSupported() {
        return sharedDeviceSupported;
    }

    @Override
    public boolean getSilenceModeActive() {
        return silenceModeActive;
    }

    @Override
    public boolean getSkipSignInSupported() {
        return hasFeature(16777216L);
    }

    @Override
    public boolean getTaskSupported() {
        return hasFeature(536870912L);
    }

    @Override
    public synchronized int getUserGainLevel(String username, int defaultGain) {
        String user = AccountImpl.trimUsername(username);
        if (!Utils.isEmpty(user)) {
            user = Utils.normalizeCase(user);
            Gain gain = Algorithms.sortedListFind(Gain.getNameComparator(), gains, user);
            if (gain != null) {
                gain.touch();
                scheduleSave();
                return gain.getGain();
            }
        }
        return defaultGain;
    }

    @Override
    public JSONObject getWidgetConfig() {
        return widgets;
    }

    @Override
    public boolean hasKey(String key) {
        // Returns false when no config object exists yet.
        return (config == null) ? false : config.has(key);
    }

    @Override
    public boolean isChannelUserMuted(String name) {
        synchronized (this) {
            return Algorithms.sortedListFind(IndexedItem.getCompareName(), mutedChannelUsers, name) != null;
        }
    }

    @Override
    public void loadFromJson(JSONObject json) {
        features = json.optLong(featuresKey, 0);
        featuresOff = json.optLong("foff", 0);
        accountFeatures = json.optLong("features", 0);
        setMaxPacketSize(json.optInt("mps", 262144));

        // Disconnected channels are imported as disabled channels and saved again in the current format.
        JSONArray disabledChannels = json.optJSONArray(disconnectedChannelsKey);
        // The legacy disconnectedChannels array, when present, takes precedence over channels: its
        // names are loaded as disconnected entries and a save is scheduled so they are written
        // back under channelsKey.
        if (disabledChannels != null) {
            loadDisabledChannels(disabledChannels);
            scheduleSave();
        } else {
            JSONArray jChannels = json.optJSONArray(channelsKey);
            loadChannels(jChannels);
        }

        JSONArray jAdhocs = json.optJSONArray(adhocsKey);
        loadAdhocs(jAdhocs);

        JSONObject jGains = json.optJSONObject(gainsKey);
        loadGains(jGains);

        JSONArray jMutedUsers = json.optJSONArray(mutedUsersKey);
        loadMutedChannelUsers(jMutedUsers);

        JSONArray jSupports = json.optJSONArray(contactsKey);
        loadContactSupports(jSupports);

        JSONArray jMuted = json.optJSONArray(mutedKey);
        loadMutedContacts(jMuted);

        JSONArray jLoginServers = json.optJSONArray(loginServersKey);
        loadLoginServers(jLoginServers);

        // org.json's optString gives an empty string for a missing key, so after a load
        // defaultContact is empty rather than null when none was stored.
        defaultContact = json.optString(defaultContactKey);
        config = json.optJSONObject(configKey);
        widgets = json.optJSONObject(widgetsKey);

        JSONArray jRecentSearches = json.optJSONArray(recentChannelSearchesKey);
        recentSearches = loadRecentSearches(jRecentSearches);

        JSONArray jOfflineMessages = json.optJSONArray(offlineMessagesKey);
        offlineMessages = loadOfflineMessages(jOfflineMessages);
        // Missing keys load as false and an empty schedule string.
        silenceModeActive = json.optBoolean(silenceModeActiveKey, false);
        availabilitySchedule = json.optString(availabilityScheduleKey, "");
    }

    @Override
    public synchronized boolean muteChannelUser(String name) {
        if (Utils.isEmpty(name)) {
            return false;
        }

        long index = mutedChannelUsers.getNextIndex();
        if (Algorithms.sortedListAdd(IndexedItem.getCompareName(), mutedChannelUsers, new IndexedItem(name, index))) {
            mutedChannelUsers.setNextIndex(mutedChannelUsers.getNextIndex() + 1);

            // Pruning the list if needed.
            if (mutedChannelUsers.size() > MAX_MUTED_CHANNEL_USERS) {
                // Over the cap, the scan starts from the new item's index and keeps the smallest
                // index seen, so the entry muted earliest is removed. The new item is never chosen
                // because no index is below its own.
                int oldestIndex = 0;
                for (int i = 0; i < mutedChannelUsers.size(); i++) {
                    long itemIndex = mutedChannelUsers.get(i).getIndex();
                    if (itemIndex < index) {
                        index = itemIndex;
                        oldestIndex = i;
                    }
                }
                mutedChannelUsers.remove(oldestIndex);
            }

            // Compacting.
            mutedChannelUsers.compact();

            // Scheduling a save.
            scheduleSave();

            return true;
        }

        return false;
    }

    @Override
    public synchronized boolean optBoolean(String key, boolean def) {
        return (config != null) ? config.optBoolean(key, def) : def;
    }

    @Override
    public synchronized int optInt(String key, int def) {
        return (config != null) ? config.optInt(key, def) : def;
    }

    @Override
    public synchronized JSONArray optJSONArray(String key) {
        return (config != null) ? config.optJSONArray(key) : null;
    }

    @Override
    public synchronized long optLong(String key, long def) {
        return (config != null) ? config.optLong(key, def) : def;
    }

    @Override
    public synchronized String optString(String key, String def) {
        // The default is passed as empty and the result turned back to null when empty. Example:
        // key missing with default null gives null; key missing with default "x" gives "x"; a
        // stored empty string gives null whatever the default.
        return (config != null) ? (String) Utils.emptyToNull(config.optString(key, Utils.nullToEmpty(def))) : def;
    }

    @Override
    public synchronized void putArray(String key, JSONArray value) {
        // The put* writers create the config object on first use and schedule a save only when the
        // put did not throw.
        ensureSettingsObject();
        try {
            config.put(key, value);
            scheduleSave();
        } catch (JSONException ignored) {}
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        ensureSettingsObject();
        try {
            config.put(key, value);
            scheduleSave();
        } catch (JSONException ignored) {}
    }

    @Override
    public synchronized void putInt(String key, int value) {
        ensureSettingsObject();
        try {
            config.put(key, value);
            scheduleSave();
        } catch (JSONException ignored) {}
    }

    @Override
    public synchronized void putLong(String key, long value) {
        ensureSettingsObject();
        try {
            config.put(key, value);
            scheduleSave();
        } catch (JSONException ignored) {}
    }

    @Override
    public synchronized void putString(String key, String value) {
        ensureSettingsObject();
        try {
            config.put(key, value);
            scheduleSave();
        } catch (JSONException ignored) {}
    }

    @Override
    public synchronized void removeAdhoc(String id) {
        if (Utils.isEmpty(id)) {
            return;
        }

        if (Algorithms.sortedListRemove(AdhocData.getComparator(), adhocs, id) != null) {
            scheduleSave();
        }
    }

    @Override
    public synchronized void removeAllOfflineMessages() {
        if ((offlineMessages != null) && !offlineMessages.isEmpty()) {
            offlineMessages = null;
            scheduleSave();
        }
    }

    @Override
    public void removeClientFeatures(long add, long remove) {
        synchronized (this) {
            setClientFeatures(features & ~add, featuresOff & ~remove);
        }
    }

    @Override
    public synchronized void removeKey(String key) {
        if ((config == null) || (config.remove(key) == null)) {
            return;
        }

        scheduleSave();
    }

    @Override
    public synchronized boolean removeOfflineMessage(String text, boolean type, long timestamp, int msgType) {
        if ((offlineMessages == null) || (offlineMessages.isEmpty())) {
            return false;
        }

        // The search key is the single static instance from OfflineMessage.obtain; its fields are
        // overwritten by the next obtain call.
        OfflineMessage removed = Algorithms.sortedListRemove(OfflineMessage.getComparator(), offlineMessages, OfflineMessage.obtain(text, type, timestamp, msgType));
        if (removed == null) {
            return false;
        }

        scheduleSave();
        // An emptied list is set back to null to keep the rule that offlineMessages is null when
        // it has no items.
        if (offlineMessages.isEmpty()) {
            offlineMessages = null;
        }
        return true;
    }

    @Override
    public synchronized void resetContactSupports(String id, int type) {
        if (Utils.isEmpty(id)) {
            return;
        }

        Compare compare = Support.getComparator();
        Support search = Support.obtain(type, id);
        int index = Algorithms.lowerBound(contactSupports, compare, search);

        if ((index < 0) || (index >= contactSupports.size()) || (compare.compare(search, contactSupports.get(index)) != 0)) {
            return;
        }

        Support support = contactSupports.get(index);
        if (support.getFeatures() == 0) {
            // Table entry has no more value.
            // Removing and saving.
            contactSupports.remove(index);
            scheduleSave();
            return;
        }

        if (support.getMode() != 0) {
            support.setMode(0);
            scheduleSave();
        }
    }

    @Override
    public void saveNow() {
        synchronized (this) {
            saveToStorage();
        }
    }

    @Override
    public synchronized void setAccountFeatures(long value) {
        if (value == accountFeatures) {
            return;
        }

        accountFeatures = value;
        scheduleSave();
    }

    @Override
    public void setAdhocSubscribers(String id, List<String> subscribers) {
        if (Utils.isEmpty(id)) {
            return;
        }

        Compare compare = AdhocData.getComparator();
        AdhocData adhoc;
        synchronized (this) {
            int index = Algorithms.lowerBound(adhocs, compare, id);
            if ((index < 0) || (index > adhocs.size())) {
                return;
            }

            if ((index < adhocs.size()) && (compare.compare(adhocs.get(index), id) == 0)) {
                adhoc = adhocs.get(index);
            } else {
                adhoc = null;
            }
            if (adhoc == null) {
                adhocs.add(index, new AdhocData(id, subscribers));
                scheduleSave();
                return;
            }
        }
        if (adhoc.updateSubscribers(subscribers)) {
            synchronized (this) {
                scheduleSave();
            }
        }
    }

    @Override
    public synchronized void setAvailabilitySchedule(String availabilitySchedule) {
        this.availabilitySchedule = availabilitySchedule;
        scheduleSave();
    }

    @Override
    public void setChannelConnected(String name, boolean connected) {
        if (Utils.isEmpty(name)) {
            return;
        }

        synchronized (this) {
            Compare compare = ChannelData.getCompare();
            int index = Algorithms.lowerBound(channels, compare, name);
            if ((index >= 0) && (index <= channels.size())) {
                // Existing? Updating it. Adding otherwise.
                if ((index < channels.size()) && (compare.compare(channels.get(index), name) == 0)) {
                    ChannelData data = channels.get(index);
                    if (data.setConnected(connected)) {
                        scheduleSave();
                    }
                } else {
                    ChannelData data = new ChannelData(name, connected, -1, -1);
                    channels.add(index, data);
                    scheduleSave();
                }
            }
        }
    }

    @Override
    public void setChannelLastMessageTimestamp(String name, long value) {
        if (Utils.isEmpty(name)) {
            return;
        }

        synchronized (this) {
            Compare compare = ChannelData.getCompare();
            int index = Algorithms.lowerBound(channels, compare, name);
            if ((index >= 0) && (index <= channels.size())) {
                // Existing? Updating it. Adding otherwise.
                if ((index < channels.size()) && (compare.compare(channels.get(index), name) == 0)) {
                    ChannelData data = channels.get(index);
                    if (data.setLastHistoryTimestamp(value)) {
                        scheduleSave();
                    }
                } else {
                    ChannelData data = new ChannelData(name, true, value, -1);
                    channels.add(index, data);
                    scheduleSave();
                }
            }
        }
    }

    @Override
    public void setChannelMissingHistoryTimestamp(String name, long value) {
        if (Utils.isEmpty(name)) {
            return;
        }

        synchronized (this) {
            Compare compare = ChannelData.getCompare();
            int index = Algorithms.lowerBound(channels, compare, name);
            if ((index >= 0) && (index <= channels.size())) {
                // Existing? Updating it. Adding otherwise.
                if ((index < channels.size()) && (compare.compare(channels.get(index), name) == 0)) {
                    ChannelData data = channels.get(index);
                    if (data.setMissingHistoryTimestamp(value)) {
                        scheduleSave();
                    }
                } else {
                    ChannelData data = new ChannelData(name, true, -1, value);
                    channels.add(index, data);
                    scheduleSave();
                }
            }
        }
    }

    @Override
    public boolean setClientFeatures(long value, long disabled) {
        synchronized (this) {
            if ((features == value) && (featuresOff == disabled)) {
                return false;
            }

            features = value;
            featuresOff = disabled;
            scheduleSave();
            return true;
        }
    }

    @Override
    public synchronized void setContactSupports(String id, int type, int mode, long features, long disabledFeatures) {
        if (Utils.isEmpty(id)) {
            return;
        }

        Compare compare = Support.getComparator();
        Support search = Support.obtain(type, id);
        int index = Algorithms.lowerBound(contactSupports, compare, search);

        if ((index < 0) || (index > contactSupports.size())) {
            return;
        }

        // Not found: adding if the entry has any value.
        if ((index >= contactSupports.size()) || (compare.compare(search, contactSupports.get(index)) != 0)) {
            if ((mode != 0) || (features != 0)) {
                contactSupports.add(index, new Support(type, id, mode, features, disabledFeatures));
                scheduleSave();
            }
            return;
        }

        // An existing entry set back to mode 0 and no features has nothing left to store, so it is
        // removed; its disabledFeatures are discarded as well.
        if ((mode == 0) && (features == 0)) {
            // Table entry has no more value.
            // Removing and saving.
            contactSupports.remove(index);
            scheduleSave();
            return;
        }

        Support support = contactSupports.get(index);
        // All three setters run before the check, so every field is updated even after an earlier
        // one reports a change.
        boolean modeChanged = support.setMode(mode);
        boolean featuresChanged = support.setFeatures(features);
        boolean disabledChanged = support.setDisabledFeatures(disabledFeatures);
        if (modeChanged || featuresChanged || disabledChanged) {
            scheduleSave();
        }
    }

    @Override
    public synchronized void setDefaultContact(String value) {
        defaultContact = value;
        scheduleSave();
    }

    @Override
    public void setLoginServers(NetworkAddress[] value) {
        if (Constants.hasFixedLoginServers()) {
            return;
        }

        synchronized (this) {
            loginServers.clear();
            if (value != null) {
                loginServers.ensureCapacity(value.length);
                for (NetworkAddress v : value) {
                    loginServers.add(new NetworkAddress(v));
                }
            }
            scheduleSave();
        }
    }

    @Override
    public void setMaxPacketSize(int value) {
        maxPacketSize = Math.max(value, 262144);
    }

    @Override
    public synchronized void setMutedContact(String id, int type, boolean muted) {
        if (Utils.isEmpty(id)) {
            return;
        }

        Compare compare = MutedContact.getComparator();
        MutedContact search = MutedContact.obtain(type, id);
        int index = Algorithms.lowerBound(mutedContacts, compare, search);

        if ((index < 0) || (index > mutedContacts.size())) {
            return;
        }

        // Not found: adding if muted.
        if ((index >= mutedContacts.size()) || (compare.compare(search, mutedContacts.get(index)) != 0)) {
            if (muted) {
                mutedContacts.add(index, new MutedContact(type, id));
                scheduleSave();
            }
            return;
        }

        if (!muted) {
            // Removing and saving.
            mutedContacts.remove(index);
            scheduleSave();
        }
    }

    @Override
    public synchronized void setSilenceModeActive(boolean silenceModeActive) {
        this.silenceModeActive = silenceModeActive;
        scheduleSave();
    }

    @Override
    public synchronized void setUserGainLevel(String username, int level) {
        String user = AccountImpl.trimUsername(username);
        if (!Utils.isEmpty(user)) {
            user = Utils.normalizeCase(user);
            Gain gain = Algorithms.sortedListFind(Gain.getNameComparator(), gains, user);
            if (gain == null) {
                gain = new Gain(user, level);
                Algorithms.sortedListAdd(Gain.getNameComparator(), gains, gain);
                scheduleSave();
                return;
            }
            if (gain.getGain() != level) {
                gain.setGain(level);
                scheduleSave();
            }
        }
    }

    @Override
    public synchronized void setWidgetConfig(JSONObject config) {
        this.widgets = config;
        scheduleSave();
    }

    @Override
    public JSONObject toJson() {
        synchronized (this) {
            return buildJson();
        }
    }

    @Override
    public synchronized void unmuteChannelUser(String userName) {
        if (Algorithms.sortedListRemove(IndexedItem.getCompareName(), mutedChannelUsers, userName) != null) {
            scheduleSave();
        }
    }

    /**
     * Keeps at most the first 25 entries in stored order. Example: 30 stored names give 25; an
     * empty array gives null because max is 0 and the loop never runs.
     */
    private List<String> loadRecentSearches(JSONArray jlist) {
        if (jlist == null) {
            return null;
        }
        List<String> list = null;
        int max = Math.min(jlist.length(), MAX_RECENT_SEARCHES);
        for (int i = 0; i < jlist.length(); i++) {
            String s = jlist.optString(i);
            if (s != null) {
                if (list == null) {
                    list = new ArrayList<>(max);
                }
                list.add(s);
                if (list.size() >= max) {
                    break;
                }
            }
        }

        if ((list != null) && (logger != null)) {
            logger.write("(ACCOUNT) Loaded " + list.size() + " recent searches");
        }
        return list;
    }

    /**
     * The JSON is built and savedVersion advanced before the write, and the pending timer is
     * cancelled either way, so a call with nothing new still clears the timer.
     */
    private void saveToStorage() {
        String key = null;
        JSONObject json = null;

        // If new data is available.
        if (!Utils.isEmpty(storageKey) && (savedVersion < version)) {
            key = storageKey;
            json = buildJson();
            savedVersion = version;
        }

        // Pending save can be canceled.
        if (saveTimerId != 0) {
            powerManager.stopTimer(saveTimerId);
            saveTimerId = 0;
        }

        // Saving if can.
        if ((json != null) && (storageKey != null)) {
            storage.put(key, json.toString());
        }
    }

    /**
     * Returns null for an empty list; otherwise one JSON object per adhoc in sorted id order.
     */
    private JSONArray adhocsToJson() {
        if (!adhocs.isEmpty()) {
            JSONArray jlist = new JSONArray();
            for (int i = 0; i < adhocs.size(); i++) {
                jlist.put(adhocs.get(i).toJson());
            }
            return jlist;
        }
        return null;
    }

    /**
     * Entries rejected by OfflineMessage.fromJson are skipped, the rest keep their stored order,
     * and the result is null when none are valid.
     */
    private ArrayList<OfflineMessage> loadOfflineMessages(JSONArray jlist) {
        if (jlist == null) {
            return null;
        }

        ArrayList<OfflineMessage> list = null;
        for (int i = 0; i < jlist.length(); i++) {
            OfflineMessage msg = OfflineMessage.fromJson(jlist.optJSONObject(i));
            if (msg != null) {
                if (list == null) {
                    list = new ArrayList<>();
                    list.ensureCapacity(jlist.length());
                }
                list.add(msg);
            }
        }
        if ((list != null) && (logger != null)) {
            logger.write("(ACCOUNT) Loaded " + list.size() + " offline messages");
        }
        return list;
    }

    /**
     * Returns null for an empty list; otherwise each entry's JSON in sorted order.
     */
    private JSONArray contactSupportsToJson() {
        if (!contactSupports.isEmpty()) {
            JSONArray jlist = new JSONArray();
            for (int i = 0; i < contactSupports.size(); i++) {
                jlist.put(contactSupports.get(i).toJson());
            }
            return jlist;
        }
        return null;
    }

    /**
     * Each stored name is trimmed like a user name and becomes a disconnected channel with unknown
     * timestamps. Names are then sorted and de-duplicated to match the order lookups expect.
     */
    private boolean loadDisabledChannels(JSONArray jlist) {
        if (jlist == null) {
            return false;
        }

        boolean result = false;

        channels.clear();
        channels.ensureCapacity(jlist.length());
        for (int i = 0; i < jlist.length(); i++) {
            String name = AccountImpl.trimUsername(jlist.optString(i));
            if (!Utils.isEmpty(name)) {
                channels.add(new ChannelData(name, false, -1, -1));
                result = true;
            }
        }
        Collections.sort(channels, ChannelData.getCompare());
        Algorithms.sortedListUnique(ChannelData.getCompare(), channels);

        if (!channels.isEmpty() && (logger != null)) {
            logger.write("(ACCOUNTS) Imported " + channels.size()+ " disabled channels");
        }

        return result;
    }

    /**
     * A timer that fired after being replaced or cancelled carries an older id and is ignored. The
     * id is reset before saving so the next change arms a fresh timer.
     */
    private void onSaveTimer(long timerID) {
        synchronized (this) {
            if (timerID == saveTimerId) {
                saveTimerId = 0;
                if (savedVersion < version) {
                    saveToStorage();
                }
            }
        }
    }

    /**
     * Returns null for an empty list; otherwise each channel's JSON in name order.
     */
    private JSONArray channelsToJson() {
        if (!channels.isEmpty()) {
            JSONArray jlist = new JSONArray();
            for (int i = 0; i < channels.size(); i++) {
                jlist.put(channels.get(i).toJson());
            }
            return jlist;
        }
        return null;
    }

    /**
     * Replaces all channels with the parsed entries, skipping any that ChannelData.fromJson
     * rejects, then sorts and de-duplicates by name.
     */
    private void loadChannels(JSONArray jlist) {
        channels.clear();
        if (jlist != null) {
            channels.ensureCapacity(jlist.length());
            for (int i = 0; i < jlist.length(); i++) {
                ChannelData s = ChannelData.fromJson(jlist.optJSONObject(i));
                if (s != null) {
                    channels.add(s);
                }
            }
            Collections.sort(channels, ChannelData.getCompare());
            Algorithms.sortedListUnique(ChannelData.getCompare(), channels);

            if (!channels.isEmpty() && (logger != null)) {
                logger.write("(ACCOUNTS) Loaded " + channels.size() + " channels");
            }
        }
    }

    /**
     * Returns null for null or empty input so buildJson skips the key.
     */
    private static JSONArray recentSearchesToJson(List<String> recentSearches) {
        if ((recentSearches == null) || recentSearches.isEmpty()) {
            return null;
        }

        JSONArray jlist = new JSONArray();
        for (int i = 0; i < recentSearches.size(); i++) {
            jlist.put(recentSearches.get(i));
        }
        return jlist;
    }

    /**
     * Type 0 resolves through getUser and any other type through getChannelOrGroupOrAdhoc;
     * castOrNull yields null when the result is not a ContactImpl, and callers then drop the
     * stored entry.
     */
    private ContactImpl findContact(String id, int type, ContactList contacts) {
        if (type == 0) {
            return (ContactImpl) TypeUtils.castOrNull(contacts.getUser(id));
        }
        return (ContactImpl) TypeUtils.castOrNull(contacts.getChannelOrGroupOrAdhoc(id));
    }

    /**
     * Replaces the adhoc list with the parsed entries, skipping invalid ones, then sorts and
     * de-duplicates by case-insensitive id.
     */
    private void loadAdhocs(JSONArray jlist) {
        adhocs.clear();
        if (jlist != null) {
            adhocs.ensureCapacity(jlist.length());
            for (int i = 0; i < jlist.length(); i++) {
                AdhocData s = AdhocData.fromJson(jlist.optJSONObject(i));
                if (s != null) {
                    adhocs.add(s);
                }
            }
            Collections.sort(adhocs, AdhocData.getComparator());
            Algorithms.sortedListUnique(AdhocData.getComparator(), adhocs);

            if (!adhocs.isEmpty() && (logger != null)) {
                logger.write("(ACCOUNTS) Loaded " + adhocs.size() + " adhocs");
            }
        }
    }

    /**
     * Lets put* methods run before any config has been loaded or stored.
     */
    private void ensureSettingsObject() {
        if (config == null) {
            config = new JSONObject();
        }
    }

    /**
     * Each key of the map is a user name and its value holds the timestamp and level; entries
     * without both are skipped by Gain.fromJson. The list is then sorted and de-duplicated by
     * name.
     */
    private boolean loadGains(JSONObject map) {
        gains.clear();
        if (map == null) {
            return false;
        }

        boolean result = false;

        gains.ensureCapacity(map.length());
        //noinspection unchecked
        Iterator<String> names = map.keys();
        while (names.hasNext()) {
            String name = names.next();
            // The key is passed as the name, and the Gain constructor trims and case-normalizes it
            // before storing.
            Gain gain = Gain.fromJson(map.optJSONObject(name), name);
            if (gain != null) {
                gains.add(gain);
                result = true;
            }
        }

        Collections.sort(gains, Gain.getNameComparator());
        Algorithms.sortedListUnique(Gain.getNameComparator(), gains);

        if (!gains.isEmpty() && (logger != null)) {
            logger.write("(ACCOUNTS) Loaded " + gains.size() + " gain entries");
        }

        return result;
    }

    /**
     * Replaces the support entries with the parsed ones, skipping entries without an id, then
     * sorts and de-duplicates by type and id.
     */
    private void loadContactSupports(JSONArray jlist) {
        contactSupports.clear();
        if (jlist != null) {
            contactSupports.ensureCapacity(jlist.length());
            for (int i = 0; i < jlist.length(); i++) {
                Support s = Support.fromJson(jlist.optJSONObject(i));
                if (s != null) {
                    contactSupports.add(s);
                }
            }
            Collections.sort(contactSupports, Support.getComparator());
            Algorithms.sortedListUnique(Support.getComparator(), contactSupports);

            if (!contactSupports.isEmpty() && (logger != null)) {
                logger.write("(ACCOUNTS) Loaded " + contactSupports.size() + " feature support entries");
            }
        }
    }

    /**
     * Messages whose toJson returns null are skipped, and null is returned when none remain.
     */
    private static JSONArray offlineMessagesToJson(List<OfflineMessage> msgs) {
        if ((msgs == null) || msgs.isEmpty()) {
            return null;
        }

        JSONArray jlist = null;
        for (int i = 0; i < msgs.size(); i++) {
            JSONObject item = msgs.get(i).toJson();
            if (item != null) {
                if (jlist == null) {
                    jlist = new JSONArray();
                }
                jlist.put(item);
            }
        }
        return jlist;
    }

    /**
     * The key comes from AccountImpl.getSettingsKey using the crypto helper given to the
     * constructor.
     */
    private String accountStorageKey(String username, String password) {
        return AccountImpl.getSettingsKey(username, password, crypto);
    }

    /**
     * One remembered gain level per user name, with the time it was last set or read; that time
     * decides which entries survive the 500-entry save cap.
     */
    public static class Gain {
        /**
         * Accepts either a Gain or a plain String on each side, so sorted-list searches can pass
         * just the name. The comparison is case-sensitive, so names must be normalized before
         * lookup.
         */
        @SuppressWarnings("NullableProblems")
        private static final Compare nameComparator = new Compare() {
            @Override
            public int compare(Object i1, Object i2) {
                String s1;
                if (i1 != null) {
                    if (i1 instanceof Gain) {
                        s1 = Utils.nullToEmpty(((Gain)i1).name);
                    } else if (i1 instanceof String) {
                        s1 = (String)i1;
                    } else {
                        s1 = "";
                    }
                } else {
                    s1 = "";
                }

                String s2;
                if (i2 != null) {
                    if (i2 instanceof Gain) {
                        s2 = Utils.nullToEmpty(((Gain)i2).name);
                    } else if (i2 instanceof String) {
                        s2 = (String)i2;
                    } else {
                        s2 = "";
                    }
                } else {
                    s2 = "";
                }

                return s1.compareTo(s2);
            }
        };

        /**
         * Orders by timestamp, newest first, because t2 is compared to t1; anything that is not a
         * Gain counts as timestamp 0 and sorts last.
         */
        @SuppressWarnings("NullableProblems")
        private static final Compare timeComparator = new Compare() {
            @Override
            public int compare(Object i1, Object i2) {
                long t1 = ((i1 != null) && (i1 instanceof Gain)) ? ((Gain)i1).timestamp : 0;
                long t2 = ((i2 != null) && (i2 instanceof Gain)) ? ((Gain)i2).timestamp : 0;
                return Long.compare(t2, t1);
            }
        };

        private final String name;
        private long timestamp;
        private int gain;

        /**
         * Both the timestamp and the gain key are required, because getLong and getInt throw when
         * a key is missing, and any exception becomes null.
         */
        public static Gain fromJson(JSONObject json, String name) {
            if ((json == null) || (Utils.isEmpty(name))) {
                return null;
            }
            try {
                long ts = json.getLong(AccountSettingsImpl.timestampKey);
                int num = json.getInt(AccountSettingsImpl.gainKey);

                return new Gain(name, ts, num);
            } catch (Exception e) {
            }
            return null;
        }

        public static Compare getNameComparator() {
            return nameComparator;
        }

        public static Compare getTimeComparator() {
            return timeComparator;
        }

        /**
         * Used only when loading; keeps the stored timestamp instead of stamping the current time.
         */
        private Gain(String name, long timestamp, int gain) {
            this.name = Utils.normalizeCase(AccountImpl.trimUsername(name));
            this.timestamp = timestamp;
            this.gain = gain;
        }

        /**
         * Stamps the current system time, so a new entry counts as recently used for the save cap.
         */
        public Gain(String name, int gain) {
            this.name = Utils.normalizeCase(AccountImpl.trimUsername(name));
            this.gain = gain;
            this.timestamp = TimeHelper.getSystemTime();
        }

        public String getName() {
            return name;
        }

        public int getGain() {
            return gain;
        }

        /**
         * Refreshes the timestamp along with the level.
         */
        public void setGain(int gain) {
            timestamp = TimeHelper.getSystemTime();
            this.gain = gain;
        }

        /**
         * Only the timestamp and level are written; the name becomes the key in gainsToJson.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(AccountSettingsImpl.timestampKey, timestamp);
                json.put(AccountSettingsImpl.gainKey, gain);
            } catch (JSONException e) {
                json = null;
            }
            return json;
        }

        /**
         * Called on reads so that frequently used gains stay among the newest 500 saved.
         */
        public void touch() {
            timestamp = TimeHelper.getSystemTime();
        }
    }

    /**
     * Per-contact feature support: contact type, id, image-support mode and feature masks. In JSON
     * the mode uses the "i" key and the id the "n" key.
     */
    public static class Support {
        private static Compare comparator;
        private static Support sharedInstance;

        private int type;
        private String id;
        private int mode;
        private long features;
        private long disabledFeatures;

        /**
         * Entries without a non-empty id are rejected; missing numeric fields default to 0.
         */
        public static Support fromJson(JSONObject json) {
            if (json != null) {
                String id = json.optString(AccountSettingsImpl.nameKey);
                if (!Utils.isEmpty(id)) {
                    return new Support(json.optInt(AccountSettingsImpl.typeKey), id, json.optInt(AccountSettingsImpl.idKey), json.optLong(AccountSettingsImpl.featuresKey), json.optLong(AccountSettingsImpl.disabledFeaturesKey));
                }
            }
            return null;
        }

        private Support(int type, String id, int mode, long features, long disabledFeatures) {
            this.type = type;
            this.id = id;
            this.mode = mode;
            this.features = features;
            this.disabledFeatures = disabledFeatures;
        }

        /**
         * Builds the reusable search key handed out by obtain.
         */
        private Support() {
            // Shared instances constructor
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public int getMode() {
            return mode;
        }

        public long getDisabledFeatures() {
            return disabledFeatures;
        }

        public long getFeatures() {
            return features;
        }

        public boolean setFeatures(long value) {
            if (features != value) {
                features = value;
                return true;
            }

            return false;
        }

        /**
         * Orders by type first and then by id ignoring case; anything that is not a Support counts
         * as type -1 with an empty id. The comparator is created lazily on first use.
         */
        public static Compare getComparator() {
            if (comparator == null) {
                comparator = new Compare() {
                    @Override
                    public int compare(Object i1, Object i2) {
                        int type1 = -1;
                        String id1 = "";
                        if ((i1 != null) && (i1 instanceof Support)) {
                            Support c = (Support)i1;
                            type1 = c.type;
                            id1 = Utils.nullToEmpty(c.id);
                        }

                        int type2 = -1;
                        String id2 = "";
                        if ((i2 != null) && (i2 instanceof Support)) {
                            Support c = (Support)i2;
                            type2 = c.type;
                            id2 = Utils.nullToEmpty(c.id);
                        }

                        if (type1 != type2) {
                            return (type1 < type2) ? -1 : 1;
                        }
                        return StringHelper.compareIgnoreCase(id1, id2);
                    }
                };
            }
            return comparator;
        }

        /**
         * Reuses one static instance as a lookup key, overwriting its type and id on every call,
         * so a returned key is valid only until the next call and must not be stored in a list.
         */
        public static Support obtain(int type, String id) {
            Support result = sharedInstance;
            if (result == null) {
                result = new Support();
                sharedInstance = result;
            }
            result.type = type;
            result.id = id;
            return result;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(AccountSettingsImpl.typeKey, type);
                json.put(AccountSettingsImpl.nameKey, id);
                json.put(AccountSettingsImpl.idKey, mode);
                json.put(AccountSettingsImpl.featuresKey, features);
                json.put(AccountSettingsImpl.disabledFeaturesKey, disabledFeatures);
            } catch (JSONException ignored) {
            }
            return json;
        }

        public boolean setMode(int value) {
            if (mode != value) {
                mode = value;
                return true;
            }
            return false;
        }

        public boolean setDisabledFeatures(long value) {
            if (disabledFeatures != value) {
                disabledFeatures = value;
                return true;
            }
            return false;
        }
    }

    /**
     * Identifies a muted contact by type and id, ordered by the same type-then-case-insensitive-id
     * rule as Support.
     */
    public static class MutedContact {
        private static Compare comparator;
        private static MutedContact sharedInstance;

        private int type;
        private String id;

        /**
         * Entries without a non-empty id are rejected; a missing type defaults to 0.
         */
        public static MutedContact fromJson(JSONObject json) {
            if (json != null) {
                String id = json.optString(AccountSettingsImpl.nameKey);
                if (!Utils.isEmpty(id)) {
                    return new MutedContact(json.optInt(AccountSettingsImpl.typeKey), id);
                }
            }
            return null;
        }

        private MutedContact(int type, String id) {
            this.type = type;
            this.id = id;
        }

        private MutedContact() {
            // Shared instances constructor
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public static Compare getComparator() {
            if (comparator == null) {
                comparator = new Compare() {
                    @Override
                    public int compare(Object i1, Object i2) {
                        int type1 = -1;
                        String id1 = "";
                        if ((i1 != null) && (i1 instanceof MutedContact)) {
                            MutedContact c = (MutedContact)i1;
                            type1 = c.type;
                            id1 = Utils.nullToEmpty(c.id);
                        }

                        int type2 = -1;
                        String id2 = "";
                        if ((i2 != null) && (i2 instanceof MutedContact)) {
                            MutedContact c = (MutedContact)i2;
                            type2 = c.type;
                            id2 = Utils.nullToEmpty(c.id);
                        }

                        if (type1 != type2) {
                            return (type1 < type2) ? -1 : 1;
                        }
                        return StringHelper.compareIgnoreCase(id1, id2);
                    }
                };
            }
            return comparator;
        }

        /**
         * Same reusable search key pattern as Support.obtain: each call overwrites the single
         * shared instance.
         */
        public static MutedContact obtain(int type, String id) {
            MutedContact result = sharedInstance;
            if (result == null) {
                result = new MutedContact();
                sharedInstance = result;
            }
            result.type = type;
            result.id = id;
            return result;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(AccountSettingsImpl.typeKey, type);
                json.put(AccountSettingsImpl.nameKey, id);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    /**
     * A queued message with text, a confirmed flag, timestamp and type; the comparator below uses
     * all four fields, which together identify a message for removal.
     */
    public static class OfflineMessage {
        private static Compare comparator;
        private static OfflineMessage sharedInstance;

        private String text;
        private boolean confirmed;
        private long timestamp;
        private int type;

        /**
         * Rejects empty text and negative timestamps; a missing timestamp reads as 0 and is
         * accepted here, while addOfflineMessage refuses 0 for new messages.
         */
        public static OfflineMessage fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }

            String message = json.optString(nameKey);
            if (Utils.isEmpty(message)) {
                return null;
            }

            long ts = json.optLong(timestampKey);
            if (ts < 0) {
                return null;
            }

            return new OfflineMessage(message, json.optBoolean(confirmedKey), ts, json.optInt(typeKey));
        }

        /**
         * Returns null instead of a partial object when a put fails, and offlineMessagesToJson
         * skips such entries.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(nameKey, text);
                json.put(confirmedKey, confirmed);
                json.put(timestampKey, timestamp);
                json.put(typeKey, type);
            } catch (JSONException e) {
                return null;
            }
            return json;
        }

        /**
         * Orders by text with null handling, then unconfirmed before confirmed, then ascending
         * timestamp, then type.
         */
        @SuppressWarnings("NullableProblems")
        public static Compare getComparator() {
            if (comparator == null) {
                comparator = new Compare() {
                    @Override
                    public int compare(Object i1, Object i2) {
                        String text1 = null;
                        boolean confirmed1 = false;
                        long timestamp1 = 0;
                        int type1 = 0;
                        if (i1 instanceof OfflineMessage) {
                            OfflineMessage m = (OfflineMessage)i1;
                            text1 = m.text;
                            confirmed1 = m.confirmed;
                            timestamp1 = m.timestamp;
                            type1 = m.type;
                        }

                        String text2 = null;
                        boolean confirmed2 = false;
                        long timestamp2 = 0;
                        int type2 = 0;
                        if (i2 instanceof OfflineMessage) {
                            OfflineMessage m = (OfflineMessage)i2;
                            text2 = m.text;
                            confirmed2 = m.confirmed;
                            timestamp2 = m.timestamp;
                            type2 = m.type;
                        }

                        int result = StringHelper.compareNullSafe(text1, text2);
                        if (result != 0) {
                            return result;
                        }

                        if (confirmed1 != confirmed2) {
                            return confirmed1 ? 1 : -1;
                        }

                        if (timestamp1 != timestamp2) {
                            return (timestamp1 < timestamp2) ? -1 : 1;
                        }

                        return IntUtils.compare(type1, type2);
                    }
                };
            }
            return comparator;
        }

        /**
         * The first call creates and stores the shared instance; later calls overwrite its fields,
         * so the result is only for immediate lookups.
         */
        public static OfflineMessage obtain(String text, boolean confirmed, long timestamp, int type) {
            OfflineMessage m = sharedInstance;
            if (m == null) {
                sharedInstance = m = new OfflineMessage(text, confirmed, timestamp, type);
                return m;
            }
            m.text = text;
            m.confirmed = confirmed;
            m.timestamp = timestamp;
            m.type = type;
            return m;
        }

        public OfflineMessage(String text, boolean confirmed, long timestamp, int type) {
            this.text = text;
            this.confirmed = confirmed;
            this.timestamp = timestamp;
            this.type = type;
        }
    }

    /**
     * An adhoc id with its subscriber names; the subscriber list is used as its own lock so it can
     * be read and replaced without the settings lock.
     */
    public static class AdhocData {
        private static Compare comparator;

        private final String id;
        private final List<String> subscribers;

        /**
         * A null list becomes a new empty list; otherwise the given list is kept as the subscriber
         * list.
         */
        public AdhocData(String id, List<String> subscribers) {
            this.id = id;
            this.subscribers = (subscribers == null) ? new ArrayList<>() : subscribers;
        }

        /**
         * Deserializes adhoc data from JSON.
         * @param json
         *      JSON object to deserialize.
         * @return
         *      Deserialized data or <code>null</code> if incorrect JSON is supplied.
         */
        public static AdhocData fromJson(JSONObject json) {
            if (json == null) {
                return null;
            }

            // An entry without a non-empty "id" is rejected; the subscribers come from
            // JsonHelper.extractStringList.
            String id = json.optString("id", "");
            if (Utils.isEmpty(id)) {
                return null;
            }

            List<String> subscribers = JsonHelper.extractStringList(json.opt("subscribers"), 1);
            return new AdhocData(id, subscribers);
        }

        public String getId() {
            return id;
        }

        /**
         * Returns a copy of subscribers list or <code>null</code> if there are no subscribers.
         */
        public List<String> getSubscribers() {
            // Returning null for an empty list lets callers treat no subscribers the same as an
            // unknown adhoc.
            synchronized (subscribers) {
                if (subscribers.isEmpty()) {
                    return null;
                }
                return new ArrayList<>(subscribers);
            }
        }

        /**
         * The subscribers are copied into the array under the list's lock so a concurrent update
         * cannot change them mid-copy.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);

                JSONArray subs = new JSONArray();
                synchronized (subscribers) {
                    for (int i = 0; i < subscribers.size(); i++) {
                        subs.put(subscribers.get(i));
                    }
                }
                json.put("subscribers", subs);
            } catch (JSONException ignored) {
            }

            return json;
        }

        @Override
        public String toString() {
            return id;
        }

        /**
         * Updates the list of subscribers and returns whether it changed.
         */
        public boolean updateSubscribers(List<String> subscribers) {
            // A different size replaces the whole list. With equal sizes, names are compared with
            // ContactImpl.isSameName, and from the first mismatch onward every position is
            // overwritten. Example: [a,b,c] updated with [a,x,c] returns true and rewrites
            // positions 1 and 2. A null argument clears a non-empty list.
            synchronized (this.subscribers) {
                if (subscribers != null) {
                    if (this.subscribers.size() != subscribers.size()) {
                        this.subscribers.clear();
                        this.subscribers.addAll(subscribers);
                        return true;
                    }
                    boolean changed = false;
                    for (int i = 0; i < this.subscribers.size(); i++) {
                        String subscriber = subscribers.get(i);
                        if (!changed) {
                            changed = !ContactImpl.isSameName(this.subscribers.get(i), subscriber);
                        }
                        if (changed) {
                            this.subscribers.set(i, subscriber);
                        }
                    }
                    return changed;
                }

                if (!this.subscribers.isEmpty()) {
                    this.subscribers.clear();
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns a general comparator for IDs of this type.
         */
        public static Compare getComparator() {
            // The comparator is built once and cached in the static field. It accepts an AdhocData
            // or a plain String id on either side and compares ignoring case; other values count
            // as empty.
            Compare comparator = AdhocData.comparator;
            if (comparator == null) {
                comparator = new Compare() {
                    @Override
                    public int compare(Object i1, Object i2) {
                        String s1;
                        if (i1 != null) {
                            if (i1 instanceof AdhocData) {
                                s1 = Utils.nullToEmpty(((AdhocData)i1).id);
                            } else if (i1 instanceof String) {
                                s1 = (String)i1;
                            } else {
                                s1 = "";
                            }
                        } else {
                            s1 = "";
                        }

                        String s2;
                        if (i2 != null) {
                            if (i2 instanceof AdhocData) {
                                s2 = Utils.nullToEmpty(((AdhocData)i2).id);
                            } else if (i2 instanceof String) {
                                s2 = (String)i2;
                            } else {
                                s2 = "";
                            }
                        } else {
                            s2 = "";
                        }
                        return StringHelper.compareIgnoreCase(s1, s2);
                    }
                };
                AdhocData.comparator = comparator;
            }
            return comparator;
        }
    }
}
