package com.seldezo.history;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.recents.Recents;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadedTextMessageProcessor_Factory implements Factory<DownloadedTextMessageProcessor> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<History> historyProviderProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Recents> recentsProvider;

  private DownloadedTextMessageProcessor_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<History> historyProviderProvider, Provider<ContactManager> contactManagerProvider, Provider<Recents> recentsProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.historyProviderProvider = historyProviderProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.recentsProvider = recentsProvider;
  }

  @Override
  public DownloadedTextMessageProcessor get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), historyProviderProvider, contactManagerProvider.get(), recentsProvider.get());
  }

  public static DownloadedTextMessageProcessor_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<History> historyProviderProvider, Provider<ContactManager> contactManagerProvider, Provider<Recents> recentsProvider) {
    return new DownloadedTextMessageProcessor_Factory(getActiveAccountUseCaseProvider, historyProviderProvider, contactManagerProvider, recentsProvider);
  }

  public static DownloadedTextMessageProcessor newInstance(GetActiveAccountUseCase getActiveAccountUseCase, javax.inject.Provider<History> historyProvider, ContactManager contactManager, Recents recents) {
    return new DownloadedTextMessageProcessor(getActiveAccountUseCase, historyProvider, contactManager, recents);
  }
}
