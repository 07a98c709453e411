/*
 * Caches user and channel profiles as files in one folder. Each file is named by a key that
 * ProfileCacheDiskProfile builds from the name, network, type, last-used time and profile
 * timestamp. Two in-memory lists mirror the folder: one is sorted by the key comparator for lookup
 * and one by last-used time for eviction, and both are guarded by the stateSignal lock. open
 * starts a background scan that fills the lists, and until it finishes the loading flag makes the
 * synchronous get, set and delete return early. Each open gets a fresh cancelled flag, which
 * closeFolder sets. Background tasks also compare the current folder with the one they captured.
 */
package com.seldezo.contacts.profiles;

import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.ProfileCacheDiskProfile;
import com.seldezo.client.profiles.ProfileCacheDiskRequest;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.client.profiles.UserProfile;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.platform.FileImpl;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.DirectoryImpl;
import com.seldezo.util.FileFolder;
import com.seldezo.util.Runner;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.File;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

public class ProfileCacheDisk implements PersistingProfileCache {
    @Inject
    public ProfileCacheDisk(PowerManager powerManager, Crypto crypto) {
        // Upper bound on cached files; scanFolder and set evict entries past this count.
        this.maxEntries = 1000;
        this.cancelled = null;
        this.loading = false;
        this.sortedNames = new ArrayList();
        this.sortedByTime = new ArrayList();
        this.pendingRequests = new ArrayList<>();
        this.stateSignal = new Signal();
        this.powerManager = powerManager;
        this.crypto = crypto;
    }

    /**
     * Compared in get against a difference in seconds; a last-used time older than this, or in the
     * future, is rewritten.
     */
    private static final long freshnessWindow = 300000;

    private final PowerManager powerManager;
    private final Crypto crypto;
    private final int maxEntries;
    private FileFolder folder;
    /**
     * Replaced on each open and set by closeFolder. Tasks keep their own reference, so a later
     * open cannot revive a cancelled task.
     */
    private Bool cancelled;
    /**
     * True from open until scanFolder publishes its lists; waitToStart and processRequests wait on
     * stateSignal for it to clear.
     */
    private boolean loading;
    private final List<String> sortedNames;
    private final List<String> sortedByTime;
    private final ArrayList<ProfileCacheDiskRequest> pendingRequests;
    private final Signal stateSignal;

    @Override
    public boolean getRunning() {
        synchronized (this) {
            return this.folder != null;
        }
    }

    @Override
    public synchronized boolean getStarted() {
        return (this.folder != null) && !this.loading;
    }

    @Override
    public void open(FileFolder folder, Runner r, Runnable started) {
        // An invalid folder, or a cache that is already open, runs the callback at once without a
        // scan.
        if (!folder.valid()) {
            Runner.run(started, r);
            return;
        }

        synchronized (this.stateSignal) {
            if (this.folder != null) {
                Runner.run(started, r);
                return;
            }

            this.folder = folder;
            this.cancelled = new Bool(false);
            this.sortedByTime.clear();
            this.loading = true;

            // Captured locally so the scan tests this open's flag, not whatever the field holds
            // after a later close or open.
            Bool cancelled = this.cancelled;
            this.powerManager.runAsync(() -> this.scanFolder(folder, cancelled, r, started), "disk profile cache init");
        }
    }

    /**
     * Resets all state under the lock so new calls see a closed cache. It then flags running tasks
     * and closes the folder outside the lock, and finally wakes threads waiting on stateSignal.
     */
    public synchronized void closeFolder() {
        FileFolder folder;
        Bool cancelled;

        synchronized (this.stateSignal) {
            folder = this.folder;
            cancelled = this.cancelled;

            this.folder = null;
            this.cancelled = null;
            this.sortedByTime.clear();
            this.sortedNames.clear();
            this.pendingRequests.clear();
            this.loading = false;
        }

        if (cancelled != null) {
            cancelled.set(true);
        }

        if (folder != null) {
            folder.close();
        }

        synchronized (this.stateSignal) {
            this.stateSignal.eventNotifyNoSync();
        }
    }

    @Override
    public void clear(String folderName) {
        // Only the in-memory lists are emptied here; the folder field and loading flag stay. Files
        // with valid key names are deleted asynchronously from the given path.
        synchronized (this.stateSignal) {
            this.sortedByTime.clear();
            this.sortedNames.clear();
        }

        this.powerManager.runAsync(() -> {
            DirectoryImpl folder = new DirectoryImpl();
            folder.setPath(folderName);
            for (String name : folder.list()) {
                if (ProfileCacheDiskProfile.isValidKey(name)) {
                    folder.deleteFile(name);
                }
            }
        }, "clear profiles");
    }

    @Override
    public Profile get(String name, String network, int type) {
        if (StringUtils.isNullOrEmpty(name)) {
            return null;
        }
        // Last-used and timestamp are zero here, so the search relies on the key comparator
        // matching the stored entry even though those fields differ.
        String requestedKey = ProfileCacheDiskProfile.buildKey(name, network, type, 0, 0, this.crypto);
        Compare timeCompare = ProfileCacheDiskProfile.getOrCreateLastUsedComparator();
        Compare keyCompare = ProfileCacheDiskProfile.getOrCreateKeyComparator();

        FileFolder folder;
        Bool cancelled;
        String key;
        String oldKey;
        boolean refresh;
        synchronized (this.stateSignal) {
            if (this.loading || (this.folder == null) || (this.cancelled == null) || this.cancelled.get()) {
                return null;
            }

            folder = this.folder;
            cancelled = this.cancelled;

            int idx = Algorithms.sortedListFindIndex(keyCompare, this.sortedNames, requestedKey);
            if (idx < 0) {
                return null;
            }

            key = this.sortedNames.get(idx);
            long lastUsed = ProfileCacheDiskProfile.parseLastUsed(key);
            long now = TimeHelper.getServerSystemTime() / 1000;
            long diff = now - lastUsed;
            // A stale entry gets a key rebuilt with the current time and its kept timestamp. Both
            // lists are updated under the lock, and the file is renamed below. A fresh entry is
            // read under its existing name.
            if ((diff < 0) || (diff > freshnessWindow)) {
                // Out of date; update last used time
                oldKey = key;
                long timestamp = ProfileCacheDiskProfile.parseTimestamp(key);
                key = ProfileCacheDiskProfile.buildKey(name, network, type, now, timestamp, this.crypto);
                Algorithms.sortedListRemove(timeCompare, this.sortedByTime, oldKey);
                Algorithms.sortedListAdd(timeCompare, this.sortedByTime, key);
                this.sortedNames.set(idx, key);
                refresh = false;
            } else {
                refresh = true;
                oldKey = key;
            }
        }

        // Reading happens outside the lock. Type 0 parses as a user profile and any other type as
        // a channel profile, and the requested name is set on the result.
        if (refresh || folder.renameFile(oldKey, key)) {
            ProfileImpl res = null;
            File f = new FileImpl(joinPath(folder.getPath(), key), 0);
            if (f.isValid()) {
                int l = f.length();
                if (l > 0) {
                    byte[] data = Algorithms.createByteArray(l);
                    l = f.read(data, 0, data.length);
                    if (l > 0) {
                        String json = StringHelper.bytesToString(data, 0, l);
                        if (type == 0) {
                            res = UserProfile.fromJsonString(json);
                        } else {
                            res = ChannelProfileImpl.parse(json);
                        }
                    }
                }
                f.close();
            }

            if (res != null) {
                res.setName(name);
                return res;
            }
        }

        // Reached when the rename, read or parse fails. The entry leaves both lists unless the
        // cache was closed or reopened meanwhile, and the file under key is deleted.
        synchronized (this.stateSignal) {
            if ((this.folder == folder) && !cancelled.get()) {
                Algorithms.sortedListRemove(keyCompare, this.sortedNames, key);
                Algorithms.sortedListRemove(timeCompare, this.sortedByTime, key);
            }
        }

        folder.deleteFile(key);

        return null;
    }

    @Override
    public void get(String name, String network, int type, ProfileCacheLoadEvents listener, Object id, Signal abort) {
        if (StringUtils.isNullOrEmpty(name)) {
            return;
        }

        synchronized (this.stateSignal) {
            if ((this.folder == null) || (this.cancelled == null) || this.cancelled.get()) {
                return; // neither synchronous nor async
            }

            // A worker is started only when the queue was empty; otherwise a running worker picks
            // up this request.
            boolean needToStart = this.pendingRequests.isEmpty();
            this.pendingRequests.add(new ProfileCacheDiskRequest(name, network, type, listener, id, abort));
            if (needToStart) {
                FileFolder folder = this.folder;
                Bool cancelled = this.cancelled;
                this.powerManager.runAsync(() -> this.processRequests(folder, cancelled), "run disk profile requests");
            }
        }
    }

    @Override
    public void set(Profile profile, String network) {
        String name = profile.getName();
        if (StringUtils.isNullOrEmpty(name)) {
            return;
        }

        // The key holds the current time in seconds as last-used plus the profile's own timestamp;
        // non-user profiles get type 1.
        String key = ProfileCacheDiskProfile.buildKey(name, network, profile instanceof UserProfile ? 0 : 1, TimeHelper.getServerSystemTime() / 1000, profile.getTimestamp(), this.crypto);
        Compare timeCompare = ProfileCacheDiskProfile.getOrCreateLastUsedComparator();
        Compare keyCompare = ProfileCacheDiskProfile.getOrCreateKeyComparator();

        String oldKey = null; // "delete old version" case
        FileFolder folder;
        synchronized (this.stateSignal) {
            if (this.loading || (this.folder == null) || (this.cancelled == null) || this.cancelled.get()) {
                return;
            }

            folder = this.folder;

            // lowerBound gives the insertion point. A matching key there means the profile is
            // cached, and an unchanged timestamp means nothing is written and last-used is not
            // refreshed.
            int idx = Algorithms.lowerBound(this.sortedNames, keyCompare, key);
            if ((idx < 0) || (idx >= this.sortedNames.size())) {
                oldKey = null; // "insert new item" case
            } else {
                oldKey = this.sortedNames.get(idx);
                if (keyCompare.compare(key, oldKey) != 0) {
                    oldKey = null; // "insert new item" case
                } else {
                    if (ProfileCacheDiskProfile.parseTimestamp(oldKey) == profile.getTimestamp()) {
                        return; // already cached
                    }

                    // "replace old version" case
                    Algorithms.sortedListRemove(timeCompare, this.sortedByTime, oldKey);
                    this.sortedNames.set(idx, key);
                }
            }

            // For a replacement the new key already sits at idx, so only the time list gains it.
            if (oldKey == null) {
                this.sortedNames.add(idx, key); // "insert new item" case
            }
            Algorithms.sortedListAdd(timeCompare, this.sortedByTime, key);
        }

        JSONObject profileJson = profile.toJson();
        // The file is written outside the lock. If writing fails, the key leaves both lists again,
        // provided the same folder is still open.
        boolean created = (profileJson != null) && folder.createFile(key, StringHelper.toBytes(profileJson.toString()));

        if (!created) {
            synchronized (this.stateSignal) {
                if (this.folder == folder) {
                    Algorithms.sortedListRemove(timeCompare, this.sortedByTime, key);
                    Algorithms.sortedListRemove(keyCompare, this.sortedNames, key);
                }
            }
        }

        // A replaced entry's old file is deleted. A new entry that lifts the count past
        // maxEntries, say from 1000 to 1001, evicts the first entry of the last-used ordering from
        // both lists and from disk.
        if (oldKey != null) {
            folder.deleteFile(oldKey);
        } else {
            synchronized (this.stateSignal) {
                if ((this.folder == folder) && (this.sortedNames.size() > this.maxEntries)) {
                    oldKey = this.sortedByTime.get(0);
                    this.sortedByTime.remove(0);
                    Algorithms.sortedListRemove(keyCompare, this.sortedNames, oldKey);
                }
            }
            if (oldKey != null) {
                folder.deleteFile(oldKey);
            }
        }
    }

    @Override
    public void set(List<? extends Profile> contacts, String network) {
        for (Profile contact : contacts) {
            set(contact, network);
        }
    }

    @Override
    public void waitToStart(Signal abort) {
        // Returns once the folder is closed or loading is done. Without an abort signal it blocks
        // until scanFolder or closeFolder notifies; with one it releases the lock and polls the
        // abort signal every 100 ms.
        while (true) {
            // SYNC:stateSignal
            synchronized (this.stateSignal) {
                if (this.folder == null) {
                    return;
                }
                if (!this.loading) {
                    return;
                }
                if (abort == null) {
                    this.stateSignal.eventWaitNoSync(Long.MAX_VALUE);
                }
            }

            if (abort != null) {
                abort.eventWait(100);
                if (abort.isSetNoSync()) {
                    return;
                }
            }
        }
    }

    @Override
    public void delete(Profile profile, String network) {
        FileFolder folder;
        String key = null;
        synchronized (this.stateSignal) {
            if (this.loading || (this.folder == null) || (this.cancelled == null) || this.cancelled.get()) {
                return;
            }

            folder = this.folder;

            String name = profile.getName();
            if (StringUtils.isNullOrEmpty(name)) {
                return;
            }

            // The stored key may carry another last-used time, so the key returned by
            // sortedListRemove, not searchKey, names the file to delete.
            String searchKey = ProfileCacheDiskProfile.buildKey(name, network, profile instanceof UserProfile ? 0 : 1, 0, profile.getTimestamp(), this.crypto);
            Compare timeCompare = ProfileCacheDiskProfile.getOrCreateLastUsedComparator();
            Compare keyCompare = ProfileCacheDiskProfile.getOrCreateKeyComparator();
            key = Algorithms.sortedListRemove(keyCompare, this.sortedNames, searchKey);
            if (key == null) {
                return;
            }

            Algorithms.sortedListRemove(timeCompare, this.sortedByTime, key);
        }

        folder.deleteFile(key);
    }

    /**
     * Adds a slash only to a non-empty folder lacking one. "a" and "b" give "a/b", "a/" gives the
     * same, "" gives "b", and a null folder gives the empty string.
     */
    private static String joinPath(String folder, String file) {
        if (folder == null) {
            return "";
        }

        if ((folder.length() > 0) && (folder.charAt(folder.length() - 1) != '/')) {
            folder += '/';
        }

        return folder + file;
    }

    /**
     * Takes requests one at a time under the lock and delivers each outside it, waiting while
     * loading. It stops when the queue is empty, the folder changes or the task is cancelled.
     */
    private void processRequests(FileFolder folder, Bool cancelled) {
        if (cancelled.get()) {
            return;
        }

        while (true) {
            ProfileCacheDiskRequest next;
            synchronized (this.stateSignal) {
                if ((this.folder != folder) || cancelled.get()) {
                    return;
                }

                while (this.loading) {
                    this.stateSignal.eventWaitNoSync(Long.MAX_VALUE);
                }

                if (this.pendingRequests.isEmpty()) {
                    return;
                }

                next = this.pendingRequests.get(0);
                this.pendingRequests.remove(0);
            }

            next.deliverProfile(this);

            if (cancelled.get()) {
                return;
            }
        }
    }

    private void scanFolder(FileFolder folder, Bool cancelled, Runner runner, Runnable started) {
        folder.open();

        ArrayList<String> fileTimes = new ArrayList<>();
        ArrayList<String> fileKeys = new ArrayList<>();

        String[] names = folder.list();
        Compare timeCompare = ProfileCacheDiskProfile.getOrCreateLastUsedComparator();
        Compare keyCompare = ProfileCacheDiskProfile.getOrCreateKeyComparator();

        // The loop stops early once cancelled; results stay in local lists until the end.
        for (int i = 0; (i < names.length) && !cancelled.get(); ++i) {
            String name = names[i];
            if (ProfileCacheDiskProfile.isValidKey(name)) {
                long size = folder.getFileSize(name);
                if (size <= 0) {
                    folder.deleteFile(name);
                    continue;
                }

                int idx = Algorithms.lowerBound(fileKeys, keyCompare, name);
                // A name matching a key already seen is a duplicate, and its file is deleted.
                // Otherwise the name enters both local lists, and past maxEntries the first entry
                // of the last-used ordering is evicted and deleted.
                if ((idx < 0) || (idx >= fileKeys.size()) || (keyCompare.compare(name, fileKeys.get(idx)) != 0)) {
                    fileKeys.add(idx, name);
                    fileTimes.add(Algorithms.lowerBound(fileTimes, timeCompare, name), name);
                    if (fileKeys.size() > this.maxEntries) {
                        String oldName = fileTimes.get(0);
                        fileTimes.remove(0);
                        Algorithms.sortedListRemove(keyCompare, fileKeys, oldName);
                        folder.deleteFile(oldName);
                    }
                } else {
                    folder.deleteFile(name);
                }
            } else if (!folder.isPrivate()) {
                folder.deleteFile(name);
            }
        }

        synchronized (this.stateSignal) {
            // Lists are published and waiters woken only if this scan's folder is still current
            // and not cancelled; the started callback runs either way.
            if ((this.folder == folder) && !cancelled.get()) {
                this.loading = false;
                this.sortedByTime.addAll(fileTimes);
                this.sortedNames.addAll(fileKeys);
                this.stateSignal.eventNotifyNoSync();
            }
        }

        Runner.run(started, runner);
    }
}
