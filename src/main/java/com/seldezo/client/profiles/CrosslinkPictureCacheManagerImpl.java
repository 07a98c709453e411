package com.seldezo.client.profiles;

import android.content.Context;

import com.seldezo.client.accounts.AccountImpl;
import com.seldezo.core.PersistingStorage;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;
import com.seldezo.profiles.CrosslinkPictureCacheManager;
import com.seldezo.util.FileFolderStorage;
import com.seldezo.util.StringUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The logos of crosslinked networks, cached on disk in a folder of the account's own, next to
 * the account's other stored files.
 */
public class CrosslinkPictureCacheManagerImpl extends PictureCacheManagerDiskImplBase implements CrosslinkPictureCacheManager {
	private static final String FOLDER_SUFFIX = ".crosslinks";
	private static final int MAX_PICTURES = 100;
	private static final int MEMCACHE_SIZE = 10;
	private static final int MAX_THREADS = 2;

	private final Crypto crypto;
	private final PersistingStorage storage;

	/**
	 * The id of the account whose folder is open, or null while closed.
	 */
	private String accountId;

	@Inject
	public CrosslinkPictureCacheManagerImpl(@ApplicationContext Context appContext, Crypto crypto, PersistingStorage persistingStorage, PowerManager powerManager, Provider<HttpClient> httpClient) {
		super(appContext, powerManager, crypto, httpClient);
		this.crypto = crypto;
		this.storage = persistingStorage;
	}

	@Override
	public void open(String username, String networkUrl) {
		// Accounts without a username have no folder of their own.
		if (StringUtils.isNullOrEmpty(username)) {
			return;
		}
		String id = AccountImpl.computeAccountId(username, networkUrl, crypto);
		open(getFolder(id), MAX_PICTURES, MEMCACHE_SIZE, MAX_THREADS, false, 0);
		synchronized (this) {
			accountId = isRunning() ? id : null;
		}
	}

	@Override
	public void close() {
		synchronized (this) {
			accountId = null;
		}
		super.close();
	}

	@Override
	public boolean check(String username, String networkUrl) {
		String id = AccountImpl.computeAccountId(username, networkUrl, crypto);
		synchronized (this) {
			return accountId != null && accountId.equals(id);
		}
	}

	/**
	 * Deletes the account's cached logos and their folder, closing the cache first when it is the
	 * one open.
	 */
	@Override
	public void deleteAll(String username, String network) {
		if (StringUtils.isNullOrEmpty(username)) {
			return;
		}
		if (check(username, network)) {
			close();
		}
		FileFolderStorage folder = getFolder(AccountImpl.computeAccountId(username, network, crypto));
		String[] files = folder.list();
		if (files != null) {
			for (String file : files) {
				folder.deleteFile(file);
			}
		}
		folder.delete();
	}

	private FileFolderStorage getFolder(String accountId) {
		return new FileFolderStorage(storage.getFullFilePath(accountId + FOLDER_SUFFIX), true);
	}
}
