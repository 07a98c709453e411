package com.seldezo.contacts;

import com.seldezo.accounts.Accounts;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetContactsUseCaseImpl_Factory implements Factory<GetContactsUseCaseImpl> {
  private final Provider<Accounts> accountsProvider;

  private GetContactsUseCaseImpl_Factory(Provider<Accounts> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public GetContactsUseCaseImpl get() {
    return newInstance(accountsProvider.get());
  }

  public static GetContactsUseCaseImpl_Factory create(Provider<Accounts> accountsProvider) {
    return new GetContactsUseCaseImpl_Factory(accountsProvider);
  }

  public static GetContactsUseCaseImpl newInstance(Accounts accounts) {
    return new GetContactsUseCaseImpl(accounts);
  }
}
