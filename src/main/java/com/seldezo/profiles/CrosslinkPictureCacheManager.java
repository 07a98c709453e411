package com.seldezo.profiles;

/**
 * The picture cache of crosslinked networks' logos, kept per account.
 */
public interface CrosslinkPictureCacheManager extends PictureCacheManager {
	/**
	 * Opens the cache of the given account.
	 */
	void open(String username, String networkUrl);

	/**
	 * Whether the open cache belongs to the given account.
	 */
	boolean check(String username, String networkUrl);

	void deleteAll(String username, String network);
}
