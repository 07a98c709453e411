package com.seldezo.history;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.recents.Recents;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadedAudioProcessor_Factory implements Factory<DownloadedAudioProcessor> {
  private final Provider<History> historyProviderProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private DownloadedAudioProcessor_Factory(Provider<History> historyProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Recents> recentsProvider, Provider<ContactManager> contactManagerProvider, Provider<Crypto> cryptoProvider) {
    this.historyProviderProvider = historyProviderProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.recentsProvider = recentsProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public DownloadedAudioProcessor get() {
    return newInstance(historyProviderProvider, getActiveAccountUseCaseProvider.get(), recentsProvider.get(), contactManagerProvider.get(), cryptoProvider.get());
  }

  public static DownloadedAudioProcessor_Factory create(Provider<History> historyProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<Recents> recentsProvider, Provider<ContactManager> contactManagerProvider, Provider<Crypto> cryptoProvider) {
    return new DownloadedAudioProcessor_Factory(historyProviderProvider, getActiveAccountUseCaseProvider, recentsProvider, contactManagerProvider, cryptoProvider);
  }

  public static DownloadedAudioProcessor newInstance(javax.inject.Provider<History> historyProvider, GetActiveAccountUseCase getActiveAccountUseCase, Recents recents, ContactManager contactManager, Crypto crypto) {
    return new DownloadedAudioProcessor(historyProvider, getActiveAccountUseCase, recents, contactManager, crypto);
  }
}
