package com.seldezo.contacts.profiles;

import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileCacheDisk_Factory implements Factory<ProfileCacheDisk> {
  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private ProfileCacheDisk_Factory(Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider) {
    this.powerManagerProvider = powerManagerProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public ProfileCacheDisk get() {
    return newInstance(powerManagerProvider.get(), cryptoProvider.get());
  }

  public static ProfileCacheDisk_Factory create(Provider<PowerManager> powerManagerProvider, Provider<Crypto> cryptoProvider) {
    return new ProfileCacheDisk_Factory(powerManagerProvider, cryptoProvider);
  }

  public static ProfileCacheDisk newInstance(PowerManager powerManager, Crypto crypto) {
    return new ProfileCacheDisk(powerManager, crypto);
  }
}
