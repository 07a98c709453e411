/*
 * Serves profiles from memory and fetches missing or stale ones over the network in batches,
 * telling registered listeners when each request finishes. get looks an entry up under the object
 * lock and queues it in pendingLoads when it is new or older than 3600000 ticks. It then either
 * flushes the queue at once or starts a 500-tick one-shot timer whose onTimer flushes it later.
 * flushPending sends the batch as one NetworkProfilesGet, and the results are matched back to
 * queued items, stored, optionally persisted and reported. get serves nothing before open or after
 * close, while set inserts profiles obtained elsewhere.
 */
package com.seldezo.client.profiles;

import com.seldezo.client.core.NetworkProfilesGet;
import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.contacts.profiles.ProfileCacheLoadEvents;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.core.PowerManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Caches profiles in two sorted lists over the same Item objects: itemsByKey by (type, account,
 * name) for lookups and accessOrder by (lastUsed, type, name, account) for eviction. Missing
 * profiles are requested in batches collected in pendingLoads.
 */
public class ProfileCache implements ProfileManager, PowerManager.PowerManagerTimerCallback {

    /**
     * Persistent storage and the network environment are only resolved when a profile is persisted
     * or a batch is sent.
     */
    @Inject
    public ProfileCache(
            Lazy<PersistingProfileCache> persistentCache,
            Lazy<NetworkCoreEnvironment> networkEnvironment,
            PowerManager powerManager
    ) {
        this.persistentCache = persistentCache;
        this.networkEnvironment = networkEnvironment;
        this.powerManager = powerManager;
    }

    private final PowerManager powerManager;
    private final Lazy<PersistingProfileCache> persistentCache;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    /**
     * Null until open and after close; get and flushPending do nothing while it is null.
     */
    private Bool running;              // The running flag.
    /**
     * -1 means no delay timer is waiting; get starts at most one at a time.
     */
    private long timerId = -1;         // Timer that takes entries from pending list and processes them.
    private final List<Item> accessOrder = new ArrayList<Item>();         // List of items by (access time, type, name, and account) in ascending order.
    private final List<Item> itemsByKey = new ArrayList<Item>();          // List of items by (type, account, and name) in ascending order.
    /**
     * Created on demand and handed off whole by flushPending, which resets it to null so later
     * requests form a new batch. It is kept sorted by keyComparator for the searches in
     * processProfiles.
     */
    private List<Item> pendingLoads = null;       // List of items pending loading.
    private final ProfileKey lookupKey = new ProfileKey();  // Simple reused lookup key. Use lock (this) when accessing.

    // Maximum number if items in the cache. When inserting a new entry, items
    // with the oldest access time will be evicted if the number of items int the
    // cache reaches this number.
    private final int maxSize = 200;

    /**
     * Search probe for itemsByKey and pending lists. The private constructor limits creation to
     * this class, which keeps a single shared instance.
     */
    public static class ProfileKey {
        public String name;     // A non-empty user or channel name.
        public String account;  // An account name.
        public int type;        // A type of the profile (user or channel).

        private ProfileKey() {
        }

        /**
         * Channels map to type 1 and all other profiles to type 0, the two types flushPending
         * requests.
         */
        public void fillFrom(Profile profile, String account) {
            this.name = profile.getName();
            this.account = account;
            this.type = profile.isChannel() ? 1 : 0;
        }
    }

    /**
     * One cached slot, held by itemsByKey and accessOrder at once and by pendingLoads while
     * queued. A non-null callbacks list marks a request already sent and not yet answered, and get
     * relies on this to avoid queuing a second one.
     */
    public static class Item {
        public final String name;        // A non-empty user or channel name.
        public final String account;     // An account name.
        public final int type;           // A type of the profile (user or channel).
        public long fetchedAt;           // The tick count when the profile item was fetched.
        public long lastUsed;            // The tick count when the profile item was last used.
        public Profile profile;          // The fetched profile. May be null if fetching is pending or the fetch was unsuccessful.
        public List<EventsEntry> callbacks;    // A list of callbacks, or null if no callbacks.
        public boolean persist;                // If true and the entry was loaded, persist the contact.

        public Item(String name, String account, int type) {
            this.name = name;
            this.account = account;
            this.type = type;
        }

        /**
         * Takes and clears the list in one step, so each listener is reported to at most once even
         * though processProfiles and the completion runnable both try.
         */
        public synchronized List<EventsEntry> takeCallbacks() {
            List<EventsEntry> result = callbacks;
            callbacks = null;
            return result;
        }

        /**
         * Listener and owner are held only weakly through EventsEntry.
         */
        public synchronized void addCallback(ProfileCacheLoadEvents events, Object owner) {
            EventsEntry entry = new EventsEntry(events, owner);
            if (callbacks == null) {
                callbacks = new ArrayList<EventsEntry>();
            }
            callbacks.add(entry);
        }

        /**
         * Eviction order: earliest lastUsed first, then type, case-normalized name and account, so
         * items with the same time stay distinct. lastUsed must not change while an item is in
         * accessOrder, or sortedListRemove will not find it.
         */
        public static final Compare accessComparator = new Compare() {
            @Override
            public int compare(Object a, Object b) {
                long la = 0;
                int ta = 0;
                String na = "";
                String aa = "";
                long lb = 0;
                int tb = 0;
                String nb = "";
                String ab = "";
                // Non-Item arguments compare as time 0, type 0 and empty strings.
                if (a != null && (a instanceof Item)) {
                    Item ba = (Item)a;
                    la = ba.lastUsed;
                    ta = ba.type;
                    na = Utils.emptyIfNull(ba.name);
                    aa = Utils.emptyIfNull(ba.account);
                }
                if (b != null && (b instanceof Item)) {
                    Item bb = (Item)b;
                    lb = bb.lastUsed;
                    tb = bb.type;
                    nb = Utils.emptyIfNull(bb.name);
                    ab = Utils.emptyIfNull(bb.account);
                }
                if (la != lb) {
                    return la < lb ? -1 : 1;
                }
                if (ta != tb) {
                    return ta < tb ? -1 : 1;
                }
                int nc = Utils.normalizeCase(na).compareTo(Utils.normalizeCase(nb));
                if (nc != 0) {
                    return nc;
                }
                return StringHelper.compareNullSafe(aa, ab);
            }

        };

        /**
         * Order of itemsByKey and pendingLoads: type, then account, then name. It accepts an Item
         * or a ProfileKey on either side, so the shared lookupKey can serve as the search probe.
         */
        public static final Compare keyComparator = new Compare() {

            @Override
            public int compare(Object x, Object y) {
                // Null or unknown arguments get type -1 and sort before every real type.
                int ta = -1;
                String na = "";
                String aa = "";
                if (x != null) {
                    if (x instanceof Item) {
                        Item ia = (Item)x;
                        ta = ia.type;
                        na = Utils.emptyIfNull(ia.name);
                        aa = Utils.emptyIfNull(ia.account);
                    }
                    else if (x instanceof ProfileKey) {
                        // ProfileKey strings are taken as they stand, without the empty-if-null
                        // step used for items.
                        ProfileKey ka = (ProfileKey)x;
                        ta = ka.type;
                        na = ka.name;
                        aa = ka.account;
                    }
                }
                int tb = -1;
                String nb = "";
                String ab = "";
                if (y != null) {
                    if (y instanceof Item) {
                        Item ib = (Item)y;
                        tb = ib.type;
                        nb = Utils.emptyIfNull(ib.name);
                        ab = Utils.emptyIfNull(ib.account);
                    }
                    else if (y instanceof ProfileKey) {
                        ProfileKey kb = (ProfileKey)y;
                        tb = kb.type;
                        nb = kb.name;
                        ab = kb.account;
                    }
                }
                if (ta != tb) {
                    return ta < tb ? -1 : 1;
                }
                int ac = StringHelper.compareNullSafe(aa, ab);
                if (ac != 0) {
                    return ac;
                }
                return StringHelper.compareNullSafe(na, nb);
            }

        };

    }

    /**
     * Weak references let listeners and their owner tags be collected while a fetch is
     * outstanding; entries whose listener is gone are skipped when notifying.
     */
    public static class EventsEntry {
        public WeakReference<ProfileCacheLoadEvents> eventsRef;
        public WeakReference<Object> ownerRef;
        public EventsEntry(ProfileCacheLoadEvents events, Object owner) {
            this.eventsRef = new WeakReference<ProfileCacheLoadEvents>(events);
            this.ownerRef = new WeakReference<Object>(owner);
        }
    }

    /**
     * Must run under the object lock; get and onTimer call it while holding it.
     */
    private void flushPending() {
        // The batch is detached before the running check, so a closed cache discards queued items
        // without notifying their listeners.
        List<Item> pending = pendingLoads;
        pendingLoads = null;
        if (pending == null || pending.size() <= 0) {
            return;
        }
        if (running == null) {
            return;
        }
        List<String> users = null;
        List<String> channels = null;
        // Names are split by type into one user list and one channel list for the single request.
        // Items of any other type are left out of the request and are reported as failed by the
        // completion runnable.
        for (int i = 0; i < pending.size(); i++) {
            Item item = pending.get(i);
            switch (item.type) {
                case 0:
                    if (users == null) {
                        users = new ArrayList<String>();
                    }
                    users.add(item.name);
                    break;
                case 1:
                    if (channels == null) {
                        channels = new ArrayList<String>();
                    }
                    channels.add(item.name);
                    break;
            }
        }
        NetworkCoreEnvironment env = networkEnvironment.get();
        NetworkProfilesGet get = new NetworkProfilesGet(env, users, channels) {
            @Override
            public void processProfiles(List<Profile> profiles, List<Profile> notFound, boolean noMore, String account) {
                // Results are matched back to queued items by type, account and name, which needs
                // pending sorted by keyComparator. The lock guards only the shared lookupKey, and
                // listeners are notified outside it.
                if (profiles != null) {
                    for (Profile profile: profiles) {
                        Item item;
                        synchronized (ProfileCache.this) {
                            lookupKey.fillFrom(profile, account);
                            item = Algorithms.sortedListFind(Item.keyComparator, pending, lookupKey);
                        }
                        if (item != null) {
                            item.profile = profile;
                            // Taking the callbacks here leaves none for the completion runnable,
                            // so a found profile is reported as loaded exactly once.
                            // notifyListeners persists it first when the item asked for that.
                            notifyListeners(item.takeCallbacks(), item.name, item.account, item.type, profile, item.persist);
                        }
                    }
                }
                if (notFound != null) {
                    for (Profile profile: notFound) {
                        Item item;
                        synchronized (ProfileCache.this) {
                            lookupKey.fillFrom(profile, account);
                            item = Algorithms.sortedListFind(Item.keyComparator, pending, lookupKey);
                        }
                        // Missing profiles are marked as not existing, stored on the item and
                        // persisted if asked. Their callbacks stay in place, so the completion
                        // runnable reports them as failed.
                        if (item != null) {
                            profile.setDoesNotExist();
                            item.profile = profile;
                            if (item.persist) {
                                PersistingProfileCache persister = persistentCache.get();
                                persister.waitToStart(null);
                                persister.set(profile, item.account);
                            }
                        }
                    }
                }
            }
        };
        // Runs when the request is done: every queued item still holding callbacks, whether
        // unanswered or not found, is reported as failed with no profile.
        get.runAsync(new Runnable() {
            public void run() {
                for (int i = 0; i < pending.size(); i++) {
                    Item item = pending.get(i);
                    notifyListeners(item.takeCallbacks(), item.name, item.account, item.type, null, false);
                }
            }
        });
    }

    /**
     * With persist set, a loaded profile is written once, before any listener is told. A null
     * profile reports failure.
     */
    private void notifyListeners(List<EventsEntry> callbacks, String name, String account, int type, Profile profile, boolean persist) {
        if (profile != null && persist) {
            PersistingProfileCache persister = persistentCache.get();
            persister.waitToStart(null);
            persister.set(profile, account);
        }
        if (callbacks == null) {
            return;
        }
        // Listeners that have been collected are skipped; the owner tag is passed as it is and may
        // already be null.
        for (EventsEntry entry: callbacks) {
            ProfileCacheLoadEvents events = entry.eventsRef.get();
            if (events == null) {
                continue;
            }
            Object tag = entry.ownerRef.get();
            if (profile != null) {
                events.onProfileCacheProfileLoaded(tag, name, type, profile);
            }
            else {
                events.onProfileCacheProfileFailed(tag, name, type);
            }
        }
    }

    @Override
    public synchronized void clear() {
        accessOrder.clear();
        itemsByKey.clear();
    }

    @Override
    public synchronized void close() {
        // Flips the running flag to false and drops it, then clears the lists, the pending batch
        // and the delay timer; a later open starts again with a new flag.
        if (running != null) {
            running.set(false);
            running = null;
        }
        accessOrder.clear();
        itemsByKey.clear();
        if (pendingLoads != null) {
            pendingLoads.clear();
            pendingLoads = null;
        }
        if (timerId >= 0) {
            powerManager.stopTimer(timerId);
            timerId = -1;
        }
    }

    @Override
    public synchronized boolean getRunning() {
        return running != null;
    }

    @Override
    public Profile get(String name, String account, int type) {
        return get(name, account, type, false, null, null, false);
    }

    @Override
    public Profile get(String name, String account, int type, boolean delayDownload, ProfileCacheLoadEvents events, Object tag, boolean persist) {
        // Returns the cached profile, which may be null while its first fetch is outstanding or
        // after a failed fetch; the result of a new fetch arrives through events.
        if (Utils.isEmpty((CharSequence)name)) {
            return null;
        }
        Profile result = null;
        // Taken once before the lock, so every timestamp set in this call has the same value.
        long now = TimeHelper.getTickCount();
        int max = maxSize;
        synchronized(this) {
            if (running == null) {
                return null;
            }
            if (!running.get()) {
                return null;
            }
            // The shared lookupKey is only filled and used while the lock is held.
            lookupKey.name = name;
            lookupKey.account = account;
            lookupKey.type = type;
            int index = Algorithms.lowerBound(itemsByKey, Item.keyComparator, lookupKey);
            Item item = null;
            if (index >= 0 && index < itemsByKey.size()) {
                item = itemsByKey.get(index);
                // If the item at index differs, index stays as the sorted insertion point for a
                // new item.
                if (Item.keyComparator.compare(lookupKey, itemsByKey.get(index)) != 0) {
                    item = null;
                }
            }
            boolean schedule = true;
            if (item != null) {
                synchronized (item) {
                    result = item.profile;
                    // Removed before lastUsed changes below, because lastUsed is part of
                    // accessOrder's sort order; it is reinserted after this block.
                    Algorithms.sortedListRemove(Item.accessComparator, accessOrder, item);
                    if (item.callbacks == null && now - item.fetchedAt < 3600000) {
                        // Fetched within the last hour and nothing is pending: no new request.
                        schedule = false;
                    } 
                    else {
                        // With no callbacks no request is outstanding, so a stale item is queued
                        // again. With callbacks present a request is already on its way, and this
                        // call only joins it and merges the persist flag.
                        if (item.callbacks == null) {
                            if (pendingLoads == null) {
                                pendingLoads = new ArrayList<Item>();
                            }
                            Algorithms.sortedListAdd(Item.keyComparator, pendingLoads, item);
                        }
                        else {
                            schedule = false;
                            item.persist = item.persist || persist;
                        }
                        // Reset on every re-request, so a failed refresh is not retried until
                        // another 3600000 ticks have passed.
                        item.fetchedAt = now;
                        if (events != null) {
                            item.addCallback(events, tag);
                        }
                    }
                }
            }
            else {
                // Without a listener an unknown key is neither cached nor fetched and null is
                // returned.
                if (events != null) {
                    if (max >= 0) {
                        // Evicts least recently used items until there is room, so 200 items drop
                        // to 199 before the new one goes in. index moves down when an evicted item
                        // sat before it: index 5 with an eviction at 2 becomes 4.
                        while (accessOrder.size() > 0 && accessOrder.size() >= max) {
                            Item lastAccessed = accessOrder.get(0);
                            accessOrder.remove(0);
                            int removeIndex = Algorithms.lowerBound(itemsByKey, Item.keyComparator, lastAccessed);
                            if (removeIndex < index) {
                                index--;
                            }
                            itemsByKey.remove(removeIndex);
                        }
                    }
                    item = new Item(name, account, type);
                    item.fetchedAt = now;
                    item.addCallback(events, tag);
                    itemsByKey.add(index, item);
                    if (pendingLoads == null) {
                        pendingLoads = new ArrayList<Item>();
                    }
                    Algorithms.sortedListAdd(Item.keyComparator, pendingLoads, item);
                }
                else {
                    return null;
                }
            }
            // Every path reaching here has either removed the item from accessOrder or just
            // created it, so reinserting it with the new lastUsed keeps a single copy.
            item.lastUsed = now;
            Algorithms.sortedListAdd(Item.accessComparator, accessOrder, item);
            if (schedule) {
                item.persist = item.persist || persist;
                long old = timerId;
                // A delayed request starts at most one 500-tick timer, gathering later requests
                // into the same batch. An immediate request cancels any waiting timer and flushes
                // the whole batch now, including items queued by earlier delayed calls.
                if (delayDownload) {
                    if (old < 0) {
                        timerId = powerManager.startOneShotTimer(500, this, "profile delay");
                    }
                }
                else {
                    if (old >= 0) {
                        powerManager.stopTimer(old);
                        timerId = -1;
                    }
                    flushPending();
                }
            }
        }
        return result;
    }

    @Override
    public synchronized void set(Profile profile, String account) {
        lookupKey.fillFrom(profile, account);
        int index = Algorithms.lowerBound(itemsByKey, Item.keyComparator, lookupKey);
        long now = TimeHelper.getTickCount();
        Item item = null;
        if (index >= 0 && index < itemsByKey.size()) {
            item = itemsByKey.get(index);
            if (Item.keyComparator.compare(itemsByKey.get(index), lookupKey) == 0) {
                item.fetchedAt = now;
                item.profile = profile;
            } else {
                item = null;
            }
        }
        // Profiles with a timestamp of 2 or less only update an existing item and never create
        // one.
        if (item == null && profile.getTimestamp() > 2) {
            // Not cached yet: add a new item and evict the least recently used ones.
            if (lookupKey.type == 0 || lookupKey.type == 1) {
                item = new Item(profile.getName(), account, lookupKey.type);
                item.fetchedAt = now;
                item.lastUsed = now;
                item.profile = profile;
                // index from the failed search is the sorted insertion point.
                itemsByKey.add(index, item);
                Algorithms.sortedListAdd(Item.accessComparator, accessOrder, item);
                int max = maxSize;
                if (max >= 0) {
                    // Trimming runs after the insert and stops below maxSize, so 199 items plus
                    // this one are trimmed back to 199.
                    while (accessOrder.size() > 0 && accessOrder.size() >= max) {
                        Item lastAccessed = accessOrder.get(0);
                        accessOrder.remove(0);
                        Algorithms.sortedListRemove(Item.keyComparator, itemsByKey, lastAccessed);
                    }
                }
            }
        }
    }

    // PowerManager.PowerManagerTimerCallback member

    @Override
    public synchronized void onTimer(long timer) {
        // Only the timer that get last started counts; an id stopped by close or by an immediate
        // flush is ignored. Clearing timerId lets the next delayed get start a new timer.
        if (timerId == timer) {
            timerId = -1;
            if (running.get()) {
                flushPending();
            }
        }
    }

    @Override
    public synchronized void open() {
        // Calling open again while running keeps the existing flag.
        if (running != null) {
            return;
        }
        running = new Bool(true);
    }

}
