package com.seldezo.client.core.dispatch;

import com.seldezo.accounts.Accounts;
import com.seldezo.contacts.ContactManager;
import com.seldezo.core.Logger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MarkDispatchCallAsReadUseCase_Factory implements Factory<MarkDispatchCallAsReadUseCase> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<ContactManager> contactManagerProvider;

  private final Provider<Logger> loggerProvider;

  private MarkDispatchCallAsReadUseCase_Factory(Provider<Accounts> accountsProvider, Provider<ContactManager> contactManagerProvider, Provider<Logger> loggerProvider) {
    this.accountsProvider = accountsProvider;
    this.contactManagerProvider = contactManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MarkDispatchCallAsReadUseCase get() {
    return newInstance(accountsProvider.get(), contactManagerProvider.get(), loggerProvider.get());
  }

  public static MarkDispatchCallAsReadUseCase_Factory create(Provider<Accounts> accountsProvider, Provider<ContactManager> contactManagerProvider, Provider<Logger> loggerProvider) {
    return new MarkDispatchCallAsReadUseCase_Factory(accountsProvider, contactManagerProvider, loggerProvider);
  }

  public static MarkDispatchCallAsReadUseCase newInstance(Accounts accounts, ContactManager contactManager, Logger logger) {
    return new MarkDispatchCallAsReadUseCase(accounts, contactManager, logger);
  }
}
