package com.seldezo.client.profiles;

import com.seldezo.contacts.profiles.PersistingProfileCache;
import com.seldezo.core.PowerManager;
import com.seldezo.network.NetworkCoreEnvironment;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileCache_Factory implements Factory<ProfileCache> {
  private final Provider<PersistingProfileCache> persistentCacheProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProvider;

  private final Provider<PowerManager> powerManagerProvider;

  private ProfileCache_Factory(Provider<PersistingProfileCache> persistentCacheProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<PowerManager> powerManagerProvider) {
    this.persistentCacheProvider = persistentCacheProvider;
    this.networkEnvironmentProvider = networkEnvironmentProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public ProfileCache get() {
    return newInstance(DoubleCheck.lazy(persistentCacheProvider), DoubleCheck.lazy(networkEnvironmentProvider), powerManagerProvider.get());
  }

  public static ProfileCache_Factory create(Provider<PersistingProfileCache> persistentCacheProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProvider, Provider<PowerManager> powerManagerProvider) {
    return new ProfileCache_Factory(persistentCacheProvider, networkEnvironmentProvider, powerManagerProvider);
  }

  public static ProfileCache newInstance(Lazy<PersistingProfileCache> persistentCache, Lazy<NetworkCoreEnvironment> networkEnvironment, PowerManager powerManager) {
    return new ProfileCache(persistentCache, networkEnvironment, powerManager);
  }
}
