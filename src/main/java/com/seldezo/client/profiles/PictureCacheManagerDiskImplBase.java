/*
 * Keeps a bounded on-disk store of profile pictures, keyed by picture type and an encrypted name,
 * with a memory cache in front of it. The get and set calls add requests to a shared list guarded
 * by one Signal lock. Adding to an empty list starts a background runRequests loop, which hands
 * requests to fetchPicture tasks (at most maxThreads at a time) and sleeps on the lock until a
 * worker or caller notifies it. fetchPicture writes caller-supplied bytes, reuses a picture
 * already on disk, or downloads one; it writes through a temporary file and then loads the result
 * into the memory cache. Two sorted lists index the same disk entries, one by type and name and
 * one by recency, and they are rebuilt from the folder listing the first time runRequests runs
 * after open.
 */
package com.seldezo.client.profiles;

import android.content.Context;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.client.core.Log;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.PowerManager;
import com.seldezo.core.images.ImageImpl;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.PictureCacheManager;
import com.seldezo.profiles.PictureCacheManagerEvents;
import com.seldezo.util.Bool;
import com.seldezo.util.FileFolder;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Provider;

/**
 * Implements a cache of picture files on disk. The cache has a limit for the number
 * of files, when that limit is exceeded the oldest files are automatically deleted.
 *
 * The cache itself is indexed, however there is no code that stores or restores it.
 * The index is rebuilt each time the cache is opened.
 */
public class PictureCacheManagerDiskImplBase implements PictureCacheManager {
	/**
	 * Used when open is given a maxPictures of zero or less.
	 */
	private static final int DEFAULT_MAX_PICTURES = 50;
	/**
	 * Used when open is given a maxThreads of zero or less.
	 */
	private static final int DEFAULT_MAX_THREADS = 4;
	/**
	 * Marks files still being written; loadIndex deletes leftovers with this prefix even from a
	 * non-private folder.
	 */
	private static final String TEMP_FILE_PREFIX = "tmp-";

	private final Context context;
	private final PowerManager powerManager;
	private final Crypto crypto;
	private final Provider<HttpClient> httpClientProvider;

	/**
	 * Non-null from a successful open until close; background loops compare the folder they
	 * captured with it to notice a close or a reopen.
	 */
	private FileFolder folder;
	/**
	 * A new flag is made on each open; close sets the old one, which stops loops and writers that
	 * captured it even if the cache is reopened at once.
	 */
	private Bool cancelFlag;
	/**
	 * Set when runRequests merges a loaded index and cleared by close, so each session rescans the
	 * folder once.
	 */
	private boolean indexLoaded;
	private int maxPictures;
	private int maxThreads;
	private boolean useLargeImages;
	/**
	 * Sorted by the recency comparator, so element 0 is the first evicted; it should hold the same
	 * entries as nameIndex, which checkIntegrity tests by size only.
	 */
	private final List<PictureCacheManagerDiskPicture> timeIndex = new ArrayList<>();
	/**
	 * Sorted by the type comparator and searched with lowerBound to find the entry for a picture
	 * type and encrypted name.
	 */
	private final List<PictureCacheManagerDiskPicture> nameIndex = new ArrayList<>();
	/**
	 * Queued get and set requests; an add to an empty list starts a runRequests loop, while an add
	 * to a non-empty list only notifies the waiting loop.
	 */
	private final ArrayList<PictureCacheManagerDiskRequest> requests = new ArrayList<>();
	/**
	 * Guards every mutable field above and is also the wait and notify channel between runRequests
	 * and its workers.
	 */
	private final Signal lock = new Signal();
	/**
	 * Raised by runRequests for each fetchPicture it starts and lowered by one on each
	 * fetchPicture exit through adjustThreadCount.
	 */
	private int activeThreads = 0;
	private int displayDensity = 0;
	/**
	 * Starts with capacity 0 until open or setMemCacheSize sets a size.
	 */
	private final PictureCacheMemory memoryCache = new PictureCacheMemory(0);

	// Collapses a picture type to the 0/1 value used by the disk cache
	private static int toBinaryFlag(int pictureType) {
		// Type 0 stays 0 and every other type becomes 1; for example type 3 gives 1, so filenames
		// store only this bit.
		return pictureType == 0 ? 0 : 1;
	}

	/**
	 * Only stores dependencies; nothing touches disk until open is called.
	 */
	public PictureCacheManagerDiskImplBase(Context context, PowerManager powerManager, Crypto crypto, Provider<HttpClient> httpClientProvider) {
		this.context = context;
		this.powerManager = powerManager;
		this.crypto = crypto;
		this.httpClientProvider = httpClientProvider;
	}

	/**
	 * Affects only images decoded after the call; open overwrites the value again.
	 */
	public void setDisplayDensity(int density) {
		this.displayDensity = density;
	}

	@Override
	public void close() {
		// The fields are detached under the lock, but cancelling, closing the folder and releasing
		// requests run after the lock is left.
		FileFolder folder = null;
		Bool cancelFlag = null;
		synchronized (this.lock) {
			folder = this.folder;
			cancelFlag = this.cancelFlag;
			this.folder = null;
			this.cancelFlag = null;
			this.indexLoaded = false;
			this.timeIndex.clear();
			this.nameIndex.clear();
		}
		// Setting the captured flag stops a runRequests loop, loadIndex or writePicture eviction
		// loop that is still running for this session.
		if (cancelFlag != null) {
			cancelFlag.set(true);
		}
		if (folder != null) {
			folder.close();
		}
		cancelPendingRequests();
		memoryCache.clear();
		// A delta of zero changes no count but notifies the lock, which wakes a dispatcher blocked
		// in eventWait so it sees the null folder and returns.
		adjustThreadCount(0);
	}

	@Override
	public void compact() {
		// Drops only the memory layer; the disk files and both indexes stay.
		memoryCache.clear();
	}

	/**
	 * The memory entry is removed even when the cache is closed; the disk entry is removed only
	 * while open and not cancelled.
	 */
	@Override
	public void delete(String name, String salt, int pictureType) {
		if (Utils.isEmpty(name)) {
			return;
		}
		// Only types 0, 1 and 3 are handled; any other value returns without doing anything.
		if ((pictureType != 0) && (pictureType != 1) && (pictureType != 3)) {
			return;
		}
		// Both caches are keyed by the encrypted name, so the same name and salt must be used as
		// when the picture was stored.
		String encrypted = ProfileImpl.encryptNames(name, salt, this.crypto);
		memoryCache.remove(pictureType, encrypted);

		PictureCacheManagerDiskPicture removed = null;
		Signal lock = this.lock;
		FileFolder folder;
		synchronized (lock) {
			if ((this.folder == null) || (this.cancelFlag == null) || this.cancelFlag.get()) {
				return;
			}
			folder = this.folder;
			// The probe comes from a pool and is recycled before the lock is released; the early
			// return above happens before it is obtained.
			PictureCacheManagerDiskPicture probe = PictureCacheManagerDiskPicture.obtain(pictureType, encrypted);
			// lowerBound gives the first position not less than the probe, so the compare check is
			// needed to confirm an exact key match; an index equal to size means the key is
			// absent.
			int index = Algorithms.lowerBound(this.nameIndex, PictureCacheManagerDiskPicture.getTypeComparator(), probe);
			if ((index >= 0) && (index < this.nameIndex.size()) && (PictureCacheManagerDiskPicture.getTypeComparator().compare(this.nameIndex.get(index), probe) == 0)) {
				removed = this.nameIndex.get(index);
				this.nameIndex.remove(index);
				// The same entry must leave timeIndex too, or the two indexes stop matching in
				// size.
				if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, removed) != removed) {
					Log.writeErrorEntry("(PICTURE) Picture cache failed to remove deleted picture reference");
				}
			}
			PictureCacheManagerDiskPicture.recycle(probe);
		}
		// The file is deleted after the lock is released, using the folder captured under it.
		if ((removed != null) && !folder.deleteFile(removed.getFilename())) {
			Log.writeErrorEntry("(PICTURE) Picture cache failed to remove deleted picture file");
		}
	}

	/**
	 * Like delete, but the disk entry is removed only when its stored timestamp differs from the
	 * given one; for example, stored 100 and given 120 removes it, while given 100 keeps it.
	 */
	@Override
	public void deleteIfOutdated(String name, String salt, int pictureType, long timestamp) {
		if (Utils.isEmpty(name)) {
			return;
		}
		if ((pictureType != 0) && (pictureType != 1) && (pictureType != 3)) {
			return;
		}
		String encrypted = ProfileImpl.encryptNames(name, salt, this.crypto);
		// The memory layer gets the same timestamp and decides staleness on its own.
		memoryCache.removeStale(pictureType, timestamp, encrypted);

		PictureCacheManagerDiskPicture removed = null;
		Signal lock = this.lock;
		FileFolder folder;
		synchronized (lock) {
			if ((this.folder == null) || (this.cancelFlag == null) || this.cancelFlag.get()) {
				return;
			}
			folder = this.folder;
			PictureCacheManagerDiskPicture probe = PictureCacheManagerDiskPicture.obtain(pictureType, encrypted);
			int index = Algorithms.lowerBound(this.nameIndex, PictureCacheManagerDiskPicture.getTypeComparator(), probe);
			if ((index >= 0) && (index < this.nameIndex.size()) && (PictureCacheManagerDiskPicture.getTypeComparator().compare(this.nameIndex.get(index), probe) == 0)) {
				PictureCacheManagerDiskPicture existing = this.nameIndex.get(index);
				if (existing.getTimestamp() != timestamp) {
					this.nameIndex.remove(index);
					if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, existing) != existing) {
						Log.writeErrorEntry("(PICTURE) Picture cache failed to remove deleted picture reference");
					}
					removed = existing;
				}
			}
			PictureCacheManagerDiskPicture.recycle(probe);
		}
		if ((folder != null) && (removed != null) && !folder.deleteFile(removed.getFilename())) {
			Log.writeErrorEntry("(PICTURE) Picture cache failed to remove deleted picture file");
		}
	}

	/**
	 * Returns an image only on a memory hit; on a miss it queues a request that carries the
	 * callback, tag and cancel flag, and returns null. Failure is reported at once for an empty
	 * name, a miss with an empty url, or a closed cache.
	 */
	@Override
	public AccountProfileImage get(String name, String salt, int pictureType, long pictureTimestamp, String url, PictureCacheManagerEvents callback, Object tag, Signal cancelFlag) {
		if (Utils.isEmpty(name)) {
			if (callback != null) {
				callback.onPictureCachePictureFailed(tag, pictureType, name);
			}
			return null;
		}
		String encrypted = ProfileImpl.encryptNames(name, salt, this.crypto);
		AccountProfileImage fromMemory = memoryCache.get(pictureType, pictureTimestamp, encrypted);
		if (fromMemory != null) {
			return fromMemory;
		}
		if (Utils.isEmpty(url)) {
			if (callback != null) {
				callback.onPictureCachePictureFailed(tag, pictureType, name);
			}
			return null;
		}

		synchronized (this.lock) {
			if ((this.folder == null) || (this.cancelFlag == null) || this.cancelFlag.get()) {
				if (callback != null) {
					callback.onPictureCachePictureFailed(tag, pictureType, name);
				}
				return null;
			}
			PictureCacheManagerDiskRequest request = new PictureCacheManagerDiskRequest(name, encrypted, pictureType, pictureTimestamp, url, callback, tag, cancelFlag);
			// A request equal to one already queued is merged with it instead of being queued
			// twice.
			int index = this.requests.indexOf(request);
			if (index < 0) {
				boolean isEmpty = this.requests.isEmpty();
				this.requests.add(request);
				if (isEmpty) {
					// The folder and flag are captured so the loop can tell when the session it
					// serves has been closed or replaced.
					final FileFolder lambdaFolder = this.folder;
					final Bool lambdaCancelFlag = this.cancelFlag;
					runInBackground(() -> runRequests(lambdaFolder, lambdaCancelFlag), "run profile picture requests");
				} else {
					lock.eventNotifyNoSync();
				}
			} else {
				PictureCacheManagerDiskRequest existing = this.requests.get(index);
				// A cancelled duplicate is detached and replaced by the new request; a live one
				// absorbs the new request, so one fetch serves both.
				if (existing.isCancelled()) {
					existing.detach();
					this.requests.set(index, request);
				} else {
					this.requests.get(index).appendRequest(request);
				}
			}
		}

		return null;
	}

	/**
	 * True from a successful open until close.
	 */
	@Override
	public boolean isRunning() {
		synchronized (this.lock) {
			return this.folder != null;
		}
	}

	/**
	 * Returns early on an invalid folder or when already open, although the display density is
	 * stored before that check. Limits of zero or less fall back to the defaults, so maxPictures 0
	 * becomes 50. The indexes are cleared here and filled lazily by the first runRequests.
	 */
	@Override
	public void open(FileFolder folder, int maxPictures, int memcacheSize, int maxThreads, boolean useLargeImages, int displayDensity) {
		if (!folder.valid()) {
			return;
		}
		this.displayDensity = displayDensity;
		synchronized (this.lock) {
			if (this.folder != null) {
				return;
			}
			this.folder = folder;
			this.cancelFlag = new Bool(false);
			this.maxPictures = maxPictures <= 0 ? DEFAULT_MAX_PICTURES : maxPictures;
			this.maxThreads = maxThreads <= 0 ? DEFAULT_MAX_THREADS : maxThreads;
			this.useLargeImages = useLargeImages;
			memoryCache.setCapacity(memcacheSize);
			this.timeIndex.clear();
			this.nameIndex.clear();
		}
		// Requests still queued are dropped, and their images are released on a background task.
		cancelPendingRequests();
	}

	/**
	 * Decodes caller-supplied bytes, puts the image in the memory cache at once, and queues a
	 * request that writes the bytes to disk. It does nothing for an empty name, a timestamp of
	 * zero or less, null data, a closed cache or bytes that do not decode.
	 */
	@Override
	public void set(String name, String salt, int pictureType, long timestamp, byte[] data) {
		if (Utils.isEmpty(name)) {
			return;
		}
		if (timestamp <= 0) {
			return;
		}
		if (data == null) {
			return;
		}

		FileFolder folder = null;
		Bool cancelFlag = null;
		Signal lock = this.lock;
		synchronized (lock) {
			if ((this.folder == null) || (this.cancelFlag == null) || this.cancelFlag.get()) {
				return;
			}
			folder = this.folder;
			cancelFlag = this.cancelFlag;
		}
		// The decode runs outside the lock, using the folder captured above.
		ImageImpl image = new ImageImpl(this.context, data, this.displayDensity);
		if (!image.isValid()) {
			image.destroy();
			return;
		}
		String encrypted = ProfileImpl.encryptNames(name, salt, this.crypto);
		ProfileImage accountImage = new ProfileImage(image, "disk " + pictureType + " " + name, timestamp);
		// A reference is held across the put and released right after it.
		accountImage.addRef();
		memoryCache.put(pictureType, timestamp, encrypted, accountImage);
		accountImage.releaseRef();

		final FileFolder lambdaFolder = folder;
		final Bool lambdaCancelFlag = cancelFlag;
		synchronized (this.lock) {
			// The lock was released while decoding, so a close or reopen in that window is
			// detected here and the bytes are not queued.
			if (this.folder != folder) {
				return;
			}
			PictureCacheManagerDiskRequest request = new PictureCacheManagerDiskRequest(name, encrypted, pictureType, timestamp, data);
			boolean isEmpty = this.requests.isEmpty();
			this.requests.add(request);
			if (isEmpty) {
				runInBackground(() -> runRequests(lambdaFolder, lambdaCancelFlag), "run profile picture requests");
			} else {
				this.lock.eventNotifyNoSync();
			}
		}
	}

	@Override
	public void setMemCacheSize(int memcacheSize) {
		memoryCache.setCapacity(memcacheSize);
	}

	/**
	 * Empties the queue under the lock, then releases each removed request's image on a background
	 * task.
	 */
	private void cancelPendingRequests() {
		ArrayList<PictureCacheManagerDiskRequest> requests = null;
		synchronized (this.lock) {
			if (this.requests.isEmpty()) {
				return;
			}
			requests = new ArrayList<>(this.requests);
			this.requests.clear();
		}
		final ArrayList<PictureCacheManagerDiskRequest> lambdaRequests = requests;
		runInBackground(() -> {
			for (PictureCacheManagerDiskRequest r : lambdaRequests) {
				r.releaseImage();
			}
		}, "cancel pending picture requests");
	}

	/**
	 * Background dispatcher for one open session. It first loads the index into local lists
	 * without holding the lock and merges them only if the same folder is still open and no other
	 * loop merged first. It then repeatedly drops finished or cancelled requests, starts
	 * fetchPicture for idle ones while under maxThreads, and waits. For example, with maxThreads 4
	 * and six idle requests, four become WORKING and two wait for a worker's
	 * adjustThreadCount(-1).
	 */
	private void runRequests(FileFolder folder, Bool cancelFlag) {
		if (!this.indexLoaded) {
			List<PictureCacheManagerDiskPicture> time = new ArrayList<PictureCacheManagerDiskPicture>();
			List<PictureCacheManagerDiskPicture> name = new ArrayList<PictureCacheManagerDiskPicture>();
			loadIndex(folder, cancelFlag, time, name, this.maxPictures);
			synchronized (this.lock) {
				if (folder != this.folder) {
					return;
				}
				if (!this.indexLoaded) {
					this.indexLoaded = true;
					this.timeIndex.addAll(time);
					this.nameIndex.addAll(name);
				}
			}
		}

		// Finished requests are collected here so their images are released after the lock is
		// left.
		ArrayList<PictureCacheManagerDiskRequest> completed = new ArrayList<>();
		while (true) {
			synchronized (this.lock) {
				if ((this.folder != folder) || cancelFlag.get()) {
					return;
				}
				if (this.requests.isEmpty()) {
					return;
				}
				for (int i = 0; i < this.requests.size();) {
					PictureCacheManagerDiskRequest r = this.requests.get(i);
					PictureCacheManagerDiskRequest.State state = r.getState();
					if (r.isCancelled() || (state == PictureCacheManagerDiskRequest.State.COMPLETE)) {
						this.requests.remove(i);
						completed.add(r);
						continue;
					}
					// A request already WORKING is skipped; with every slot taken, idle requests
					// stay queued until a notify.
					if ((state != PictureCacheManagerDiskRequest.State.WORKING) && (this.activeThreads < this.maxThreads)) {
						r.setState(PictureCacheManagerDiskRequest.State.WORKING);
						++this.activeThreads;
						final PictureCacheManagerDiskRequest lambdaRequest = r;
						runInBackground(() -> fetchPicture(lambdaRequest, folder, cancelFlag), "get profile picture");
						// Examine the same request again
						continue;
					}
					++i;
				}

				// Blocks until a notify on the lock from get, set, adjustThreadCount or close.
				if (!cancelFlag.get() && !this.requests.isEmpty()) {
					this.lock.eventWait(Long.MAX_VALUE);
				}
			}
			for (PictureCacheManagerDiskRequest r : completed) {
				r.releaseImage();
			}
			completed.clear();
			// A flag set during the release above ends the loop before the next pass.
			if (cancelFlag.get()) {
				return;
			}
		}
	}

	/**
	 * Applies the delta and always notifies, so the dispatcher can start the next idle request; a
	 * count outside 0 to maxThreads is logged but kept.
	 */
	private void adjustThreadCount(int delta) {
		synchronized (this.lock) {
			this.activeThreads += delta;
			if ((this.activeThreads > this.maxThreads) || (this.activeThreads < 0)) {
				Log.writeErrorEntry("(PICTURE) Picture cache threads have gone crazy (count " + this.activeThreads + ")");
			}
			this.lock.eventNotifyNoSync();
		}
	}

	/**
	 * All background work, including the dispatcher, workers and releases, goes through
	 * powerManager.runAsync.
	 */
	private void runInBackground(Runnable runnable, String description) {
		this.powerManager.runAsync(runnable, description);
	}

	/**
	 * Scans the folder into two sorted lists. It keeps one file per type and name (the one with
	 * the larger timestamp) and at most maxPictures entries, and deletes the rest. For example,
	 * files for one key with timestamps 100 and 200 leave only the 200 file, whatever their
	 * listing order.
	 */
	private static void loadIndex(FileFolder folder, Bool cancelFlag, List<PictureCacheManagerDiskPicture> timeIndex, List<PictureCacheManagerDiskPicture> nameIndex, int maxPictures) {
		folder.open();
		String[] files = folder.list();

		ArrayList<PictureCacheManagerDiskPicture> pictures = new ArrayList<>();
		for (String file : files) {
			PictureCacheManagerDiskPicture picture = PictureCacheManagerDiskPicture.parseFilename(file);
			if (picture != null) {
				// Zero-length picture files are deleted instead of being indexed.
				if (folder.getFileSize(file) > 0) {
					pictures.add(picture);
				} else {
					folder.deleteFile(file);
				}
			} else {
				// Unknown files are only deleted from a private folder or when they are
				// leftover temporary files. Otherwise we might delete some file that we don't know about.
				if (folder.isPrivate() || file.startsWith(TEMP_FILE_PREFIX)) {
					folder.deleteFile(file);
				}
			}
		}

		for (PictureCacheManagerDiskPicture picture : pictures) {
			// A cancel returns with partly filled lists; runRequests merges them only if its
			// folder is still the open one.
			if (cancelFlag.get()) {
				return;
			}
			int index = Algorithms.lowerBound(nameIndex, PictureCacheManagerDiskPicture.getTypeComparator(), picture);
			// A position outside 0 to size is logged, and that file is dropped from disk.
			if ((index < 0) || (index > nameIndex.size())) {
				Log.writeErrorEntry("(PICTURE) Picture cache lower bound error (" + index + "/" + nameIndex.size() + ")");
				folder.deleteFile(picture.getFilename());
			} else if ((index == nameIndex.size()) || (PictureCacheManagerDiskPicture.getTypeComparator().compare(picture, nameIndex.get(index)) != 0)) {
				// There is no existing similar picture
				nameIndex.add(index, picture);
				// Each new entry goes into timeIndex at its sorted position, so timeIndex[0] stays
				// the oldest.
				timeIndex.add(Algorithms.lowerBound(timeIndex, PictureCacheManagerDiskPicture.getRecencyComparator(), picture), picture);
				// For example, with maxPictures 50 the 51st distinct key evicts timeIndex[0] and
				// deletes its file.
				if (nameIndex.size() > maxPictures) { // Remove the oldest
					PictureCacheManagerDiskPicture remove = timeIndex.get(0);
					timeIndex.remove(0);
					if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getTypeComparator(), nameIndex, remove) != remove) {
						Log.writeErrorEntry("(PICTURE) Picture cache failed to remove an excess picture");
					} else {
						Log.write("(PICTURE) Removing an excess cached profile picture " + remove.getFilename());
					}
					folder.deleteFile(remove.getFilename());
				}
			} else if (picture.getTimestamp() > nameIndex.get(index).getTimestamp()) { // If same exist but older
				PictureCacheManagerDiskPicture remove = nameIndex.get(index);
				folder.deleteFile(remove.getFilename());
				if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), timeIndex, remove) != remove) {
					Log.writeErrorEntry("(PICTURE) Picture cache failed to remove a stuck picture");
				} else {
					Log.write("(PICTURE) Removing a stuck cached profile picture " + remove.getFilename());
				}
				nameIndex.set(index, picture);
				timeIndex.add(Algorithms.lowerBound(timeIndex, PictureCacheManagerDiskPicture.getRecencyComparator(), picture), picture);
			} else {
				// Remove older if same exists
				folder.deleteFile(picture.getFilename());
			}
		}

		Log.write("(PICTURE) Profile picture cache is ready with " + timeIndex.size() + "/" + nameIndex.size() + " items");
	}

	/**
	 * Maps a profile to its name, type (1 for a channel, else 0), picture timestamp and url (large
	 * or small as chosen in open), then delegates. A null profile reports failure with type -1 and
	 * an empty name; a hidden picture reports failure with the profile's type.
	 */
	@Override
	public AccountProfileImage get(Profile profile, String salt, PictureCacheManagerEvents callback, Object tag, Signal cancelFlag) {
		int pictureType = -1;
		String callbackName = null;
		if (profile != null) {
			String name = StringUtils.emptyIfNull(profile.getName());
			pictureType = profile.isChannel() ? 1 : 0;
			callbackName = name;
			if (!profile.getHidePicture()) {
				return get(name, salt, pictureType, profile.getPictureTimestamp(), this.useLargeImages ? profile.getLargeImage() : profile.getSmallImage(), callback, tag, cancelFlag);
			}
		}
		if (callback != null) {
			callback.onPictureCachePictureFailed(tag, pictureType, StringUtils.emptyIfNull(callbackName));
		}
		return null;
	}

	/**
	 * Worker for one request; every exit path calls adjustThreadCount(-1) to balance the increment
	 * made by runRequests. It writes supplied bytes, reuses a matching disk entry, or downloads
	 * the picture.
	 */
	private void fetchPicture(PictureCacheManagerDiskRequest request, FileFolder folder, Bool cancelFlag) {
		PictureCacheManagerDiskPicture picture = null;
		boolean havePicture = false;
		synchronized (this.lock) {
			int index = Algorithms.lowerBound(this.nameIndex, PictureCacheManagerDiskPicture.getTypeComparator(), request);
			if ((index >= 0) && (index < this.nameIndex.size()) && (PictureCacheManagerDiskPicture.getTypeComparator().compare(this.nameIndex.get(index), request) == 0)) {
				picture = this.nameIndex.get(index);
				if ((request.getData() == null) && (request.getTimestamp() == 0)) {
					// No content and no timestamp supplied: accept the cached picture as is
					request.setTimestamp(picture.getTimestamp());
				}
				// Reuse needs no supplied bytes and a stored timestamp equal to the request's.
				// Otherwise the entry is unindexed here and its file deleted below; for example,
				// stored 100 and requested 120 leads to a fresh download.
				havePicture = ((request.getData() == null) && (picture.getTimestamp() == request.getTimestamp()));
				if (!havePicture) {
					this.nameIndex.remove(index);
					if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, picture) != picture) {
						Log.writeErrorEntry("(PICTURE) Picture cache failed to remove obsolete picture reference");
					}
				}
			}
		}
		if ((picture != null) && !havePicture) {
			if (!folder.deleteFile(picture.getFilename())) {
				Log.writeErrorEntry("(PICTURE) Picture cache failed to remove obsolete picture file");
			}
		}
		byte[] data = request.getData();
		int binaryPictureType = toBinaryFlag(request.getType());
		// The request is marked COMPLETE whether or not the write succeeds.
		if (data != null) {
			// Picture content was supplied by the caller
			long now = TimeHelper.getServerSystemTime() / 1000;
			// The name encodes the type bit, the current time in seconds as last-used, the picture
			// timestamp and the request hash.
			String filename = PictureCacheManagerDiskPicture.buildFilename(binaryPictureType, now, request.getTimestamp(), request.getHash());
			if (picture == null) {
				picture = new PictureCacheManagerDiskPicture(binaryPictureType, request.getName(), now, request.getTimestamp(), filename);
			} else {
				picture.reset(now, request.getTimestamp(), filename);
			}
			writePicture(picture, data, null, folder, cancelFlag);
			request.setState(PictureCacheManagerDiskRequest.State.COMPLETE);
			adjustThreadCount(-1);
			return;
		}

		if (havePicture) {
			// If the picture is already in the storage
			if (loadFromFile(picture, request, folder) || !picture.getVerified()) {
				// Change the last used time
				long now = TimeHelper.getServerSystemTime() / 1000;
				String filename = PictureCacheManagerDiskPicture.buildFilename(binaryPictureType, now, request.getTimestamp(), request.getHash());
				// A rename is needed only when the stored second differs from now.
				if (now != picture.getLastUsed()) {
					if (folder.renameFile(picture.getFilename(), filename)) {
						synchronized (this.lock) {
							// Last-used is a sort key, so the entry is taken out of timeIndex
							// before it changes and put back at its new position.
							if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, picture) != null) {
								picture.setLastUsed(now);
								this.timeIndex.add(Algorithms.lowerBound(this.timeIndex, PictureCacheManagerDiskPicture.getRecencyComparator(), picture), picture);
							} else {
								Log.writeErrorEntry("(PICTURE) Picture cache failed to remove obsolete entry" + request.getName());
							}
							picture.setFilename(filename);
						}
					} else {
						Log.writeErrorEntry("(PICTURE) Picture cache failed to rename " + picture.getFilename() + " to " + filename);
					}
				}
			}
			adjustThreadCount(-1);
			return;
		}

		String url = request.getUrl();
		// Without a url nothing can be fetched, so the request completes with no image.
		if (Utils.isEmpty(url)) {
			request.setState(PictureCacheManagerDiskRequest.State.COMPLETE);
			adjustThreadCount(-1);
			return;
		}

		// The download runs synchronously on this worker task.
		HttpClient.HttpClientResult download = this.httpClientProvider.get().getSync(url, null, true, true, null);
		if (!download.success) {
			Log.writeErrorEntry("(PICTURE) Failed to download a picture for [" + request.getName() + "] at " + url + ", " + download.statusCode + " / " + download.error);
			request.setState(PictureCacheManagerDiskRequest.State.COMPLETE);
			adjustThreadCount(-1);
			return;
		}

		long now = TimeHelper.getServerSystemTime() / 1000;
		String filename = PictureCacheManagerDiskPicture.buildFilename(binaryPictureType, now, request.getTimestamp(), request.getHash());
		if (picture == null) {
			picture = new PictureCacheManagerDiskPicture(binaryPictureType, request.getName(), now, request.getTimestamp(), filename);
		} else {
			picture.reset(now, request.getTimestamp(), filename);
		}
		// The file just written is decoded and put into the memory cache; a failed write only
		// completes the request.
		if (writePicture(picture, null, download.data, folder, cancelFlag)) {
			loadFromFile(picture, request, folder);
		} else {
			request.setState(PictureCacheManagerDiskRequest.State.COMPLETE);
		}
		adjustThreadCount(-1);
	}

	/**
	 * Decodes the file. On success the image goes into the memory cache under the request hash, is
	 * attached to the request, and the request becomes COMPLETE. On failure of a verified entry,
	 * the entry and its file are removed and the request returns to IDLE, so the dispatcher runs
	 * it again and, finding no entry, downloads it. An unverified failure just completes.
	 */
	private boolean loadFromFile(PictureCacheManagerDiskPicture picture, PictureCacheManagerDiskRequest request, FileFolder folder) {
		String path = folder.getFullFilePath(picture.getFilename());
		ImageImpl image = new ImageImpl(this.context, path, this.displayDensity);
		if (!image.isValid()) {
			image.destroy();
			if (picture.getVerified()) {
				// Picture is bad, remove from the list
				synchronized (this.lock) {
					Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getTypeComparator(), this.nameIndex, picture);
					Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, picture);
				}
				folder.deleteFile(picture.getFilename());
				request.setState(PictureCacheManagerDiskRequest.State.IDLE);
			} else {
				request.setState(PictureCacheManagerDiskRequest.State.COMPLETE);
			}
			return false;
		}
		ProfileImage accountImage = new ProfileImage(image, "disk " + request.getType() + " " + request.getName(), request.getTimestamp());
		accountImage.addRef();
		memoryCache.put(request.getType(), request.getTimestamp(), request.getHash(), accountImage);
		request.setImage(accountImage);
		accountImage.releaseRef();
		request.setState(PictureCacheManagerDiskRequest.State.COMPLETE);
		return true;
	}

	private boolean writePicture(PictureCacheManagerDiskPicture picture, byte[] data, byte[][] appendData, FileFolder folder, Bool cancelFlag) {
		// The picture is written to a temporary file first and then renamed
		String temporaryFilename = TEMP_FILE_PREFIX + UUID.randomUUID().toString();
		boolean ok = false;
		if (data != null) {
			ok = folder.createFile(temporaryFilename, data);
		} else if (appendData != null) {
			ok = folder.createFile(temporaryFilename, appendData);
		} else {
			// neither data nor appendData is specified, can't write anything
			return false;
		}
		if (!ok) {
			// Free space by removing the older half of the cached pictures, then try again
			int count = this.timeIndex.size() / 2;
			if (count > 0) {
				for (;;) {
					PictureCacheManagerDiskPicture remove = null;
					Signal lock = this.lock;
					synchronized (lock) {
						// The size is read again under the lock on each pass because other workers
						// may change the index meanwhile.
						if (this.timeIndex.size() <= count) {
							break;
						}
						remove = this.timeIndex.get(0);
						this.timeIndex.remove(0);
						Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getTypeComparator(), this.nameIndex, remove);
					}
					if (remove != null) {
						folder.deleteFile(remove.getFilename());
					}
					if (cancelFlag.get()) {
						break;
					}
				}
				if (!cancelFlag.get()) {
					if (data != null) {
						ok = folder.createFile(temporaryFilename, data);
					} else {
						ok = folder.createFile(temporaryFilename, appendData);
					}
				}
			}
		}
		// A second failure closes the whole cache from this worker.
		if (!ok) {
			Log.writeErrorEntry("(PICTURE) Picture cache occurred an error trying to write a file, stopping it");
			close();
			return false;
		}

		ok = false;
		if (folder.renameFile(temporaryFilename, picture.getFilename())) {
			PictureCacheManagerDiskPicture oldest = null;
			synchronized (this.lock) {
				// A full index evicts its oldest entry first; for example, 50 of 50 drops to 49
				// before the add brings it back to 50.
				if (this.nameIndex.size() >= this.maxPictures) {
					oldest = this.timeIndex.get(0);
					this.timeIndex.remove(0);
					if (Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getTypeComparator(), this.nameIndex, oldest) != oldest) {
						Log.writeErrorEntry("(PICTURE) Picture cache failed to remove the eldest picture");
					}
				}
				// Any entry with the same key is removed before adding, so each key appears once
				// in each index.
				PictureCacheManagerDiskPicture existing = Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getTypeComparator(), this.nameIndex, picture);
				if (existing != null) {
					Log.writeErrorEntry("(PICTURE) Picture cache is attempting to add a picture that is already cached");
					Algorithms.sortedListRemove(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, existing);
				}
				if (Algorithms.sortedListAdd(PictureCacheManagerDiskPicture.getRecencyComparator(), this.timeIndex, picture)) {
					ok = Algorithms.sortedListAdd(PictureCacheManagerDiskPicture.getTypeComparator(), this.nameIndex, picture);
					if (!ok) {
						Log.writeErrorEntry("(PICTURE) Picture cache failed to add picture to name index");
					}
				} else {
					Log.writeErrorEntry("(PICTURE) Picture cache failed to add picture to time index");
				}
				checkIntegrity();
			}
			// The evicted file is deleted after the lock is released.
			if (oldest != null) {
				folder.deleteFile(oldest.getFilename());
			}
		} else {
			Log.writeErrorEntry("(PICTURE) Picture cache failed to rename temporary file to " + folder.getPath() + temporaryFilename);
		}
		if (!ok) {
			folder.deleteFile(temporaryFilename);
			return false;
		}

		return true;
	}

	/**
	 * Compares only the two sizes and logs a mismatch; nothing is repaired.
	 */
	private void checkIntegrity() {
		if (this.timeIndex.size() != this.nameIndex.size()) {
			Log.writeErrorEntry("(PICTURE) Picture cache integrity is compromised");
		}
	}
}
