package com.seldezo.sso.msal;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MsalAccountChangedUseCase_Factory implements Factory<MsalAccountChangedUseCase> {
  private final Provider<Logger> loggerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<MsalAuthManager> msalAuthManagerProvider;

  private MsalAccountChangedUseCase_Factory(Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider, Provider<SignInManager> signInManagerProvider, Provider<MsalAuthManager> msalAuthManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.accountsProvider = accountsProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.msalAuthManagerProvider = msalAuthManagerProvider;
  }

  @Override
  public MsalAccountChangedUseCase get() {
    return newInstance(loggerProvider.get(), accountsProvider.get(), signInManagerProvider.get(), msalAuthManagerProvider.get());
  }

  public static MsalAccountChangedUseCase_Factory create(Provider<Logger> loggerProvider, Provider<Accounts> accountsProvider, Provider<SignInManager> signInManagerProvider, Provider<MsalAuthManager> msalAuthManagerProvider) {
    return new MsalAccountChangedUseCase_Factory(loggerProvider, accountsProvider, signInManagerProvider, msalAuthManagerProvider);
  }

  public static MsalAccountChangedUseCase newInstance(Logger logger, Accounts accounts, SignInManager signInManager, MsalAuthManager msalAuthManager) {
    return new MsalAccountChangedUseCase(logger, accounts, signInManager, msalAuthManager);
  }
}
