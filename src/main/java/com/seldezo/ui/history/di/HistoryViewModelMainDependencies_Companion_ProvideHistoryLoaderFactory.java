package com.seldezo.ui.history.di;

import com.seldezo.client.history.HistoryLoader;
import com.seldezo.contacts.ContactManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HistoryViewModelMainDependencies_Companion_ProvideHistoryLoaderFactory implements Factory<HistoryLoader> {
  private final Provider<ContactManager> contactManagerProvider;

  private HistoryViewModelMainDependencies_Companion_ProvideHistoryLoaderFactory(Provider<ContactManager> contactManagerProvider) {
    this.contactManagerProvider = contactManagerProvider;
  }

  @Override
  public HistoryLoader get() {
    return provideHistoryLoader(DoubleCheck.lazy(contactManagerProvider));
  }

  public static HistoryViewModelMainDependencies_Companion_ProvideHistoryLoaderFactory create(Provider<ContactManager> contactManagerProvider) {
    return new HistoryViewModelMainDependencies_Companion_ProvideHistoryLoaderFactory(contactManagerProvider);
  }

  public static HistoryLoader provideHistoryLoader(Lazy<ContactManager> contactManager) {
    return Preconditions.checkNotNullFromProvides(HistoryViewModelMainDependencies.Companion.provideHistoryLoader(contactManager));
  }
}
