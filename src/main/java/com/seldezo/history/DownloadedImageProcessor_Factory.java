package com.seldezo.history;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.recents.Recents;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadedImageProcessor_Factory implements Factory<DownloadedImageProcessor> {
  private final Provider<History> historyProviderProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Recents> recentsProvider;

  private final Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider;

  private DownloadedImageProcessor_Factory(Provider<History> historyProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactManager> contactManagerProvider, Provider<Recents> recentsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider) {
    this.historyProviderProvider = historyProviderProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.recentsProvider = recentsProvider;
    this.networkEnvironmentProviderProvider = networkEnvironmentProviderProvider;
  }

  @Override
  public DownloadedImageProcessor get() {
    return newInstance(historyProviderProvider, getActiveAccountUseCaseProvider.get(), contactManagerProvider.get(), recentsProvider.get(), DoubleCheck.lazy(networkEnvironmentProviderProvider));
  }

  public static DownloadedImageProcessor_Factory create(Provider<History> historyProviderProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactManager> contactManagerProvider, Provider<Recents> recentsProvider, Provider<NetworkCoreEnvironment> networkEnvironmentProviderProvider) {
    return new DownloadedImageProcessor_Factory(historyProviderProvider, getActiveAccountUseCaseProvider, contactManagerProvider, recentsProvider, networkEnvironmentProviderProvider);
  }

  public static DownloadedImageProcessor newInstance(javax.inject.Provider<History> historyProvider, GetActiveAccountUseCase getActiveAccountUseCase, ContactManager contactManager, Recents recents, Lazy<NetworkCoreEnvironment> networkEnvironmentProvider) {
    return new DownloadedImageProcessor(historyProvider, getActiveAccountUseCase, contactManager, recents, networkEnvironmentProvider);
  }
}
