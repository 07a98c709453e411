package com.seldezo.history;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.recents.Recents;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadedCallAlertProcessor_Factory implements Factory<DownloadedCallAlertProcessor> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<History> historyProviderProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<Crypto> cryptoProvider;

  private DownloadedCallAlertProcessor_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<History> historyProviderProvider, Provider<ContactManager> contactManagerProvider, Provider<Recents> recentsProvider, Provider<Crypto> cryptoProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.historyProviderProvider = historyProviderProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.recentsProvider = recentsProvider;
    this.cryptoProvider = cryptoProvider;
  }

  @Override
  public DownloadedCallAlertProcessor get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), historyProviderProvider, contactManagerProvider.get(), recentsProvider.get(), cryptoProvider.get());
  }

  public static DownloadedCallAlertProcessor_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<History> historyProviderProvider, Provider<ContactManager> contactManagerProvider, Provider<Recents> recentsProvider, Provider<Crypto> cryptoProvider) {
    return new DownloadedCallAlertProcessor_Factory(getActiveAccountUseCaseProvider, historyProviderProvider, contactManagerProvider, recentsProvider, cryptoProvider);
  }

  public static DownloadedCallAlertProcessor newInstance(GetActiveAccountUseCase getActiveAccountUseCase, javax.inject.Provider<History> historyProvider, ContactManager contactManager, Recents recents, Crypto crypto) {
    return new DownloadedCallAlertProcessor(getActiveAccountUseCase, historyProvider, contactManager, recents, crypto);
  }
}
