/*
 * Dagger factory that builds MdmConfigManagerImpl from eight providers. create stores the
 * providers, and each get call resolves them and passes them to newInstance, which runs the
 * constructor. Every get therefore yields a new manager. The context, logger, remove-account use
 * case, crypto and URL-normalizing use case are resolved at once. The config, accounts and sign-in
 * manager are wrapped with DoubleCheck.lazy and resolved only when the manager first asks for
 * them. newInstance can also be called directly with ready objects, bypassing the providers.
 */
package com.seldezo.platform;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.RemoveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.crypto.Crypto;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MdmConfigManagerImpl_Factory implements Factory<MdmConfigManagerImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<Config> configProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<RemoveAccountUseCase> removeAccountProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Crypto> cryptoProvider;

  private final Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider;

  /**
   * Private, so instances come only from create, which passes the eight providers in this exact
   * order.
   */
  private MdmConfigManagerImpl_Factory(Provider<Context> contextProvider,
      Provider<Logger> loggerProvider, Provider<Config> configProvider,
      Provider<Accounts> accountsProvider, Provider<RemoveAccountUseCase> removeAccountProvider,
      Provider<SignInManager> signInManagerProvider, Provider<Crypto> cryptoProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.configProvider = configProvider;
    this.accountsProvider = accountsProvider;
    this.removeAccountProvider = removeAccountProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.cryptoProvider = cryptoProvider;
    this.normalizeSeldezoWorkUrlProvider = normalizeSeldezoWorkUrlProvider;
  }

  @Override
  public MdmConfigManagerImpl get() {
    // Each DoubleCheck.lazy wrapper resolves its provider once, on its first get, and returns that
    // same value afterwards. The other five providers are called right here, in argument order.
    return newInstance(contextProvider.get(), loggerProvider.get(), DoubleCheck.lazy(configProvider), DoubleCheck.lazy(accountsProvider), removeAccountProvider.get(), DoubleCheck.lazy(signInManagerProvider), cryptoProvider.get(), normalizeSeldezoWorkUrlProvider.get());
  }

  public static MdmConfigManagerImpl_Factory create(Provider<Context> contextProvider,
      Provider<Logger> loggerProvider, Provider<Config> configProvider,
      Provider<Accounts> accountsProvider, Provider<RemoveAccountUseCase> removeAccountProvider,
      Provider<SignInManager> signInManagerProvider, Provider<Crypto> cryptoProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider) {
    return new MdmConfigManagerImpl_Factory(contextProvider, loggerProvider, configProvider, accountsProvider, removeAccountProvider, signInManagerProvider, cryptoProvider, normalizeSeldezoWorkUrlProvider);
  }

  /**
   * Parameter names end in Provider even where plain objects are passed. The argument order must
   * match the MdmConfigManagerImpl constructor.
   */
  public static MdmConfigManagerImpl newInstance(Context context, Logger logger,
      Lazy<Config> configProvider, Lazy<Accounts> accountsProvider,
      RemoveAccountUseCase removeAccountProvider, Lazy<SignInManager> signInManagerProvider,
      Crypto cryptoProvider, NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlProvider) {
    return new MdmConfigManagerImpl(context, logger, configProvider, accountsProvider, removeAccountProvider, signInManagerProvider, cryptoProvider, normalizeSeldezoWorkUrlProvider);
  }
}
