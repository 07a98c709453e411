package com.seldezo.accounts;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GetActiveAccountUseCaseImpl_Factory implements Factory<GetActiveAccountUseCaseImpl> {
  private final Provider<Accounts> accountsProvider;

  private GetActiveAccountUseCaseImpl_Factory(Provider<Accounts> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public GetActiveAccountUseCaseImpl get() {
    return newInstance(DoubleCheck.lazy(accountsProvider));
  }

  public static GetActiveAccountUseCaseImpl_Factory create(Provider<Accounts> accountsProvider) {
    return new GetActiveAccountUseCaseImpl_Factory(accountsProvider);
  }

  public static GetActiveAccountUseCaseImpl newInstance(Lazy<Accounts> accounts) {
    return new GetActiveAccountUseCaseImpl(accounts);
  }
}
