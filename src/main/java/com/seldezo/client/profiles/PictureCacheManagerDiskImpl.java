package com.seldezo.client.profiles;

import android.content.Context;

import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.network.HttpClient;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.hilt.android.qualifiers.ApplicationContext;

/**
 * The disk picture cache bound for the small and the large profile pictures; each is opened on
 * its own folder.
 */
public class PictureCacheManagerDiskImpl extends PictureCacheManagerDiskImplBase {
	@Inject
	public PictureCacheManagerDiskImpl(@ApplicationContext Context appContext, PowerManager powerManager, Crypto crypto, Provider<HttpClient> httpClient) {
		super(appContext, powerManager, crypto, httpClient);
	}
}
