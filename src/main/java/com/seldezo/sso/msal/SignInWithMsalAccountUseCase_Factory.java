package com.seldezo.sso.msal;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.Logger;
import com.seldezo.sso.SsoAuthHandler;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignInWithMsalAccountUseCase_Factory implements Factory<SignInWithMsalAccountUseCase> {
  private final Provider<SsoAuthHandler> ssoAuthHandlerProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<Logger> loggerProvider;

  private SignInWithMsalAccountUseCase_Factory(Provider<SsoAuthHandler> ssoAuthHandlerProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider) {
    this.ssoAuthHandlerProvider = ssoAuthHandlerProvider;
    this.accountsProvider = accountsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SignInWithMsalAccountUseCase get() {
    return newInstance(ssoAuthHandlerProvider.get(), accountsProvider.get(), loggerProvider.get());
  }

  public static SignInWithMsalAccountUseCase_Factory create(Provider<SsoAuthHandler> ssoAuthHandlerProvider, Provider<Accounts> accountsProvider, Provider<Logger> loggerProvider) {
    return new SignInWithMsalAccountUseCase_Factory(ssoAuthHandlerProvider, accountsProvider, loggerProvider);
  }

  public static SignInWithMsalAccountUseCase newInstance(SsoAuthHandler ssoAuthHandler, Accounts accounts, Logger logger) {
    return new SignInWithMsalAccountUseCase(ssoAuthHandler, accounts, logger);
  }
}
