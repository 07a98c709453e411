package com.seldezo.sso;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Customizations;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SsoAuthHandlerImpl_Factory implements Factory<SsoAuthHandlerImpl> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<Customizations> customizationsProvider;

  private SsoAuthHandlerImpl_Factory(Provider<Accounts> accountsProvider, Provider<Customizations> customizationsProvider) {
    this.accountsProvider = accountsProvider;
    this.customizationsProvider = customizationsProvider;
  }

  @Override
  public SsoAuthHandlerImpl get() {
    return newInstance(accountsProvider.get(), customizationsProvider.get());
  }

  public static SsoAuthHandlerImpl_Factory create(Provider<Accounts> accountsProvider, Provider<Customizations> customizationsProvider) {
    return new SsoAuthHandlerImpl_Factory(accountsProvider, customizationsProvider);
  }

  public static SsoAuthHandlerImpl newInstance(Accounts accounts, Customizations customizations) {
    return new SsoAuthHandlerImpl(accounts, customizations);
  }
}
