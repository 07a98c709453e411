package com.seldezo.client.core.notifications;

import com.seldezo.accounts.Accounts;
import com.seldezo.pttbus.PttBus;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactListNotificationManager_Factory implements Factory<ContactListNotificationManager> {
  private final Provider<PttBus> pttBusProvider;

  private final Provider<Accounts> accountsProvider;

  private ContactListNotificationManager_Factory(Provider<PttBus> pttBusProvider, Provider<Accounts> accountsProvider) {
    this.pttBusProvider = pttBusProvider;
    this.accountsProvider = accountsProvider;
  }

  @Override
  public ContactListNotificationManager get() {
    return newInstance(pttBusProvider.get(), accountsProvider.get());
  }

  public static ContactListNotificationManager_Factory create(Provider<PttBus> pttBusProvider, Provider<Accounts> accountsProvider) {
    return new ContactListNotificationManager_Factory(pttBusProvider, accountsProvider);
  }

  public static ContactListNotificationManager newInstance(PttBus pttBus, Accounts accounts) {
    return new ContactListNotificationManager(pttBus, accounts);
  }
}
