package com.seldezo.profiles;

import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.util.FileFolder;
import com.seldezo.util.Signal;

/**
 * A cache of profile pictures on disk and in memory, downloading those it doesn't hold.
 */
public interface PictureCacheManager {
	void open(FileFolder folder, int maxPictures, int memcacheSize, int maxThreads, boolean useLargeImages, int displayDensity);

	void close();

	boolean isRunning();

	/**
	 * Drops the pictures over the cache's limit.
	 */
	void compact();

	void setMemCacheSize(int memcacheSize);

	/**
	 * The picture if it is at hand; otherwise null, and the callback is told once it has loaded.
	 */
	AccountProfileImage get(String name, String salt, int pictureType, long pictureTimestamp, String url,
			PictureCacheManagerEvents callback, Object tag, Signal cancelFlag);

	AccountProfileImage get(Profile profile, String salt, PictureCacheManagerEvents callback, Object tag, Signal cancelFlag);

	void set(String name, String salt, int pictureType, long timestamp, byte[] data);

	void delete(String name, String salt, int pictureType);

	void deleteIfOutdated(String name, String salt, int pictureType, long timestamp);
}
