package com.seldezo.client.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.profiles.ProfileManager;
import com.seldezo.localization.LanguageManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DisplayNamesImpl_Factory implements Factory<DisplayNamesImpl> {
  private final Provider<GetActiveAccountUseCase> activeAccountProvider;

  private final Provider<LanguageManager> languageManagerProviderProvider;

  private final Provider<ProfileManager> profileCacheProviderProvider;

  private DisplayNamesImpl_Factory(Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<LanguageManager> languageManagerProviderProvider, Provider<ProfileManager> profileCacheProviderProvider) {
    this.activeAccountProvider = activeAccountProvider;
    this.languageManagerProviderProvider = languageManagerProviderProvider;
    this.profileCacheProviderProvider = profileCacheProviderProvider;
  }

  @Override
  public DisplayNamesImpl get() {
    return newInstance(activeAccountProvider.get(), languageManagerProviderProvider, profileCacheProviderProvider);
  }

  public static DisplayNamesImpl_Factory create(Provider<GetActiveAccountUseCase> activeAccountProvider, Provider<LanguageManager> languageManagerProviderProvider, Provider<ProfileManager> profileCacheProviderProvider) {
    return new DisplayNamesImpl_Factory(activeAccountProvider, languageManagerProviderProvider, profileCacheProviderProvider);
  }

  public static DisplayNamesImpl newInstance(GetActiveAccountUseCase activeAccount, javax.inject.Provider<LanguageManager> languageManagerProvider, javax.inject.Provider<ProfileManager> profileCacheProvider) {
    return new DisplayNamesImpl(activeAccount, languageManagerProvider, profileCacheProvider);
  }
}
