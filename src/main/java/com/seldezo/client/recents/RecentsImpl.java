/*
 * Keeps the per-account list of recent conversations, newest first and capped at 100 entries. The
 * list holds at most one Recent per contact ID and is saved as a JSON array under a key derived
 * from the username and network URL. Adds, removals, clears and purges take the monitor of the
 * recents list, which also guards the ID-to-sort-index table, the change counter, and the image
 * pump's request queue and image list. Picture files are written, read and deleted by a background
 * pump thread that load starts; callers queue a request under the lock and wake the pump through
 * its signal after releasing the lock. Changes reach a single RecentsEvents listener, and save
 * writes only after load has set a storage key.
 */
package com.seldezo.client.recents;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.AccountSettingsProvider;
import com.seldezo.accounts.ChannelData;
import com.seldezo.client.accounts.AccountImpl;
import com.seldezo.client.contacts.AdhocImpl;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.GroupChannel;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.Log;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.history.HistoryItemRetryCountUseCase;
import com.seldezo.client.profiles.PictureCache;
import com.seldezo.config.Config;
import com.seldezo.contacts.Adhoc;
import com.seldezo.contacts.BaseContact;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.ContactListProvider;
import com.seldezo.contacts.Recent;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.ChannelHistoryDownloadUseCase;
import com.seldezo.history.EmergencyEndReason;
import com.seldezo.history.History;
import com.seldezo.history.HistoryImageEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.recents.RecentsCallback;
import com.seldezo.recents.RecentsEvents;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.Signal;
import com.seldezo.util.ThreadEx;
import com.seldezo.util.Time;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The recents list is kept in ascending order of each item's sort index. Items placed at the head
 * take ever smaller indices from headIndex, so the most recently added item sits at position 0.
 * indexById maps each ID to its sort index, and lookups binary-search the list for that index, so
 * any code that reorders the list without renumbering it makes find miss entries.
 */
public class RecentsImpl implements Recents {

    /**
     * Caps both the in-memory recents list (through MAX_RECENTS) and the number of picture entries
     * that load keeps on disk.
     */
    private static final int RECENTS_LIMIT = 100;

    private final Config config;

    private final Time timeSource;

    private final ContactListProvider contactListProvider;
    private final AccountSettingsProvider accountSettingsProvider;
    /**
     * Storage, crypto, the use cases and contact dependencies are resolved through get() at each
     * use rather than at construction.
     */
    private final Lazy<PersistingStorage> persistingStorage;
    private final Lazy<Crypto> crypto;
    private final Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload;
    private final Lazy<HistoryItemRetryCountUseCase> retryCountUseCase;
    private final Lazy<ContactDependencies> contactDependencies;

    @Inject
    public RecentsImpl(
            Config config,
            Time timeSource,
            ContactListProvider contactListProvider,
            AccountSettingsProvider accountSettingsProvider,
            Lazy<PersistingStorage> persistingStorage,
            Lazy<Crypto> crypto,
            Lazy<ChannelHistoryDownloadUseCase> channelHistoryDownload,
            Lazy<HistoryItemRetryCountUseCase> retryCountUseCase,
            Lazy<ContactDependencies> contactDependencies
    ) {
        this.config  = config;
        this.timeSource = timeSource;
        this.contactListProvider = contactListProvider;
        this.accountSettingsProvider = accountSettingsProvider;
        this.persistingStorage = persistingStorage;
        this.crypto = crypto;
        this.channelHistoryDownload = channelHistoryDownload;
        this.retryCountUseCase = retryCountUseCase;
        this.contactDependencies = contactDependencies;
    }

    /**
     * The cap that add and assignContacts enforce on the recents list and that the pump enforces
     * on its image list after each save.
     */
    private static final int MAX_RECENTS = RECENTS_LIMIT;

    /**
     * A LinkedHashSet, so a callback added twice is stored once, and removal callbacks run in
     * registration order.
     */
    private final Set<RecentsCallback> callbacks = new LinkedHashSet<>();


    // ------------------------------------------------------------------------
    // Contacts
    // ------------------------------------------------------------------------

    // List of recents. Recent items can reference a Contact, which can be null.
    private final ArrayList<Recent> recents = new ArrayList<>();

    // Sort index of each recent by its ID.
    private final Hashtable<String, Integer> indexById = new Hashtable<String, Integer>();

    // Change counter used to detect concurrent modifications, and a key for index searches.
    private long changeCounter;
    /**
     * Only its index is set before each search, and compareTo looks at nothing else. It is a
     * single shared instance, so indexOfId has to run while the recents lock is held.
     */
    private final RecentImpl searchKey = new RecentImpl(0, "", 0, false, null, 0, null, null, "");

    // Current account information.
    private String username = "";

    /**
     * Together with username, compared by load to decide whether the requested account is the one
     * already loaded.
     */
    private String networkUrl = "";

    /**
     * Account ID from computeAccountId; it prefixes every picture file name and is captured by the
     * pump thread when the thread starts.
     */
    private String accountKey = "";

    /**
     * Key of the saved JSON array. It is empty before load and after reset, and in that state save
     * writes nothing and returns false.
     */
    private String storageKey = "";

    /**
     * When set, name lookups and assignContacts fall back between contact types 1 and 3.
     */
    private boolean mesh;

    /**
     * A clone taken by load, used to look up the contact list and the account settings. It is null
     * after reset, so lookups that pass it then depend on what the providers do with null.
     */
    private Account account;

    // Lets others know that recents are being loaded.
    private boolean loading;

    /**
     * True from the start of load until load returns, including when load finds the same account
     * and skips reading.
     */
    public boolean isLoading() {
        return loading;
    }

    // Sort index to assign to the next item added at the head.
    private int headIndex;

    // Cache of pictures.
    private final PictureCache pictureCache = new PictureCache();


    // ------------------------------------------------------------------------
    // Utilities
    // ------------------------------------------------------------------------

    private String buildStorageKey(String username, String networkUrl) {
        // The same key that load reads and that deleteConfigFiles removes, so all three stay in
        // step for one username and network URL pair.
        return AccountImpl.getRecentsKey(username, networkUrl, crypto.get());
    }

    /**
     * Blank means exactly the state that clearRecentContent leaves: no text, no transcription,
     * zero latitude, longitude and accuracy, and type 4096. The purge methods skip blank items so
     * an item already purged is not counted again and does not trigger another save.
     */
    private boolean isBlankRecent(Recent item) {
        if (item.getText() != null) {
            return false;
        }
        if ((item.getLatitude() != 0) || (item.getLongitude() != 0) || (item.getAccuracy() != 0)) {
            return false;
        }
        if (item.getTranscription() != null) {
            return false;
        }
        return item.getType() == 4096;
    }

    /**
     * Only the message content is wiped. The ID, time, contact, status and sort index stay, so the
     * conversation keeps its place in the list. Type 4096 is the type the text add methods use,
     * which makes the item look like an empty text message.
     */
    private void clearRecentContent(Recent item) {
        item.setText(null);
        item.setLatitude(0);
        item.setLongitude(0);
        item.setAccuracy(0);
        item.setTranscription(null);
        item.setType(4096);
    }

    /**
     * Both the config flag and the account settings for the loaded account must allow adhocs. This
     * reads the current account, so it needs load to have run first.
     */
    private boolean areAdhocsEnabled() {
        return ((Boolean) config.getAdhocs().getValue()).booleanValue() &&
            accountSettingsProvider.find(account).getAdhocsSupported();
    }

    private ContactList getContactList() {
        return contactListProvider.find(account);
    }

    /**
     * Builds a fresh list through getRecents and re-sorts it with RecentCompare. The result can
     * differ from the stored order, which is the order adds were made in.
     */
    private List<BaseContact> getSortedRecents() {
        List<BaseContact> result = getRecents();
        result.sort(RecentCompare.getInstance());
        return result;
    }

    /**
     * Renumbers items 0 to n-1 in their current order and rewrites the ID table. headIndex becomes
     * -1 so the next head item sorts before item 0; an empty list starts again at 0. Example:
     * indices [-7, -3, 2] become [0, 1, 2] and headIndex -1.
     */
    private void rebuildIndex() {
        indexById.clear();
        int count = recents.size();
        for (int index = 0; index < count; index++) {
            Recent item = recents.get(index);
            item.setIndex(index);
            indexById.put(item.getId(), Integer.valueOf(index));
        }
        headIndex = recents.isEmpty() ? 0 : -1;
    }

    private void notifyRecentsChange() {
        // The field is copied to a local first, so a concurrent setEvents(null) between the check
        // and the call cannot cause a null dereference.
        RecentsEvents events = this.events;
        if (events != null) {
            events.onRecentsChange();
        }
    }

    private void notifyRecentsUpdate() {
        RecentsEvents events = this.events;
        if (events != null) {
            // Passes no contact, unlike notifyContactChanged, which names the changed contact and
            // also asks for a save.
            events.onRecentsUpdate(null);
        }
    }

    // Position of the recent with the given ID in the list, or -1.
    private int indexOfId(String id) {
        // Example: sort indices in the list are [-3, -2, 0, 1] and the ID maps to 0; the search
        // key gets index 0 and binarySearch returns position 2. An ID missing from the table gives
        // -1 without searching.
        Integer index = indexById.get(id);
        if (index == null) {
            return -1;
        }
        searchKey.setIndex(index.intValue());
        int position = Collections.binarySearch(recents, searchKey);
        if (position >= 0 && position < recents.size()) {
            return position;
        }
        return -1;
    }

    // Position of the recent in the sorted list of image recents, or -1.
    private int indexOfRecent(Recent recent, List<Recent> list) {
        // Works only because the image list is kept in ascending index order. lowerBound finds the
        // first entry not below the recent, and the equality test rejects a neighbour that merely
        // sorts after it. Null arguments give -1.
        if (recent != null && list != null) {
            Compare compare = RecentImpl.getIndexComparator();
            int lowerBound = Algorithms.lowerBound(list, compare, recent);
            if (lowerBound >= 0 && lowerBound < list.size() && compare.compare(list.get(lowerBound), recent) == 0) {
                return lowerBound;
            }
        }
        return -1;
    }


    // ------------------------------------------------------------------------
    // Timer events
    // ------------------------------------------------------------------------

    @Override
    public BaseContact findFirstToUpdateRecentItem() {
        // Picks the entry whose age maps to the smallest update delay. A strict comparison keeps
        // the earlier list entry on ties, which is the more recently added one.
        Contact adhoc = null;
        if (areAdhocsEnabled()) {
            adhoc = findFirstToUpdateAdhoc();
        }
        Recent firstRecent = null;
        long bestRecentTime = Long.MAX_VALUE;
        synchronized (recents) {
            for (Recent r : recents) {
                long t = RecentsHelper.getUpdateDelay(timeSource.getServerSystemTime() - r.getRecentTime());
                if (bestRecentTime > t) {
                    bestRecentTime = t;
                    firstRecent = r;
                }
            }
        }
        if (firstRecent == null) {
            return adhoc;
        }
        // An adhoc for the same contact as the best recent is not weighed separately. A different
        // adhoc wins only when its delay is strictly smaller.
        if (adhoc != null && !adhoc.isSame(firstRecent.getContact())) {
            long t = RecentsHelper.getUpdateDelay(timeSource.getServerSystemTime() - adhoc.getRecentTime());
            if (t < bestRecentTime) {
                return adhoc;
            }
        }
        return firstRecent;
    }

    private Contact findFirstToUpdateAdhoc() {
        FirstToUpdateAdhocPredicate predicate = new FirstToUpdateAdhocPredicate(timeSource);
        getContactList().forEachContact(predicate);
        return predicate.firstAdhoc;
    }

    /**
     * Visitor passed to forEachContact. It ignores anything that is not an AdhocImpl or is
     * smart-removed, and keeps the adhoc with the smallest update delay in firstAdhoc, which stays
     * null when none qualifies.
     */
    public static class FirstToUpdateAdhocPredicate implements Function1<Contact, Unit> {

        private long bestRecentTime = Long.MAX_VALUE;
        public Contact firstAdhoc;

        private final Time timeSource;

        public FirstToUpdateAdhocPredicate(Time timeSource) {
            this.timeSource = timeSource;
        }

        @Override
        public Unit invoke(Contact contact) {
            if (!(contact instanceof AdhocImpl) || contact.isSmartRemove()) {
                return Unit.INSTANCE;
            }
            long t = RecentsHelper.getUpdateDelay(timeSource.getServerSystemTime() - contact.getRecentTime());
            if (bestRecentTime > t) {
                bestRecentTime = t;
                firstAdhoc = contact;
            }
            return Unit.INSTANCE;
        }
    }


    // ------------------------------------------------------------------------
    // General
    // ------------------------------------------------------------------------

    @Override
    public boolean hasOldMessages(long olderThan) {
        // Uses the same test as purgeOldMessages, so a true result means a purge would change at
        // least one item.
        synchronized (recents) {
            for (Recent recent : recents) {
                if ((recent.getTime() < olderThan) && !isBlankRecent(recent)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void purgeOldMessages(long olderThan) {
        Signal killSignal = null;
        boolean changed = false;
        synchronized (recents) {
            for (Recent recent : recents) {
                // Items older than the cut-off lose their content but stay in the list. Blank
                // items fail the test, so repeating a purge with the same cut-off changes nothing
                // and does not save.
                if ((recent.getTime() < olderThan) && !isBlankRecent(recent)) {
                    int recentType = recent.getType();
                    if ((recentType == 8) && (imageRecents != null)) {
                        // The item stays in the list and keeps its sort index. The request names
                        // it, so the pump deletes exactly its files.
                        int imageIndex = indexOfRecent(recent, imageRecents);
                        if (imageIndex >= 0) {
                            imageRecents.remove(imageIndex);
                            imageRequests.add(new RequestKillImage(recent));
                            killSignal = imageSignal;
                        }
                    }
                    clearRecentContent(recent);
                    changed = true;
                }
            }
        }
        // Every kill request hands back imageSignal, so keeping only the last one is
        // enough. The loader is woken after the lock is released, since the pump takes the same
        // lock to pop marked images.
        if (killSignal != null) {
            killSignal.eventNotifySync();
        }
        // Saving happens outside the lock and only when at least one item was cleared.
        if (changed) {
            save();
        }
    }

    @Override
    public void purgeAllLocationMessages() {
        boolean changed = false;
        synchronized (recents) {
            for (Recent recent : recents) {
                // Location items are cleared the same way as old messages, so they stay in the
                // list as blank entries.
                if (recent.isValidLocationData()) {
                    clearRecentContent(recent);
                    changed = true;
                }
            }
        }
        if (changed) {
            save();
        }
    }


    // ------------------------------------------------------------------------
    // Events
    // ------------------------------------------------------------------------

    private RecentsEvents events;

    @Override
    public void setEvents(RecentsEvents value) {
        // One listener at a time; a new value replaces the old one, and null turns notifications
        // off.
        events = value;
    }


    @Override
    public boolean hasContact(Contact contact) {
        // A contact counts when it has a recent entry. An AdhocImpl also counts when the contact
        // list knows an adhoc of that name under contact type 4.
        if (contact == null) {
            return false;
        }
        Recent recent = find(contact);
        if (recent != null) {
            return true;
        }
        return contact instanceof AdhocImpl && getContactList().getContact(contact.getName(), 4) != null;
    }


    // ------------------------------------------------------------------------
    // Simple contact searches
    // ------------------------------------------------------------------------

    @Override
    public Recent find(String id) {
        // Null or empty IDs return null without touching the lock. The lookup and the get run
        // under the lock so the position stays valid between them.
        if (Utils.isEmpty(id)) {
            return null;
        }
        int index;
        synchronized (recents) {
            index = indexOfId(id);
            if (index >= 0) {
                return recents.get(index);
            }
        }
        return null;
    }

    @Override
    public Recent find(Contact contact) {
        return contact != null ? find(contact.getId()) : null;
    }

    @Override
    public Recent find(String contactName, boolean anyType) {
        if (contactName == null) {
            return null;
        }
        Recent recent;
        if (anyType) {
            if (AdhocImpl.isAdhocId(contactName)) {
                String adhocId = contactDependencies.get().getContactIdUseCase().get().invoke(contactName, 4);
                return find(adhocId);
            } else {
                String ido = contactDependencies.get().getContactIdUseCase().get().invoke(contactName, 1);
                recent = find(ido);
                if (recent == null) {
                    if (mesh) {
                        // On mesh networks, look for a group with that name as well.
                        String idg = contactDependencies.get().getContactIdUseCase().get().invoke(contactName, 3);
                        return find(idg);
                    }
                }
            }
        } else {
            String id = contactDependencies.get().getContactIdUseCase().get().invoke(contactName, 0);
            return find(id);
        }
        return recent;
    }

    @Override
    public Contact findHistoryContact(HistoryItem item) {
        // Matches on the item's contact name and channel, with the same rules as findContact(name,
        // anyType).
        return item != null ? findContact(item.getContactName(), item.getContactChannel()) : null;
    }

    @Override
    public boolean doRecentsExistForContact(Contact contact) {
        return find(contact) != null;
    }


    @Override
    public Contact findContact(String name, boolean orGlobal) {
        Recent recent = find(name, orGlobal);
        return recent != null ? recent.getContact() : null;
    }

    @Override
    public Contact findContact(String id) {
        Recent recent = find(id);
        return recent != null ? recent.getContact() : null;
    }

    @Override
    public Contact findNextRecentContact(Contact c) {
        return findAdjacentContact(c, 1);
    }

    @Override
    public Contact findPreviousRecentContact(Contact c) {
        return findAdjacentContact(c, -1);
    }

    @Override
    public BaseContact findMostRecent() {
        // Walks the sorted view and returns the first entry whose contact is not hidden from the
        // talk screen. An adhoc is returned as the Contact itself; a recent is returned as the
        // Recent, and one with no contact is skipped.
        List<BaseContact> recents = getSortedRecents();
        for (BaseContact r : recents) {
            if (r instanceof Contact) {
                Contact c = (Contact)r;
                if (!c.getShouldHideTalkScreen()) {
                    return c;
                }
            } else if (r instanceof Recent) {
                Recent recent = (Recent)r;
                Contact c = recent.getContact();
                if (c != null && !c.getShouldHideTalkScreen()) {
                    return recent;
                }
            }
        }
        return null;
    }

    @Override
    public Contact findMostRecentContact() {
        BaseContact r = findMostRecent();
        return r != null ? r.getContact() : null;
    }

    @Override
    public boolean hasRecentsOrAdhocs() {
        synchronized (recents) {
            // Empty recents can still count as true through the contact list: any AdhocImpl that
            // is not smart-removed makes the method return true.
            if (!recents.isEmpty()) {
                return true;
            }
        }
        ContactList contactList = getContactList();
        Contact adhoc = contactList.findContact(c -> (c instanceof AdhocImpl) && !c.isSmartRemove());
        return adhoc != null;
    }


    // ------------------------------------------------------------------------
    // Contact search
    // ------------------------------------------------------------------------

    @Override
    public Recent findLastChannelUserMessageIn(String contactName, String channelUser) {
        // Returns the channel's recent only when it is incoming, of type 1 or 8 (the types the
        // audio and image add methods use), still has the same contact name, and was written by
        // the given channel user; otherwise null.
        if (Utils.isEmpty(contactName) || Utils.isEmpty(channelUser)) {
            return null;
        }

        // Get the channel's recent, and check if it's incoming.
        String cid = contactDependencies.get().getContactIdUseCase().get().invoke(contactName, 1);
        Recent r = find(cid);
        if ((r == null) || !r.isIncoming()) {
            return null;
        }

        if ((r.getType() != 1) && (r.getType() != 8)) {
            return null;
        }

        // Check if contact's name and the person who sent the message are the same.
        if (!ContactImpl.isSameName(contactName, r.getContactName())) {
            return null;
        }
        ChannelUser cu = r.getAuthor();
        return (cu != null) && cu.isSameName(channelUser) ? r : null;
    }


    // ------------------------------------------------------------------------
    // Double pointer search
    // ------------------------------------------------------------------------

    private Contact findAdjacentContact(Contact c, int direction) {
        // Finds the given contact in the sorted view, then steps through the view in the given
        // direction, wrapping around, until it reaches a contact that should be shown on the
        // rotary switch. At most one full pass is made, and null is returned when no entry
        // qualifies.
        List<BaseContact> sortedRecents = getSortedRecents();
        if (sortedRecents.isEmpty()) {
            return null;
        }

        int next = -1;
        int i = 0;

        if (c != null) {
            while ((i < sortedRecents.size()) && (next == -1)) {
                Object item = sortedRecents.get(i);
                if (item instanceof ContactImpl) {
                    if (c.equals(item)) {
                        next = i;
                    }
                } else if (item instanceof RecentImpl) {
                    RecentImpl recentImpl = (RecentImpl)item;
                    if (c.equals(recentImpl.getContact())) {
                        next = i;
                    }
                }
                i++;
            }
        }

        // When the contact is absent or null, the walk always goes forward from -1, so the first
        // step lands on entry 0.
        if (next == -1) {
            direction = 1;
        }

        // The counter limits the walk to one step per entry, so a list with no displayable contact
        // ends instead of looping.
        i = sortedRecents.size();
        do {
            next += direction;
            if (next < 0) {
                next = sortedRecents.size() - 1;
            } else {
                // Going forward wraps to 0 at the end of the list or at position 10. Example: 15
                // entries, start at 9 going forward: next is 10, which wraps to 0. Going backward
                // from 0 wraps to the last entry, 14.
                if ((next >= sortedRecents.size()) || (next >= 10)) {
                    next = 0;
                }
            }
            BaseContact item = sortedRecents.get(next);
            Contact contact = resolveContact(item);
            if ((contact != null) && contact.shouldDisplayUsingRotarySwitch()) {
                return contact;
            }
        } while ((--i) > 0);

        return null;
    }

    /**
     * Adhocs are used as they are and recents give their contact. Anything else yields null. The
     * result is whatever the contact list's find returns for that contact.
     */
    private Contact resolveContact(BaseContact item) {
        Contact c = null;
        if (item instanceof AdhocImpl) {
            c = (Contact)item;
        } else if (item instanceof RecentImpl) {
            RecentImpl recentImpl = (RecentImpl)item;
            c = recentImpl.getContact();
        } else {
            return null;
        }
        return getContactList().find(c);
    }


    // ------------------------------------------------------------------------
    // Full list management
    // ------------------------------------------------------------------------

    @Override
    public void assignContacts() {
        // Optimistic retry. The list is copied under the lock, contacts are resolved without it,
        // and the result is applied only if the change counter has not moved meanwhile; otherwise
        // the whole pass runs again from a new copy.
        while (true) {
            List<Recent> snapshot;
            List<Contact> contacts;
            long snapshotCounter;
            synchronized (recents) {
                snapshot = new ArrayList<>(recents);
                contacts = new ArrayList<>();
                snapshotCounter = changeCounter;
            }
            boolean changed = false;
            List<Recent> dropped = null;
            for (Recent recent : snapshot) {
                int contactType = recent.getContactType();
                ContactList contactList = getContactList();
                Contact contact = contactList.findById(recent.getId());
                // A match found through the swapped type counts as a change, because the recent is
                // then given the new contact's ID and type below.
                if (contact == null && mesh && (contactType == 1 || contactType == 3)) {
                    // On mesh networks, a channel may be listed as a group and the other way around.
                    contact = contactList.getContact(recent.getContactName(), contactType == 1 ? 3 : 1);
                    if (contact != null) {
                        changed = true;
                    }
                }
                if (contact == null) {
                    contact = recent.getContact();
                    if (contact == null) {
                        // Create an offline contact that is not in the contact list.
                        String contactName = recent.getContactName();
                        // An offline contact is built only for contact types 0, 1, 3 and 4 and
                        // only when a name is stored. Any other entry stays without a contact and
                        // is dropped below.
                        if (!Utils.isEmpty(contactName)) {
                            if (contactType == 0) {
                                contact = new UserImpl(contactDependencies.get(), contactName);
                            } else if (contactType == 1) {
                                contact = new ChannelImpl(contactDependencies.get(), contactName);
                            } else if (contactType == 3) {
                                contact = new GroupChannel(contactDependencies.get(), contactName);
                            } else if (contactType == 4) {
                                contact = new AdhocImpl(contactDependencies.get(), contactName, recent.getContactFullName());
                            }
                        }
                    }
                    if (contact != null) {
                        contact.setStatus(0);
                        contact.setInList(false);
                    }
                }
                contacts.add(contact);
            }
            synchronized (recents) {
                // The list was changed in the meantime, start over.
                if (snapshotCounter != changeCounter) {
                    // continue goes back to the top of the while loop, so the contacts resolved in
                    // this pass are thrown away.
                    continue;
                }
                recents.clear();
                indexById.clear();
                int index = 0;
                for (int i = 0; i < snapshot.size(); i++) {
                    Contact contact = contacts.get(i);
                    Recent recent = snapshot.get(i);
                    // Entries are renumbered 0, 1, 2… in their current order. Entries without a
                    // contact, and any past MAX_RECENTS, are dropped and reported. Each kept
                    // recent takes its contact's ID and type, which is how a mesh type swap takes
                    // effect.
                    if (contact != null && recents.size() < MAX_RECENTS) {
                        String id = contact.getId();
                        indexById.put(id, Integer.valueOf(index));
                        recents.add(recent);
                        recent.setContact(contact);
                        recent.setId(id);
                        recent.setContactType(contact.getType());
                        recent.setIndex(index);
                        index++;
                    } else {
                        if (dropped == null) {
                            dropped = new ArrayList<>();
                        }
                        dropped.add(recent);
                        changed = true;
                    }
                }
                // Matches rebuildIndex: after renumbering from 0, the next head item gets -1.
                headIndex = !recents.isEmpty() ? -1 : 0;
            }
            // Dropped entries are reported after the lock is released so a listener can call back
            // into this class.
            if (dropped != null) {
                RecentsEvents events = this.events;
                if (events != null) {
                    for (Recent recent : dropped) {
                        events.onRecentPendingCountReset(recent);
                    }
                }
            }
            if (changed) {
                notifyRecentsChange();
                return;
            }
            notifyRecentsUpdate();
            return;
        }
    }

    @Override
    public void deleteConfigFiles(String username, String networkUrl) {
        // An empty username returns at once. Otherwise both the saved list and every picture file
        // stored for that account are removed, whether or not that account is loaded.
        if (Utils.isEmpty(username)) {
            return;
        }
        PersistingStorage storage = persistingStorage.get();
        storage.remove(buildStorageKey(username, networkUrl));
        RecentsImage.deleteForAccount(storage, AccountImpl.computeAccountId(username, networkUrl, crypto.get()));
    }

    @Override
    public void forceClear() {
        // Each picture entry known to the pump is marked and moved to the end of the image list,
        // so the kill requests delete its files. The signal is fired after the lock is released,
        // and the save then writes an empty array.
        Signal killSignal = null;
        synchronized (recents) {
            for (Recent recent : recents) {
                if (recent.getType() == 8) {
                    killSignal = scheduleImageDelete(recent);
                }
            }
            recents.clear();
            indexById.clear();
            changeCounter++;
        }
        if (killSignal != null) {
            killSignal.eventNotifySync();
        }
        save();
    }

    @Override
    public List<BaseContact> getRecents() {
        // Adhocs without a recent come first, in the adhoc comparator's order, then recents in
        // stored order. Recents without a contact are skipped, and so are adhoc recents when
        // adhocs are disabled.
        boolean includeAdhocs = areAdhocsEnabled();
        List<BaseContact> sortedRecents = new ArrayList<>();
        List<Adhoc> sortedAdhocs = null;
        if (includeAdhocs) {
            ContactList contactList = getContactList();
            // The list from getAdhocs is sorted in place here, before the lock is taken.
            sortedAdhocs = contactList.getAdhocs();
            sortedAdhocs.sort(AdhocImpl.getComparator());
        }

        synchronized (recents) {
            // Add adhoc contacts that have no recent item.
            if (sortedAdhocs != null) {
                for (int i = 0; i < sortedAdhocs.size(); i++) {
                    Adhoc adhoc = sortedAdhocs.get(i);
                    if (!indexById.containsKey(adhoc.getId())) {
                        sortedRecents.add(adhoc);
                    }
                }
            }
            // Add recent items, skipping adhocs when they are not supported.
            for (Recent recent : recents) {
                Contact contact = recent.getContact();
                if (contact != null && (includeAdhocs || !(contact instanceof Adhoc))) {
                    sortedRecents.add(recent);
                }
            }
            return sortedRecents;
        }
    }

    @Override
    public void addCallback(RecentsCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(RecentsCallback callback) {
        callbacks.remove(callback);
    }


    // ------------------------------------------------------------------------
    // Picture cache
    // ------------------------------------------------------------------------

    // Add a picture to the picture cache.
    @Override
    public void addCachePicture(String fileName, ReferencedImage image) {
        // The second argument to addImage is false here, the same flag readImage uses when it
        // looks up full-size images.
        pictureCache.addImage(fileName, false, image);
    }

    @Override
    public void resetPictureCache() {
        pictureCache.releaseAll();
    }

    
    // ------------------------------------------------------------------------
    // Recent picture manipulation
    // ------------------------------------------------------------------------

    @Override
    public void removeImage(String name, int type, String id) {
        // The contact ID is derived from the name and contact type, so a wrong type simply finds
        // no recent. A null name does nothing.
        if (name != null) {
            String cid = contactDependencies.get().getContactIdUseCase().get().invoke(name, type);
            deleteImageById(cid, id);
        }
    }

    @Override
    public void removeImage(Contact contact, String id) {
        if (contact != null) {
            deleteImageById(contact.getId(), id);
        }
    }

    private void deleteImageById(String cid, String mid) {
        // The recent is marked deleted (status 5) and its picture is queued for deletion, but only
        // when the pump is set up. Without a pump, or when the entry is not of type 8, nothing
        // changes and no event fires.
        if (cid == null) {
            return;
        }

        Signal killSignal = null;
        boolean changed = false;

        synchronized (recents) {
            // Try to find a recent item with that ID.
            Recent recent = find(cid);
            if ((recent == null) || (recent.getType() != 8)) {
                return;
            }

            // If that item's message ID does not match, don't delete. Note: either ID can be null.
            String mid2 = recent.getHistoryId();
            // The IDs have to differ only when both are present. Example: stored "a", given "b"
            // returns early; stored "a", given null or empty goes on to delete.
            if (!Utils.isEmpty(mid2) && !Utils.isEmpty(mid) && !mid2.equals(mid)) {
                return;
            }

            // Try to find the item in recent pictures list.
            if (imageRecents != null) {
                // The recent is the image entry itself when it is found, so taking it out of the
                // image list and naming it in the kill request deletes exactly its two files.
                int index = indexOfRecent(recent, imageRecents);
                if (index >= 0) {
                    RecentImpl imageRecent = (RecentImpl) imageRecents.get(index);

                    // This item has a picture file. Schedule the file for deletion.
                    killSignal = imageSignal; // Kick the loader to make it quickly process the kill request.
                    imageRecents.remove(index); // Remove from the list of images to be loaded.
                    imageRequests.add(new RequestKillImage(imageRecent));

                    // Delete the recent item if it's not deleted already.
                    if (imageRecent.getStatus() != 5) {
                        // The deleted status is set only once, so the original deletion time is
                        // kept on repeated calls.
                        imageRecent.setStatus(5, timeSource.getServerSystemTime());
                    }
                } else {
                    // The picture has not been loaded/processed yet. Mark the recent item as deleted.
                    if (recent.getStatus() != 5) {
                        recent.setStatus(5, timeSource.getServerSystemTime());
                    }
                }
                changed = true;
            }
        }

        if (killSignal != null) {
            killSignal.eventNotifySync();
        }

        if (changed) {
            RecentsEvents events = this.events;
            if (events != null) {
                events.onRecentsChange();
            }
        }
    }

    // Schedule a request to delete the file with the recent's picture.
    // It also kicks the loader thread to wake up quickly and process the kill request.
    // You should call Signal.eventNotifySync on the returned Signal!
    private Signal scheduleImageDelete(Recent recent) {
        // The kill request carries no recent, so the pump takes its work from the tail of the
        // image list. Marking the entry with Long.MAX_VALUE and moving it last puts it where the
        // pump looks. Example: image list [A, B, C], delete A: it becomes [B, C, A], with A
        // marked.
        if (imageRecents != null) {
            int index = indexOfRecent(recent, imageRecents);
            if (index >= 0) {
                Signal killSignal = imageSignal; // Kick the loader to make it quickly process the kill request.
                imageRequests.add(new RequestKillImage());
                // An entry that is already last is not moved; it only gets marked.
                if (index < (imageRecents.size() - 1)) {
                    // Move the image to the end of the processing list.
                    imageRecents.remove(index);
                    imageRecents.add(recent);
                }
                recent.setIndex(Long.MAX_VALUE); // Marks the image for deletion by the loader.
                return killSignal;
            }
        } else {
            Log.writeErrorEntry("(RECENTS) Can't remove image - pump is not running");
        }

        return null;
    }


    // ------------------------------------------------------------------------
    // Recent removal
    // ------------------------------------------------------------------------

    @Override
    public boolean remove(Contact contact) {
        // Callbacks run only when an entry was actually removed, and after the lock has been
        // released.
        boolean removed = false;
        if (contact != null) {
            if (remove(contact.getId())) {
                removed = true;
            }
        }
        if (removed) {
            for (RecentsCallback recentsCallback : callbacks) {
                recentsCallback.onRecentItemDeleted(contact);
            }
        }
        return removed;
    }

    @Override
    public boolean remove(String id) {
        // Removes the entry and its table key, and bumps the change counter so a running
        // assignContacts retries. The picture handling follows scheduleImageDelete. The
        // pending-count reset is reported while the lock is still held.
        if (Utils.isEmpty(id)) {
            return false;
        }
        boolean found = false;
        Signal killSignal = null;
        synchronized (recents) {
            int index = indexOfId(id);
            if (index >= 0) {
                Recent r = recents.get(index);
                recents.remove(index);
                changeCounter++;
                indexById.remove(id);
                // Only entries of type 8 have picture files queued for deletion.
                if (r.getType() == 8) {
                    if (imageRecents != null) {
                        int imageIndex = indexOfRecent(r, imageRecents);
                        if (imageIndex >= 0) {
                            killSignal = imageSignal;
                            imageRequests.add(new RequestKillImage());
                            if (imageIndex < (imageRecents.size() - 1)) {
                                imageRecents.remove(imageIndex);
                                imageRecents.add(r);
                            }
                            r.setIndex(Long.MAX_VALUE);
                        }
                    } else {
                        Log.writeErrorEntry("(RECENTS) Can't remove image - pump is not running");
                    }
                }
                RecentsEvents events = this.events;
                if (events != null) {
                    events.onRecentPendingCountReset(r);
                }
                found = true;
            }
        }
        if (killSignal != null) {
            killSignal.eventNotifySync();
        }
        // The change event comes after the signal and outside the lock, only when an entry was
        // removed.
        if (found) {
            notifyRecentsChange();
        }
        return found;
    }


    // ------------------------------------------------------------------------
    // Message add
    // ------------------------------------------------------------------------

    @Override
    public void addIncomingTextMessage(Contact contact, long time, String text, String historyId, String serverId, ChannelUser author, int recipients) {
        // Each add method fills the long positional call to addRecentEntry. A status of -1 means
        // none given and ends up as 0; zero coordinates and null image data mean no location and
        // no picture.
        addRecentEntry(
                4096,
                /* incoming */true,
                contact,
                author,
                null,
                null,
                time,
                historyId,
                text,
                null,
                serverId,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1,
                0,
                recipients,
                0, 0, 0,
                null,
                false,
                null
        );
    }

    @Override
    public void addIncomingAudio(Contact contact, ChannelUser author, String subchannel, String channelUser, long time, String historyId, String serverId, int status, String emergencyId) {
        addRecentEntry(
                1,
                /* incoming */true,
                contact,
                author,
                subchannel,
                channelUser,
                time,
                historyId,
                null,
                null,
                serverId,
                null,
                0L,
                null,
                null,
                null,
                null,
                status,
                0,
                0,
                0, 0, 0,
                emergencyId,
                false,
                null
        );
    }

    @Override
    public void addIncomingImage(Contact contact, ChannelUser author, String subchannel, String channelUser, long time, String text, String historyId, String source, byte[] imageData, byte[] scaledImageData, String contentType) {
        // An incoming image records its author only when the contact is a ChannelImpl; direct
        // images are stored without one.
        addRecentEntry(
                8,
                /* incoming */true,
                contact,
                contact instanceof ChannelImpl ? author : null,
                subchannel,
                channelUser,
                time,
                historyId,
                text,
                null,
                null,
                source,
                0L,
                imageData,
                scaledImageData,
                contentType,
                null,
                -1,
                0,
                0,
                0, 0, 0,
                null,
                false,
                null
        );
    }

    @Override
    public void addIncomingAlert(Contact contact, long time, String text, String historyId, String serverId, int alertLevel, ChannelUser author, int recipients) {
        addRecentEntry(
                2,
                /* incoming */true,
                contact,
                author,
                null,
                null,
                time,
                historyId,
                text,
                null,
                serverId,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1,
                alertLevel,
                recipients,
                0, 0, 0,
                null,
                false,
                null
        );
    }

    @Override
    public void addIncomingLocation(Contact contact, ChannelUser author, long time, double latitude, double longitude, String text, double accuracy, String emergencyId, String historyId) {
        addRecentEntry(
                512,
                /* incoming */true,
                contact,
                author,
                null,
                null,
                time,
                historyId,
                text,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0,0,
                latitude, longitude, accuracy,
                emergencyId,
                false,
                null
        );
    }

    @Override
    public void addIncomingEmergencyStart(Channel channel, long time, ChannelUser author, String emergencyId, String historyId) {
        // The two emergency-start methods pass true for emergencyStart. The end methods pass false
        // together with an end reason.
        addRecentEntry(
                8192,
                /* incoming */true,
                channel,
                author,
                null,
                null,
                time,
                historyId,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0,0,
                0,0,0,
                emergencyId,
                true,
                null
        );
    }

    @Override
    public void addIncomingEmergencyEnd(Channel channel, long time, ChannelUser author, String channelUser, String emergencyId, String historyId, EmergencyEndReason reason) {
        addRecentEntry(
                8192,
                /* incoming */true,
                channel,
                author,
                null,
                channelUser,
                time,
                historyId,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0,0,
                0,0,0,
                emergencyId,
                false,
                reason
        );
    }

    @Override
    public void addOutgoingTextMessage(Contact contact, long time, String text, String historyId, int recipients) {
        addRecentEntry(
                4096,
                /* incoming */false,
                contact,
                null,
                null,
                null,
                time,
                historyId,
                text,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0, recipients,
                0, 0,0,
                null,
                false,
                null
        );
    }

    @Override
    public void addOutgoingAudio(Contact contact, String subchannel, String channelUser, long time, String historyId, String serverId, int status, int recipients, String emergencyId) {
        addRecentEntry(
                1,
                /* incoming */false,
                contact,
                null,
                subchannel,
                channelUser,
                time,
                historyId,
                null,
                null,
                serverId,
                null,
                0L,
                null,
                null,
                null,
                null,
                status,
                0,
                recipients,
                0, 0, 0,
                emergencyId,
                false,
                null
        );
    }

    @Override
    public void addOutgoingImage(Contact contact, String subchannel, String channelUser, long time, String text, String historyId, String source, byte[] imageData, byte[] scaledImageData, String contentType) {
        // For a channel, the outgoing image's author is built from the logged-in username, so
        // channel lists can show who sent it.
        addRecentEntry(
                8,
                /* incoming */false,
                contact,
                contact instanceof  ChannelImpl ? ChannelUserImpl.createFromName(username) : null,
                subchannel,
                channelUser,
                time,
                historyId,
                text,
                null,
                null,
                source,
                0L,
                imageData,
                scaledImageData,
                contentType,
                null,
                -1,
                0,
                0,
                0, 0, 0,
                null,
                false,
                null
        );
    }

    @Override
    public void addOutgoingAlert(Contact contact, long time, String text, String historyId, int alertLevel, int recipients) {
        addRecentEntry(
                2,
                /* incoming */false,
                contact,
                null,
                null,
                null,
                time,
                historyId,
                text,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, alertLevel, recipients,
                0, 0, 0,
                null,
                false,
                null
        );
    }

    @Override
    public void addOutgoingLocation(Contact contact, long time, double latitude, double longitude, String text, double accuracy, String emergencyId, String historyId) {
        addRecentEntry(
                512,
                /* incoming */false,
                contact,
                null,
                null,
                null,
                time,
                historyId,
                text,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0,0,
                latitude, longitude, accuracy,
                emergencyId,
                false,
                null
        );
    }

    @Override
    public void addOutgoingEmergencyStart(Channel channel, long time, String emergencyId, String historyId) {
        addRecentEntry(
                8192,
                /* incoming */false,
                channel,
                null,
                null,
                null,
                time,
                historyId,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0,0,
                0,0,0,
                emergencyId,
                true,
                null
        );
    }

    @Override
    public void addOutgoingEmergencyEnd(Channel channel, ChannelUser author, long time, String emergencyId, String historyId, EmergencyEndReason reason) {
        addRecentEntry(
                8192,
                /* incoming */false,
                channel,
                author,
                null,
                null,
                time,
                historyId,
                null,
                null,
                null,
                null,
                0L,
                null,
                null,
                null,
                null,
                -1, 0,0,
                0,0,0,
                emergencyId,
                false,
                reason
        );
    }


    /**
     * Builds a new RecentImpl from the arguments and hands it to add. A null contact does nothing.
     * The display time starts as the current server time, and add may replace it.
     */
    private void addRecentEntry(int type, boolean incoming, Contact contact, ChannelUser author, String subchannel, String channelUser, long time, String historyId, String text, String[] addrs, String serverId, String source, long timeTaken, byte[] imageData, byte[] scaledImageData, String contentType, Bool replace, int status, int alertLevel, int recipients, double latitude, double longitude, double accuracy, String emergencyId, boolean emergencyStart, EmergencyEndReason reason) {
        if (contact == null) {
            return;
        }

        // Generate a temporary recent item to host user data.
        RecentImpl ri = new RecentImpl(type, contact.getId(), time, incoming, text, contact.getType(), contact.getName(), contact.getFullName(), historyId);
        // Any status at or below -1 is stored as 0, and that status change is stamped with the
        // message time.
        ri.setStatus((status <= -1) ? 0 : status, time);
        ri.setTransferred(0);
        ri.setRetryCount(0);
        // The author is copied so later changes to the caller's object do not reach the stored
        // item.
        ri.setAuthor(author != null ? author.copy() : null);
        ri.setSubchannel(subchannel);
        ri.setChannelUser(channelUser);
        ri.setServerAddresses(addrs);
        ri.setServerId(serverId);
        ri.setSource(source);
        ri.setTimeTaken(timeTaken);
        ri.setContentType(contentType);
        ri.setDisplayTime(timeSource.getServerSystemTime());
        ri.setLevel(alertLevel);
        ri.setRecipients(recipients);
        ri.setLatitude(latitude);
        ri.setLongitude(longitude);
        ri.setAccuracy(accuracy);
        ri.setEmergencyId(emergencyId);
        ri.setEmergencyStart(emergencyStart);
        ri.setEmergencyEndReason(reason);
        ri.setContact(contact);

        // When location messages are not allowed, a type 512 item is still added so the
        // conversation moves to the top, but it is cleared to a blank text entry first.
        if (!((Boolean) config.getAllowLocationMessages().getValue()).booleanValue() && (type == 512)) {
            clearRecentContent(ri);
        }

        // Process the message as an incoming or outgoing one.
        add(ri, imageData, scaledImageData, replace);
    }

    @Override
    public void add(Recent recent) {
        add(recent, null, null, null);
    }

    /**
     * Merges a message into the contact's single entry. A repeat of the entry's current message
     * only updates its status. An older message is dropped. Otherwise the entry is rebuilt from
     * the message and moved to the head, which may push the oldest entry out.
     */
    @Override
    public void add(Recent recent, byte[] imageData, byte[] scaledImageData, Bool replace) {
        // Find the contact of the message.
        Contact contact = recent.getContact();
        if (contact == null) {
            return;
        }

        Signal schedulerSignal = null;
        synchronized (recents) {
            // The lookup uses the contact's ID, not the ID stored on the passed item.
            int index = indexOfId(contact.getId());
            Recent ri;
            if (index >= 0) {
                Recent existing = recents.get(index);
                // Check if we have the same incoming/outgoing state and message type.
                if (recent.isIncoming() == existing.isIncoming() && recent.getType() == existing.getType()) {
                    // Compare the serverId or messageId, depending on what we have non-empty in the item.
                    if (!Utils.isEmpty(recent.getServerId()) && recent.getServerId().equals(Utils.nullToEmpty(existing.getServerId())) ||
                        HistoryItemImpl.equalsIgnoreEmpty(recent.getHistoryId(), existing.getHistoryId())) {
                        // A server ID match is tried first. Otherwise history IDs are compared,
                        // treating empty values as HistoryItemImpl.equalsIgnoreEmpty defines. The
                        // caller's replace flag reports that the message was already present.
                        if (replace != null) {
                            replace.set(true);
                        }
                        // Status 0 with retry count Integer.MAX_VALUE is what messageSuspend sets,
                        // and status 1 is what messageFail sets. Either one is re-armed with the
                        // new server data and a zero retry count.
                        if ((existing.getStatus() == 0 && existing.getRetryCount() == Integer.MAX_VALUE) || existing.getStatus() == 1) {
                            // Restart a suspended or failed message.
                            existing.setServerAddresses(recent.getServerAddresses());
                            existing.setServerId(recent.getServerId());
                            existing.setContentType(recent.getContentType());
                            existing.setRetryCount(0);
                            existing.setStatus(0, recent.getTime());
                            notifyContactChanged(existing.getContact());
                        } else if (recent.getStatus() > -1) {
                            existing.setStatus(recent.getStatus(), recent.getTime());
                            notifyContactChanged(existing.getContact());
                        }
                        // Request was handled.
                        return;
                    }
                }
                // An older message never replaces a newer entry. For a channel whose contact
                // status is 2, the stored last-history timestamp is raised to one second past the
                // message. Example: message time 5000 and a stored 4000 becomes 6000; a stored
                // 7000 is kept.
                if (existing.getTime() > recent.getTime()) {
                    // This item is older. For channels, move the timestamp of the last received message
                    // past this message.
                    if (contact.getStatus() == 2) {
                        String channelName = contact.getName();
                        if ((channelName != null) && (contact instanceof Channel)) { // channel
                            AccountSettings settings = accountSettingsProvider.find(account);
                            Optional<ChannelData> channelData = settings.getChannelDataSnapshot().stream().filter(cd -> channelName.equals(cd.getName())).findFirst();
                            if (channelData.isEmpty() || channelData.get().getLastHistoryTimestamp() < recent.getTime() + 1000) {
                                settings.setChannelLastMessageTimestamp(channelName, recent.getTime() + 1000);
                            }
                        }
                    }
                    return;
                }
                // Store the new item data.
                ri = existing.clone();
                // The clone keeps the existing entry's ID, contact and sort index, and every
                // message field is then overwritten from the new item.
                ri.setType(recent.getType());
                ri.setTime(recent.getTime());
                ri.setIncoming(recent.isIncoming());
                ri.setHistoryId(recent.getHistoryId());
                ri.setText(recent.getText());
                ri.setContactFullName(recent.getContactFullName());
                ri.setStatus((recent.getStatus() > -1) ? recent.getStatus() : 0, recent.getTime());
                ri.setTransferred(0);
                ri.setRetryCount(0);
                ri.setAuthor(recent.getAuthor() != null ? recent.getAuthor().copy() : null);
                ri.setSubchannel(recent.getSubchannel());
                ri.setChannelUser(recent.getChannelUser());
                ri.setServerAddresses(recent.getServerAddresses());
                ri.setServerId(recent.getServerId());
                ri.setSource(recent.getSource());
                ri.setTimeTaken(recent.getTimeTaken());
                ri.setContentType(recent.getContentType());
                ri.setLevel(recent.getLevel());
                ri.setRecipients(recent.getRecipients());
                ri.setLatitude(recent.getLatitude());
                ri.setLongitude(recent.getLongitude());
                ri.setAccuracy(recent.getAccuracy());
                ri.setEmergencyId(recent.getEmergencyId());
                ri.setEmergencyStart(recent.isEmergencyStart());
                ri.setEmergencyEndReason(recent.getEmergencyEndReason());
                ri.setTranscription(recent.getTranscription());
                ri.setPreferredLanguage(recent.getPreferredLanguage());
                // The old position is removed before the head insert below, and the counter bump
                // forces a running assignContacts to retry.
                recents.remove(index);
                changeCounter++;
            } else {
                // A new contact's item is stored as given, not copied.
                ri = recent;
                changeCounter++;
            }
            if (recent.getHasAccurateTime()) {
                // The timestamp is accurate, the display time will be ignored in comparisons.
                ri.setDisplayTime(recent.getTime());
            } else {
                // The timestamp may be not the correct one, use the server time now to display it in the list.
                ri.setDisplayTime(timeSource.getServerSystemTime());
            }

            // Only work with images when the image pump is set up.
            if (imageRecents != null) {
                schedulerSignal = imageSignal;
                // Check if this picture message is already in the processing list.
                int imageIndex = -1;
                // Only an existing entry can have a queued picture. That picture is marked, moved
                // to the tail, and deleted by the following kill request, because it belongs to
                // the replaced message.
                if (index >= 0) {
                    imageIndex = indexOfRecent(ri, imageRecents);
                }
                if (imageIndex >= 0) {
                    RecentImpl existingImageRecent = (RecentImpl) imageRecents.get(imageIndex);
                    existingImageRecent.setIndex(Long.MAX_VALUE); // Marks the image for deletion by the loader.
                    if (imageIndex < (imageRecents.size() - 1)) {
                        // Move the image to the end of the list.
                        imageRecents.remove(imageIndex);
                        imageRecents.add(existingImageRecent);
                    }
                    imageRequests.add(new RequestKillImage());
                }
                // A picture is saved only for type 8 with at least one image buffer. Putting the
                // entry first keeps the image list in index order, since the head item takes the
                // smallest index.
                if ((ri.getType() == 8) && ((imageData != null) || (scaledImageData != null))) {
                    imageRequests.add(new RequestSaveImage(ri, imageData, scaledImageData));
                    // Put a reference to the first position of the processing list.
                    imageRecents.add(0, ri);
                }
            }

            // The contact passed in wins over whatever contact the cloned entry held.
            ri.setContact(contact);

            // Place the new item at the top.
            recents.add(0, ri);

            if (contact.isChannel()) {
                Channel channel = (Channel)contact;
                // If there are offline messages reported on this channel, start a history download.
                if (channel.getOfflineMessageCount() > 0) {
                    // When the channel reports offline messages, a history download is started for
                    // the matching channel data entry, if the account settings have one for that
                    // name.
                    List<ChannelData> channelDataList = accountSettingsProvider.find(account).getChannelDataSnapshot();
                    String channelName = contact.getName();
                    if (channelName != null) {
                        channelDataList.stream().filter(cd -> channelName.equals(cd.getName())).findFirst().ifPresent(cd -> {
                            channelHistoryDownload.get().invoke(Collections.singletonList(cd), false);
                        });
                    }
                }
                // The last-message timestamp moves one second past this message only when no
                // offline download is running, none has failed, and the channel status is 2.
                if (!channel.getOfflineDownloadInProgress() && (channel.getOfflineDownloadFailureCount() == 0) && (channel.getStatus() == 2)) {
                    accountSettingsProvider.find(account).setChannelLastMessageTimestamp(contact.getName(), ri.getTime() + 1000);
                }
            }

            // An entry that was already at position 0 keeps its cloned index, which still sorts
            // first, and the list size is unchanged. Any other add takes a fresh head index.
            if (index != 0) {
                // Adjust the head index in the index table.
                // Push recent items that does not fit the limit out of the list.
                ri.setIndex(headIndex);
                indexById.put(ri.getId(), Integer.valueOf(headIndex));
                headIndex--;
                // headIndex counts down from -1 by one per add. Before it would go past the int
                // range, the whole list is renumbered from 0.
                if (headIndex == Integer.MIN_VALUE) {
                    rebuildIndex();
                }
                // Only a new contact can grow the list. The oldest entries are dropped from the
                // tail until the size is back to MAX_RECENTS, and each drop is reported.
                while ((recents.size() > MAX_RECENTS)) {
                    Recent outdatedRecentItem = recents.get(recents.size() - 1);
                    recents.remove(recents.size() - 1);
                    indexById.remove(outdatedRecentItem.getId());
                    changeCounter++;

                    // Notify that an outdated message is pushed out of the Recents list.
                    RecentsEvents events = this.events;
                    if (events != null) {
                        events.onRecentPendingCountReset(outdatedRecentItem);
                    }
                }
            }
        }

        // The pump is woken outside the lock. The signal is captured whenever the pump is set up,
        // even if no image request was queued.
        if (schedulerSignal != null) {
            schedulerSignal.eventNotifySync();
        }

        notifyRecentsChange();
    }

    
    // ------------------------------------------------------------------------
    // Status and metadata management
    // ------------------------------------------------------------------------

    @Override
    public boolean setMessageStatus(Contact contact, String messageId, int status, long messageTime) {
        // Applies only when the entry still holds the given history ID and the status really
        // changes. The return value tells the caller whether a change was stored.
        boolean changed = false;
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    if (recent.getStatus() != status) {
                        recent.setStatus(status, messageTime);
                        notifyContactChanged(contact);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    @Override
    public void messageRenotify(Contact contact, String messageId, boolean asUser) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    int status = recent.getStatus();
                    // Do not allow to resend "deleted" items.
                    if (status != 5) {
                        int retryCount = 0;
                        if (status == 0) {
                            retryCount = recent.getRetryCount();
                            if (asUser) {
                                retryCount++;
                            }
                        }
                        // Fail the message instead when the retry limit is reached.
                        if ((status == 0) && (retryCount >= retryCountUseCase.get().getMaxRetryCount(recent.getType(), recent.getTransferred()))) {
                            // Example: a limit of 3, a stored count of 2 and asUser true gives 3,
                            // so the message goes to updateRetryCount instead of being re-armed.
                            updateRetryCount(recent, retryCount);
                        } else {
                            recent.setStatus(0, timeSource.getServerSystemTime());
                            recent.setRetryCount(retryCount);
                            notifyContactChanged(contact);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void messageSuspend(Contact contact, String messageId) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    int status = recent.getStatus();
                    // Do not allow to resend "deleted" items.
                    if (status != 5) {
                        recent.setStatus(0, timeSource.getServerSystemTime());
                        recent.setRetryCount(Integer.MAX_VALUE);
                        notifyContactChanged(contact);
                    }
                }
            }
        }
    }

    @Override
    public void messageRedownload(Contact contact, String messageId, boolean asUser, int transferred) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    int status = recent.getStatus();
                    // Do not allow to resend "deleted" items.
                    if (status != 5) {
                        // The test reads as (pending and same transferred amount) or transferred
                        // is -1. Example: pending with 400 stored and 400 given keeps the count;
                        // 500 given resets it to 0; -1 keeps it whatever the status.
                        int retryCount = 0;
                        // Check that we are retrying download from the same point as before or that we don't know.
                        if ((status == 0) && (recent.getTransferred() == transferred) || (transferred == -1)) {
                            retryCount = recent.getRetryCount();
                            if (asUser) {
                                retryCount++;
                            }
                        }
                        // Fail the message instead when the retry limit is reached.
                        if ((status == 0) && (retryCount >= retryCountUseCase.get().getMaxRetryCount(recent.getType(), recent.getTransferred()))) {
                            updateRetryCount(recent, retryCount);
                        } else {
                            recent.setStatus(0, timeSource.getServerSystemTime());
                            // A negative transferred value keeps the stored amount instead of
                            // overwriting it.
                            if (transferred < 0) {
                                transferred = recent.getTransferred();
                            }
                            recent.setRetryCount(retryCount);
                            recent.setTransferred(transferred);
                            notifyContactChanged(contact);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void messageFail(Contact contact, String messageId) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    if (recent.getStatus() != 1) {
                        recent.setStatus(1, timeSource.getServerSystemTime());
                        notifyContactChanged(contact);
                    }
                }
            }
        }
    }

    @Override
    public boolean messageReupload(Contact contact, String messageId, boolean asUser, int transferred) {
        boolean result = false;
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    int status = recent.getStatus();
                    // Do not allow to resend "deleted" items.
                    if (status != 5) {
                        // Follows the same counting rules as messageRedownload. It returns true
                        // only when the message was re-armed, and false when it was missing,
                        // deleted, failed for hitting the limit, or had a different history ID.
                        int retryCount = 0;
                        // Check that we are retrying upload from the same point as before or that we don't know.
                        if ((status == 0) && (recent.getTransferred() == transferred) || (transferred == -1)) {
                            retryCount = recent.getRetryCount();
                            if (asUser) {
                                retryCount++;
                            }
                        }
                        // Fail the message instead when the retry limit is reached.
                        if ((status == 0) && (retryCount >= retryCountUseCase.get().getMaxRetryCount(recent.getType(), recent.getTransferred()))) {
                            updateRetryCount(recent, retryCount);
                        } else {
                            recent.setStatus(0, timeSource.getServerSystemTime());
                            if (transferred < 0) {
                                transferred = recent.getTransferred();
                            }
                            recent.setRetryCount(retryCount);
                            recent.setTransferred(transferred);
                            notifyContactChanged(contact);
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void messageResend(Contact contact, String messageId, boolean asUser) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    int status = recent.getStatus();
                    // Do not allow to resend "deleted" items.
                    if (status != 5) {
                        // Determine the sending status for the recent in question; audio uses its own.
                        int sendingStatus = (recent.getType() == 1) ? 6 : 0;
                        int retryCount = 0;
                        // The count carries over only if the message is already in the sending
                        // state for its type, so a resend from any other state starts again at 0.
                        if (status == sendingStatus) {
                            retryCount = recent.getRetryCount();
                            if (asUser) {
                                retryCount++;
                            }
                        }
                        if ((status == sendingStatus) && (retryCount >= retryCountUseCase.get().getMaxRetryCount(recent.getType(), recent.getTransferred()))) {
                            updateRetryCount(recent, retryCount);
                        } else {
                            recent.setStatus(sendingStatus, timeSource.getServerSystemTime());
                            recent.setRetryCount(retryCount);
                            notifyContactChanged(contact);
                        }
                    }
                }
            }
        }
    }

    // Fails a message that is still being sent, or only updates its retry count.
    private void updateRetryCount(Recent recent, int retryCount) {
        // A pending message fails (status 1) when it is outgoing, or incoming with transferred not
        // equal to 1. In every other case only a changed retry count is stored. Either path
        // reports the contact as changed.
        boolean isPending = (recent.getStatus() == 0) || (recent.getStatus() == 6);
        if (isPending && (!recent.isIncoming() || (recent.getTransferred() != 1))) {
            recent.setStatus(1, timeSource.getServerSystemTime());
            notifyContactChanged(recent.getContact());
            return;
        }
        if (retryCount != recent.getRetryCount()) {
            recent.setRetryCount(retryCount);
            notifyContactChanged(recent.getContact());
        }
    }

    @Override
    public boolean setMessageStatusRecipients(Contact contact, String messageId, int status, long messageTime, int recipients) {
        boolean changed = false;
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    if (recent.getStatus() != status) {
                        recent.setStatus(status, messageTime);
                        recent.setRecipients(recipients);
                        notifyContactChanged(contact);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    @Override
    public void setMessageServerAddressServerIdContentTypeTransferred(Contact contact, String messageId, String[] addrs, String id, String contentType, int transferred) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    recent.setServerAddresses(addrs);
                    recent.setServerId(id);
                    recent.setContentType(contentType);
                    recent.setTransferred(transferred);
                    recent.setRetryCount(0);
                    // The status is set to its own value to stamp the current server time on it;
                    // the retry count resets because the upload target changed.
                    recent.setStatus(recent.getStatus(), timeSource.getServerSystemTime());
                    notifyContactChanged(contact);
                }
            }
        }
    }

    @Override
    public void setMessageServerAddressServerIdContentTypeTransferredStatus(Contact contact, String messageId, String[] addrs, String id, String contentType, int transferred, int status) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    recent.setServerAddresses(addrs);
                    recent.setServerId(id);
                    recent.setContentType(contentType);
                    recent.setTransferred(transferred);
                    recent.setRetryCount(0);
                    recent.setStatus(status, timeSource.getServerSystemTime());
                    notifyContactChanged(contact);
                }
            }
        }
    }

    @Override
    public void setMessageTransferred(Contact contact, String messageId, int transferred) {
        if ((contact != null) && (!Utils.isEmpty(messageId))) {
            Recent recent = find(contact);
            if (recent != null) {
                if (messageId.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                    if (recent.getTransferred() != transferred) {
                        // Skipped when the transferred amount is unchanged, so repeated progress
                        // reports with the same value fire no events.
                        recent.setStatus(recent.getStatus(), timeSource.getServerSystemTime());
                        recent.setTransferred(transferred);
                        notifyContactChanged(contact);
                    }
                }
            }
        }
    }

    @Override
    public void setMessageImageData(Contact contact, String messageId, boolean scaled, byte[] imageData) {
        if (contact == null) {
            return;
        }
        Signal schedulerSignal = null;
        if ((messageId != null) && (imageData != null)) {
            synchronized (recents) {
                Recent existing = find(contact);
                if (existing != null) {
                    if (messageId.equals(Utils.nullToEmpty(existing.getHistoryId()))) {
                        if (imageRecents != null) {
                            schedulerSignal = imageSignal; // Kick the loader to make it quickly process the save request.
                            imageRequests.add(new RequestSaveImage(existing, scaled ? null : imageData, scaled ? imageData : null));
                            int imageIndex = indexOfRecent(existing, imageRecents);
                            // Take the message out of the processing list.
                            if (imageIndex >= 0) {
                                imageRecents.remove(imageIndex);
                            }
                            // The item is put at its sorted position in the image list whether or
                            // not it was already in it.
                            imageRecents.add(Algorithms.lowerBound(imageRecents, RecentImpl.getIndexComparator(), existing), existing);
                        } else {
                            Log.writeErrorEntry("(RECENTS) Can't save image - image imagePump is not running");
                        }
                    }
                }
            }
        }
        if (schedulerSignal != null) {
            schedulerSignal.eventNotifySync();
        }
    }

    @Override
    public void setMessageTranscription(Contact contact, String id, Transcription tr) {
        // Transcriptions and preferred languages are matched by server ID, not history ID.
        Recent recent = findByServerId(contact, id);
        if (recent != null) {
            recent.setTranscription(tr);
            notifyContactChanged(contact);
        }
    }

    @Override
    public void setMessagePreferredLanguage(Contact contact, String id, String lang) {
        Recent recent = findByServerId(contact, id);
        if (recent != null) {
            recent.setPreferredLanguage(lang);
            // Only the update event fires; no save is requested, unlike the transcription change.
            notifyRecentsUpdate();
        }
    }

    @Override
    public Recent findByServerId(Contact contact, String id) {
        if (contact != null && id != null) {
            Recent recent = find(contact.getId());
            if (recent != null && id.equals(Utils.nullToEmpty(recent.getServerId()))) {
                return recent;
            }
        }
        return null;
    }

    @Override
    public Recent findByHistoryId(Contact contact, String id) {
        if (contact != null && id != null) {
            Recent recent = find(contact.getId());
            if (recent != null && id.equals(Utils.nullToEmpty(recent.getHistoryId()))) {
                return recent;
            }
        }
        return null;
    }


    // ------------------------------------------------------------------------
    // Message image management
    // ------------------------------------------------------------------------

    @Override
    public void readImage(Recent recent, HistoryImageEvents events, History history, boolean scaled) {
        // Full-size images are served from the picture cache when present. Everything else is
        // queued for the pump, and nothing is queued when the pump is not running.
        if ((recent == null) || (events == null)){
            return;
        }

        Signal schedulerSignal = null;

        // Check if the image is in the cache.
        if (!scaled) {
            ReferencedImage image = pictureCache.getImage(recent.getHistoryId(), false);
            if (image != null) {
                events.onHistoryItemImageReady(recent.getHistoryId(), image, false);
                // The cached image's reference is released after the callback, so a listener that
                // keeps the image has to take its own reference.
                image.releaseRef();
                return;
            }
        }

        // Otherwise, request the image from the loading thread.
        synchronized (recents) {
            // Requests are queued only while a pump thread exists, so reads made before load or
            // after reset get no answer.
            if ((imageRequests != null) && (imageThread != null)) {
                schedulerSignal = imageSignal;
                imageRequests.add(new RequestReadImage(recent, events, history, scaled, crypto.get()));
            }
        }

        if (schedulerSignal != null) {
            schedulerSignal.eventNotifySync();
        }
    }

    /**
     * The ID and timestamp are copied from the recent at creation, and the pump uses that
     * timestamp to build the file name. If the file is missing, the request is handed on as the
     * history item for the history's own read.
     */
    public static class RequestReadImage extends HistoryItemImage implements RecentsImpl.ImageRequest {
        public Recent recent;
        public WeakReference<HistoryImageEvents> eventsRef;
        public History history;
        public boolean thumbnail;

        public RequestReadImage(Recent recent, HistoryImageEvents events, History history, boolean thumbnail, Crypto crypto) {
            super(recent.isIncoming(), crypto);

            this.recent = recent;
            // Held weakly so a queued read does not keep a closed screen alive; the pump drops the
            // request once the listener is gone.
            this.eventsRef = new WeakReference<>(events);
            this.history = history;
            this.thumbnail = thumbnail;

            setId(recent.getHistoryId());
            setTimestamp(recent.getTime());
        }
    }

    /**
     * imageData is saved as the full image and altImageData as the scaled one; either can be null.
     */
    public static class RequestSaveImage implements RecentsImpl.ImageRequest {
        public Recent recent;
        public byte[] imageData;
        public byte[] altImageData;

        public RequestSaveImage(Recent recent, byte[] imageData, byte[] altImageData) {
            this.recent = recent;
            this.imageData = imageData;
            this.altImageData = altImageData;
        }
    }

    // Without a recent, deletes the images marked for deletion at the end of the image list.
    public static class RequestKillImage implements ImageRequest {

        /**
         * Without a recent, the pump deletes files of marked entries taken from the tail of the
         * image list.
         */
        public RequestKillImage() {
        }

        /**
         * With a recent, the pump deletes exactly that recent's two files and leaves the image
         * list alone.
         */
        public RequestKillImage(Recent recent) {
            this.recent = recent;
        }

        public Recent recent;
    }

    /**
     * Marker type for the pump queue; the pump dispatches on the concrete class.
     */
    public interface ImageRequest {
    }

    /**
     * The pump's shared bundle. load creates it and stopImagePump clears it, and the request queue
     * and image list are changed only under the recents lock.
     */
    private List<ImageRequest> imageRequests;
    private Signal imageSignal;
    private Bool imagePumpStop;
    private ThreadEx imageThread;
    private List<Recent> imageRecents;

    /**
     * Starts a thread only when load has created the bundle and no thread is set. The return value
     * says whether a new thread was started.
     */
    private boolean startImagePump() {
        if ((imageRecents == null) || (imageThread != null)) {
            return false;
        }
        // The thread gets its own references, so stopImagePump nulling these fields does not reach
        // it. It stops through the captured stop flag instead.
        final String key = accountKey;
        final List<ImageRequest> requests = imageRequests;
        final Bool pumpStop = imagePumpStop;
        final Signal signal = imageSignal;
        final List<Recent> images = imageRecents;
        if ((signal == null) || (pumpStop == null)) {
            return false;
        }
        pumpStop.set(false);
        imageThread = new ThreadEx("recent image pump") {
            @Override
            public void run() {
                runImagePump(key, pumpStop, signal, images, requests);
            }
        };
        imageThread.start();

        Log.write("(RECENTS) Resuming image thread");
        return true;
    }

    /**
     * Sets the stop flag and wakes the thread so it can leave its wait. It then empties the shared
     * request queue and image list, which the thread still holds, so queued work is abandoned.
     */
    private void stopImagePump() {
        Bool pumpStop = imagePumpStop;
        if (pumpStop != null) {
            pumpStop.set(true);
            imagePumpStop = null;
        }
        Signal signal = imageSignal;
        if (signal != null) {
            signal.eventNotifySync();
            imageSignal = null;
        }
        List<Recent> images = imageRecents;
        if (images != null) {
            images.clear();
            imageRecents = null;
        }
        List<ImageRequest> requests = imageRequests;
        if (requests != null) {
            requests.clear();
            imageRequests = null;
        }
        if (imageThread != null) {
            imageThread = null;
            Log.write("(RECENTS) Stopping image thread");
        }
    }

    /**
     * Drains the queue one request at a time, taking each under the lock and doing file work
     * without it, and then waits on the signal until more work arrives or a stop is requested.
     */
    private void runImagePump(String key, Bool pumpStop, Signal signal, List<Recent> images, List<ImageRequest> requests) {
        if ((key == null) || (pumpStop == null) || (signal == null) || (images == null) || (requests == null)) {
            return;
        }

        // Keep looping until the thread is terminated.
        PersistingStorage storage = persistingStorage.get();
        // The stop flag is checked around each request and before waiting, so a stop takes effect
        // after the current request finishes.
        while (!pumpStop.get()) {
            Object request;
            do {
                synchronized (recents) {
                    if (!requests.isEmpty()) {
                        request = requests.get(0);
                        requests.remove(0);
                    } else {
                        request = null;
                    }
                }
                porQueue: {
                    // Process an item from the queue.
                    if (request == null) {
                        break porQueue;
                    }
                    // A labelled break ends handling of the current request but not the drain
                    // loop.
                    if (request instanceof RequestKillImage) {
                        // With a recent, delete its files. Otherwise, delete the files of the images
                        // at the end of the image list that are marked for deletion.
                        RequestKillImage killRequest = (RequestKillImage) request;
                        Recent killRecent = killRequest.recent;
                        if (killRecent != null) {
                            Log.write("Erasing an image from recents " + killRecent.getContact());
                            storage.deleteFile(RecentsImage.buildName(key, killRecent.getTime(), killRecent.getId(), killRecent.getHistoryId(), false));
                            storage.deleteFile(RecentsImage.buildName(key, killRecent.getTime(), killRecent.getId(), killRecent.getHistoryId(), true));
                        }
                        else {
                            // Tail entries are popped while they carry the deletion mark. Example:
                            // indices [3, 5, MAX, MAX] lose the two marked entries, and 5 stops
                            // the loop.
                            do {
                                Recent pendingKillRecent;
                                synchronized (recents) {
                                    if (!images.isEmpty()) {
                                        pendingKillRecent = images.get(images.size() - 1);
                                        if (pendingKillRecent.getIndex() == Long.MAX_VALUE) {
                                            images.remove(images.size() - 1);
                                        }
                                        else {
                                            // The remaining images are not marked for deletion.
                                            break porQueue;
                                        }
                                    }
                                    else {
                                        // No images left.
                                        break porQueue;
                                    }
                                }
                                Log.write("Deleting an image from recents " + pendingKillRecent.getContact());
                                storage.deleteFile(RecentsImage.buildName(key, pendingKillRecent.getTime(), pendingKillRecent.getId(), pendingKillRecent.getHistoryId(), false));
                                storage.deleteFile(RecentsImage.buildName(key, pendingKillRecent.getTime(), pendingKillRecent.getId(), pendingKillRecent.getHistoryId(), true));
                            }
                            while (true);
                        }
                    }
                    else if (request instanceof RequestReadImage) {
                        // Load picture.
                        RequestReadImage readRequest = (RequestReadImage) request;
                        // The listener gets the image only if it is still alive and still wants
                        // this image.
                        HistoryImageEvents events = readRequest.eventsRef.get();
                        if ((events != null) && events.onHistoryItemImageCheck(readRequest.getId(), readRequest.thumbnail)) {
                            byte[] data = null;
                            String fileName = null;
                            // A file is never read for an entry marked for deletion; that case
                            // falls through to the history.
                            if (readRequest.recent.getIndex() != Long.MAX_VALUE) {
                                // Do not load the image that is marked for deletion.
                                fileName = RecentsImage.buildName(key, readRequest.getTimestamp(), readRequest.recent.getId(), readRequest.recent.getHistoryId(), readRequest.thumbnail);
                                data = storage.readFile(fileName);
                            }
                            if (data != null) {
                                events.onHistoryItemImageReady(readRequest.getId(), data, readRequest.thumbnail, storage.getFullFilePath(fileName));
                            } else {
                                // Fall back to the history.
                                History history = readRequest.history;
                                if (history != null) {
                                    // The history is asked for the image whenever the recents file
                                    // is missing or unreadable.
                                    history.readImage(readRequest, events, readRequest.thumbnail, true);
                                }
                            }
                        }
                    } else if (request instanceof RequestSaveImage) {
                        // Save picture.
                        RequestSaveImage saveRequest = (RequestSaveImage) request;
                        String imageName = null;
                        String altImageName = null;
                        // Files are named from the entry's time, ID and history ID, the same parts
                        // load parses back out of stored names.
                        if (saveRequest.imageData != null) {
                            imageName = RecentsImage.buildName(key, saveRequest.recent.getTime(), saveRequest.recent.getId(), saveRequest.recent.getHistoryId(), false);
                            storage.saveFile(imageName, saveRequest.imageData);
                        }
                        if (saveRequest.altImageData != null) {
                            altImageName = RecentsImage.buildName(key, saveRequest.recent.getTime(), saveRequest.recent.getId(), saveRequest.recent.getHistoryId(), true);
                            storage.saveFile(altImageName, saveRequest.altImageData);
                        }
                        // Do not let the list of images grow over the limit; delete the oldest ones.
                        while (true) {
                            // After each save the image list is trimmed from its tail down to
                            // MAX_RECENTS, and the removed entries' files are deleted outside the
                            // lock.
                            RecentImpl lastImageRecent;
                            synchronized (recents) {
                                if (images.size() <= MAX_RECENTS) {
                                    break;
                                }
                                lastImageRecent = (RecentImpl) images.get(images.size() - 1);
                                // Remove from the pending processing list.
                                images.remove(images.size() - 1);
                            }
                            // Delete both image and scaled image.
                            storage.deleteFile(RecentsImage.buildName(key, lastImageRecent.getTime(), lastImageRecent.getId(), lastImageRecent.getHistoryId(), false));
                            storage.deleteFile(RecentsImage.buildName(key, lastImageRecent.getTime(), lastImageRecent.getId(), lastImageRecent.getHistoryId(), true));
                        }
                        // The recents listener is told about each buffer saved, along with the
                        // file name used.
                        RecentsEvents myEvents = this.events;
                        if (myEvents != null) {
                            if (saveRequest.imageData != null) {
                                myEvents.onRecentsImage(saveRequest.recent, saveRequest.imageData, false, imageName);
                            }
                            if (saveRequest.altImageData != null) {
                                myEvents.onRecentsImage(saveRequest.recent, saveRequest.altImageData, true, altImageName);
                            }
                        }
                    }
                }
            }
            while ((request != null) && !pumpStop.get());
            // Wait for the requested action.
            if (!pumpStop.get()) {
                // Sleeps until the next eventNotifySync, with no timeout.
                signal.eventWait(Long.MAX_VALUE);
            }
        }
    }

    /**
     * Sends the update for one contact and then asks the listener to save.
     */
    private void notifyContactChanged(Contact contact) {
        RecentsEvents events = this.events;
        if (events != null) {
            events.onRecentsUpdate(contact);
            events.onRecentsSave();
        }
    }


    // ------------------------------------------------------------------------
    // Loading and saving
    // ------------------------------------------------------------------------

    @Override
    public boolean load(Account account) {
        // Reads a different account's list and pictures and restarts the pump for it. Loading the
        // account already in use changes nothing and still returns true; an empty username returns
        // false.
        String username = account.getUsername();
        if (Utils.isEmpty(username)) {
            return false;
        }

        String networkUrl = account.getNetworkUrl();
        boolean isSameUser = false;
        boolean isMesh = account.getMesh();

        loading = true;

        synchronized (recents) {
            // Names are compared with ContactImpl.isSameName and URLs null-safely, so a null and a
            // non-null URL count as different accounts.
            isSameUser = ContactImpl.isSameName(this.username, username) &&
                (StringHelper.compareNullSafe(this.networkUrl, networkUrl) == 0);
        }

        // The storage read, JSON parse and file listing happen before the lock is taken.
        if (!isSameUser) {

            resetPictureCache();

            String accountKey = AccountImpl.computeAccountId(username, networkUrl, crypto.get());
            String storageKey = buildStorageKey(username, networkUrl);

            // Read the current recent list.
            PersistingStorage persistingStorage = this.persistingStorage.get();
            // A parse error is logged and leaves the new list empty; the old list is cleared
            // either way.
            String json = persistingStorage.getString(storageKey);
            ArrayList<String> filesToDelete = null;
            JSONArray array = null;
            if (!Utils.isEmpty(json)) {
                try {
                    array = new JSONArray(json);
                } catch (JSONException je) {
                    Log.writeErrorEntry("(RECENTS) Error parsing recents " + je);
                }
            }
            // The picture file names are listed before the old pump is stopped.
            String[] pictureKeys = RecentsImage.listForAccount(persistingStorage, accountKey);

            // The account switch, the list rebuild and the pump restart all happen under the lock,
            // so no add or lookup sees a half-switched state.
            synchronized (recents) {
                this.accountKey = accountKey;
                this.account = account.clone();
                this.username = username;
                this.networkUrl = networkUrl;
                this.mesh = isMesh;
                this.storageKey = storageKey;
                recents.clear();
                changeCounter = 0;
                indexById.clear();
                headIndex = 0;

                // Stop the image pump.
                stopImagePump();

                // Create a new threading bundle for the image pump.
                imagePumpStop = new Bool();
                // A fresh bundle, so the old thread, which holds the old flag and lists, cannot
                // take requests meant for the new account.
                imageSignal = new Signal();
                imageRecents = new ArrayList<>();
                imageRequests = new ArrayList<>();

                // Populate the recent list with elements.
                if (array != null) {
                    int index = 0;
                    for (int i = 0; i < array.length(); i++) {
                        RecentImpl recent = RecentImpl.fromJson(array.optJSONObject(i));
                        // The first entry for an ID wins; later entries with the same ID are
                        // skipped. Stored order becomes sort indices 0, 1, 2…
                        if ((recent != null) && (indexById.get(recent.getId()) == null)) {
                            recent.setIndex(index);
                            indexById.put(recent.getId(), Integer.valueOf(index));
                            recents.add(recent);
                            changeCounter++;
                            index++;
                        }
                    }
                }
                // The next head item gets -1 and sorts before every loaded entry.
                headIndex = recents.isEmpty() ? 0 : -1;

                // Loop through pictures to populate a list of images to be processed in a background thread.
                if (pictureKeys != null) {
                    // Sorting places each picture name next to the matching scaled name that
                    // follows it, which the adjacent-name check relies on.
                    Arrays.sort(pictureKeys);
                    long timestamp;
                    String id;
                    String nextFile;
                    String historyId;
                    synchronized (recents) {
                        for (int i = 0; i < pictureKeys.length; i++) {
                            // Find if a recent item exists for this image.
                            String pictureKey = pictureKeys[i];
                            if (RecentsImage.isValidName(pictureKey, false)) {
                                timestamp = RecentsImage.getTimestamp(pictureKey);
                                id = RecentsImage.getContactId(pictureKey);
                                historyId = RecentsImage.getHistoryId(pictureKey);
                                // Check if the next file in the list is a part of scaled version of this file.
                                nextFile = null;
                                // The next name counts as this picture's scaled version only if it
                                // is a valid scaled name with the same timestamp, contact ID and
                                // history ID.
                                if (i < (pictureKeys.length - 1)) {
                                    nextFile = pictureKeys[i + 1];
                                    if (!RecentsImage.isValidName(nextFile, true) ||
                                        ((timestamp != RecentsImage.getTimestamp(nextFile)) || !id.equals(RecentsImage.getContactId(nextFile)) || !historyId.equals(RecentsImage.getHistoryId(nextFile)))) {
                                        nextFile = null;
                                    }
                                }
                                // Find the recent item that can potentially reference this picture.
                                int recentIndex = indexOfId(id);
                                if (recentIndex >= 0) {
                                    Recent recent = this.recents.get(recentIndex);
                                    // Check if timestamp matches and this is not a deleted item.
                                    if ((recent.getTime() == timestamp) && (recent.getStatus() != 5)) {
                                        // This item has a picture file. Schedule it for loading.
                                        imageRecents.add(recent);
                                        // A picture is used only by a non-deleted entry with the
                                        // same contact ID and time. Used names are nulled so the
                                        // cleanup pass skips them, and the data-valid flag records
                                        // whether a scaled copy exists.
                                        pictureKeys[i] = null; // This was used, mark as null.
                                        if (nextFile != null) {
                                            // Mark the scaled image file as used in the Recents.
                                            i++;
                                            pictureKeys[i] = null;
                                        }
                                        recent.setDataValid(nextFile != null);
                                    }
                                }
                            }
                        }
                    }
                    // Sorting by index restores the order that indexOfRecent and the pump's tail
                    // handling depend on.
                    imageRecents.sort(RecentImpl.getIndexComparator());
                    // Prune the recent pics folder to only have the newest RECENTS_LIMIT items with pictures.
                    if (imageRecents.size() > RECENTS_LIMIT) {
                        // Entries past RECENTS_LIMIT are the highest indices, the oldest. Example:
                        // 130 pictures leave 100 and queue 60 file names.
                        filesToDelete = new ArrayList<>();
                        filesToDelete.ensureCapacity((imageRecents.size() - RECENTS_LIMIT) * 2);
                        for (int i = imageRecents.size() - 1; i >= RECENTS_LIMIT; i--) {
                            RecentImpl recent = (RecentImpl) imageRecents.get(i);
                            imageRecents.remove(i);
                            filesToDelete.add(RecentsImage.buildName(accountKey, recent.getTime(), recent.getId(), recent.getHistoryId(), false));
                            filesToDelete.add(RecentsImage.buildName(accountKey, recent.getTime(), recent.getId(), recent.getHistoryId(), true));
                            Log.writeErrorEntry("(RECENTS) Deleting excess image that belongs to " + recent.getId());
                        }
                    }
                }
                // Start the image pump thread to let it process the list of recent pictures.
                startImagePump();
            }
            // Delete unused files.
            if (pictureKeys != null) {
                // Any name not matched to an entry is deleted. The deletions run outside the lock,
                // after the new pump has started.
                for (int i = 0; i < pictureKeys.length; i++) {
                    String fileName = pictureKeys[i];
                    if (fileName == null) {
                        continue;
                    }
                    Log.writeErrorEntry("(RECENTS) Deleting invalid image " + fileName);
                    persistingStorage.deleteFile(fileName);
                }
            }
            if (filesToDelete != null) {
                for (int i = 0; i < filesToDelete.size(); i++) {
                    persistingStorage.deleteFile(filesToDelete.get(i));
                }
            }
        }

        // Set without a finally block, so an exception thrown during the switch would leave the
        // flag set.
        loading = false;

        return true;
    }

    @Override
    public void reset() {
        // Forgets the account and empties the list. Later saves return false until the next load,
        // and the image files stay on disk.
        synchronized (recents) {
            storageKey = "";
            username = "";
            networkUrl = "";
            mesh = false;
            accountKey = "";
            account = null;
            recents.clear();
            changeCounter = 0;
            indexById.clear();
            headIndex = 0;
            stopImagePump();
        }
    }

    @Override
    public boolean setBackground(boolean bg) {
        // Tries to start the pump, which starts only after a load and when no thread is set; the
        // return value says whether it started.
        synchronized (recents) {
            return startImagePump();
        }
    }

    @Override
    public boolean save() {
        // Builds the JSON under the lock and writes it outside, so storage I/O does not block
        // adds. Without a storage key it returns false and writes nothing.
        String key = null;
        String json = null;
        synchronized (recents) {
            if (!Utils.isEmpty(storageKey)) {
                JSONArray array = new JSONArray();
                int count = recents.size();
                key = storageKey;
                for (int i = 0; i < count; i++) {
                    Recent recent = recents.get(i);
                    array.put(recent.toJson());
                }
                json = array.toString();
            }
        }
        if (json != null) {
            persistingStorage.get().put(key, json);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void resetAllMessagesPreferredLanguage() {
        // Reports one update after the loop, and only if some entry had a preferred language.
        boolean changed = false;
        synchronized (recents) {
            for (Recent recent : recents) {
                if (recent.getPreferredLanguage() != null) {
                    recent.setPreferredLanguage(null);
                    changed = true;
                }
            }
        }

        if (changed) {
            notifyRecentsUpdate();
        }
    }
}
