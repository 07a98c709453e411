/*
 * Keeps a small in-memory cache of account profile images with least-recently-accessed eviction.
 * Entries are keyed by name plus a one-digit type suffix. Every Picture sits in two sorted lists
 * at once: byName for binary-search lookups by key and byTime for finding the oldest entry. Each
 * list membership holds its own image reference, so a cached entry carries two references and
 * loses both when it leaves, while lookup hands out one more that the caller must release. Every
 * method that touches the lists holds the lock on the cache object.
 */
package com.seldezo.client.profiles;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class PictureCacheMemory {

    /**
     * Starts with the default capacity of 20 entries.
     */
    public PictureCacheMemory() {
    }

    /**
     * Negative capacities are clamped to 0, and a capacity of 0 makes put and removeStale do
     * nothing.
     */
    public PictureCacheMemory(int capacity) {
        this.capacity = Math.max(capacity, 0);
    }

    private static final int DEFAULT_CAPACITY = 20;

    // Any non-zero type maps to 1
    private static int keySuffix(int type) {
        // The returned digit is appended to the name to form the stored key. Name "alice" with
        // type 0 is kept as "alice0", and with type 3 as "alice1", so one name can hold one entry
        // per suffix.
        switch (type) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Upper bound on entries; trimToCapacity evicts down to it after every put and every capacity
     * change.
     */
    private int capacity = DEFAULT_CAPACITY;

    /**
     * Entries ordered by access time, then by case-normalized key; index 0 is the least recently
     * accessed entry and is evicted first.
     */
    private final List<Picture> byTime = new ArrayList<Picture>();
    /**
     * The same Picture objects ordered by key for lookups; every removal takes an entry out of
     * both lists so they keep the same members.
     */
    private final List<Picture> byName = new ArrayList<Picture>();

    /**
     * One cache entry. accessTime is part of byTime's sort order, so it is only changed while the
     * entry is out of that list.
     */
    public static class Picture {
        /**
         * Tick count divided by 1000 at the last put or the last matching lookup.
         */
        long accessTime;
        /**
         * Caller-supplied version; a lookup with version 0 matches any stored version.
         */
        long version;
        /**
         * Name with the type digit from keySuffix appended.
         */
        String key;
        AccountProfileImage image;

        public Picture(long accessTime, long version, String key, AccountProfileImage image) {
            this.accessTime = accessTime;
            this.version = version;
            this.key = key;
            this.image = image;
        }

        /**
         * Built on first use and reused afterwards.
         */
        private static Compare timeOrder = null;

        public static Compare timeComparator() {
            if (timeOrder != null) {
                return timeOrder;
            }
            return timeOrder = new Compare() {

                @Override
                public int compare(Object a, Object b) {
                    // Anything that is not a Picture compares as time 0 with an empty key.
                    long ta = 0;
                    String na = "";
                    long tb = 0;
                    String nb = "";
                    if (a != null && (a instanceof Picture)) {
                        Picture pa = (Picture)a;
                        ta = pa.accessTime;
                        na = Utils.emptyIfNull(pa.key);
                    }
                    if (b != null && (b instanceof Picture)) {
                        Picture pb = (Picture)b;
                        tb = pb.accessTime;
                        nb = Utils.emptyIfNull(pb.key);
                    }
                    // Earlier access time sorts first. Equal times fall back to the
                    // case-normalized key, so two entries both at time 7 with keys "Bob0" and
                    // "amy0" still get a fixed order.
                    if (ta != tb) {
                        return ta < tb ? -1 : 1;
                    }
                    return Utils.normalizeCase(na).compareTo(Utils.normalizeCase(nb));
                }

            };
        }

        private static Compare keyOrder = null;

        /**
         * Accepts a Picture or a bare String on either side, so byName can be searched with the
         * suffixed name string instead of a Picture.
         */
        public static Compare keyComparator() {
            if (keyOrder != null) {
                return keyOrder;
            }
            return keyOrder = new Compare() {

                @Override
                public int compare(Object oa, Object ob) {
                    // Null or other types compare as an empty key.
                    String a = "";
                    String b = "";
                    if (oa != null) {
                        if (oa instanceof Picture) {
                            Picture p = (Picture)oa;
                            a = Utils.emptyIfNull(p.key);
                        }
                        else if (oa instanceof String) {
                            a = (String)oa;
                        }
                    }
                    if (ob != null) {
                        if (ob instanceof Picture) {
                            Picture p = (Picture)ob;
                            b = Utils.emptyIfNull(p.key);
                        }
                        else if (ob instanceof String) {
                            b = (String)ob;
                        }
                    }
                    return StringHelper.compareStrings((CharSequence)a, (CharSequence)b);
                }

            };
        }

        /**
         * Adds a reference for a caller that receives the image; entries without an image are
         * ignored.
         */
        public void acquire() {
            if (image != null) {
                image.addRef();
            }
        }

        /**
         * Drops one reference, pairing with one list membership or one earlier acquire.
         */
        public void release() {
            if (image != null) {
                image.releaseRef();
            }
        }

    }

    public void clear() {
        // Releases once per list membership, so an entry held by both lists is released twice,
        // matching the two references put took.
        synchronized(this) {
            for (int i = 0; i < byName.size(); i++) {
                byName.get(i).release();
            }
            for (int i = 0; i < byTime.size(); i++) {
                byTime.get(i).release();
            }
            byTime.clear();
            byName.clear();
        }
    }

    /**
     * Negative values are clamped to 0. A smaller capacity evicts the least recently accessed
     * entries at once, and 0 empties the cache.
     */
    public void setCapacity(int value) {
        if (value < 0) {
            value = 0;
        }
        synchronized(this) {
            if (capacity != value) {
                capacity = value;
                trimToCapacity();
            }
        }
    }

    /**
     * Same as lookup without reporting the version match; a non-null result carries a reference
     * the caller must release.
     */
    public AccountProfileImage get(int type, long version, String name) {
        return lookup(type, version, name, null);
    }

    public void put(int type, long version, String name, AccountProfileImage image) {
        // The do-while(false) only gives break a way out, and leaving through break also exits the
        // synchronized block and frees the lock.
        do {
            synchronized(this) {
                // An empty name or a zero capacity stores nothing and takes no reference on the
                // image.
                if (Utils.isEmpty((CharSequence)name)) {
                    break;
                }
                if (capacity <= 0) {
                    break;
                }
                name += keySuffix(type);
                {
                    // An existing entry with the same key is dropped first, releasing both of its
                    // list references, so each key appears once.
                    int index = Algorithms.lowerBound(byName, Picture.keyComparator(), name);
                    if (index >= 0 && index < byName.size()) {
                        Picture item = byName.get(index);
                        if (Picture.keyComparator().compare(item, name) == 0) {
                            item.release();
                            byName.remove(index);
                            Picture removed = Algorithms.sortedListRemove(Picture.timeComparator(), byTime, item);
                            if (removed != null) {
                                removed.release();
                            }
                        }
                    }
                }
                // Entries touched within the same 1000-tick span share a time value and are then
                // ordered by key.
                long accessTime = TimeHelper.getTickCount() / 1000;
                Picture item = new Picture(accessTime, version, name, image);
                // Each successful insertion takes its own reference, so an image added to both
                // lists ends up with two.
                if (Algorithms.sortedListAdd(Picture.keyComparator(), byName, item)) {
                    if (image != null) {
                        image.addRef();
                    }
                }
                if (Algorithms.sortedListAdd(Picture.timeComparator(), byTime, item)) {
                    if (image != null) {
                        image.addRef();
                    }
                }
                // Evicts from the front of byTime until the count fits; with capacity 20 and 21
                // entries, the single least recently accessed entry is removed.
                trimToCapacity();
            }
        }
        while (false);
    }

    /**
     * Removes the entry for name and type whatever its version; unlike put and removeStale it also
     * runs when capacity is 0.
     */
    public void remove(int type, String name) {
        do {
            if (Utils.isEmpty((CharSequence)name)) {
                break;
            }
            synchronized(this) {
                name += keySuffix(type);
                {
                    // lowerBound gives the first key not less than the probe, so an exact match
                    // can only be at that index and is confirmed with a compare.
                    int index = Algorithms.lowerBound(byName, Picture.keyComparator(), name);
                    if (index >= 0 && index < byName.size()) {
                        Picture item = byName.get(index);
                        if (Picture.keyComparator().compare(item, name) == 0) {
                            item.release();
                            byName.remove(index);
                            Picture removed = Algorithms.sortedListRemove(Picture.timeComparator(), byTime, item);
                            if (removed != null) {
                                removed.release();
                            }
                        }
                    }
                }
            }
        }
        while (false);
    }

    /**
     * Drops the entry for name and type only when its stored version differs from version; a
     * matching or missing entry is left alone.
     */
    public void removeStale(int type, long version, String name) {
        do {
            synchronized(this) {
                if (Utils.isEmpty((CharSequence)name)) {
                    break;
                }
                if (capacity <= 0) {
                    break;
                }
                name += keySuffix(type);
                {
                    int index = Algorithms.lowerBound(byName, Picture.keyComparator(), name);
                    if (index >= 0 && index < byName.size()) {
                        Picture item = byName.get(index);
                        if (Picture.keyComparator().compare(item, name) == 0) {
                            // With stored version 5, passing 6 removes the entry and passing 5
                            // keeps it. Passing 0 also removes it, since 0 is not a wildcard here.
                            if (item.version != version) {
                                item.release();
                                byName.remove(index);
                                Picture removed = Algorithms.sortedListRemove(Picture.timeComparator(), byTime, item);
                                if (removed != null) {
                                    removed.release();
                                }
                            }
                        }
                    }
                }
            }
        }
        while (false);
    }

    /**
     * Returns the cached image for name and type with one added reference, or null. gotVersion,
     * when given, is reset to false first and set true only when an entry matched.
     */
    public AccountProfileImage lookup(int type, long version, String name, Bool gotVersion) {
        if (gotVersion != null) {
            gotVersion.set(false);
        }
        do {
            if (Utils.isEmpty((CharSequence)name)) {
                break;
            }
            synchronized(this) {
                name += keySuffix(type);
                {
                    int index = Algorithms.lowerBound(byName, Picture.keyComparator(), name);
                    if (index >= 0 && index < byName.size()) {
                        Picture item = byName.get(index);
                        if (Picture.keyComparator().compare(item, name) == 0) {
                            // Version 0 accepts any stored version. A key match with a different
                            // version counts as stale: the entry is evicted below and null is
                            // returned.
                            if (version == 0 || version == item.version) {
                                if (gotVersion != null) {
                                    gotVersion.set(true);
                                }
                                // The time is part of byTime's sort order, so refreshing it means
                                // removing the entry, updating the time and inserting it again.
                                // When the time has not changed, this step is skipped.
                                long accessTime = TimeHelper.getTickCount() / 1000;
                                if (accessTime != item.accessTime) {
                                    Picture removed = Algorithms.sortedListRemove(Picture.timeComparator(), byTime, item);
                                    // If the removal returned a different entry, that entry is put
                                    // back unchanged and the image is returned without refreshing
                                    // its time.
                                    if (removed == item) {
                                        item.accessTime = accessTime;
                                        Algorithms.sortedListAdd(Picture.timeComparator(), byTime, item);
                                        item.acquire();
                                        return item.image;
                                    }
                                    else if (removed != null) {
                                        Algorithms.sortedListAdd(Picture.timeComparator(), byTime, removed);
                                    }
                                }
                                item.acquire();
                                return item.image;
                            }
                            // Reached only for a key match with the wrong version; both list
                            // references are released.
                            item.release();
                            byName.remove(index);
                            Picture removed = Algorithms.sortedListRemove(Picture.timeComparator(), byTime, item);
                            if (removed != null) {
                                removed.release();
                            }
                        }
                    }
                }
            }
        }
        while (false);
        return null;
    }

    /**
     * Must be called with the lock held. Evicts the least recently accessed entry until byName
     * holds no more than capacity entries, releasing one reference for each list the entry leaves.
     */
    private void trimToCapacity() {
        while (capacity < byName.size()) {
            Picture item = byTime.get(0);
            byTime.remove(0);
            item.release();
            Picture removed = Algorithms.sortedListRemove(Picture.keyComparator(), byName, item);
            if (removed != null) {
                removed.release();
            }
        }
    }

}
