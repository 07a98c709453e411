/*
 * Builds SignInViewModelSso instances for Dagger from ten providers, one per constructor
 * dependency. create is the only way to obtain a factory because the constructor is private. On
 * each get, the factory asks every stored provider for a value and passes them in order to
 * newInstance, which calls the view-model constructor. newInstance can also be called directly
 * with ready-made dependencies, bypassing the providers.
 */
package com.seldezo.ui.signin.viewmodel;

import com.seldezo.accounts.Accounts;
import com.seldezo.accounts.RemoveAccountUseCase;
import com.seldezo.core.Logger;
import com.seldezo.core.SignInManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.sso.SsoAuthHandler;
import com.seldezo.sso.SsoCustomTabsController;
import com.seldezo.sso.msal.MsalAuthManager;
import com.seldezo.ui.signin.SignInNavigator;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SignInViewModelSso_Factory implements Factory<SignInViewModelSso> {
  /**
   * Each field holds the provider for one constructor argument, declared in the same order the
   * view-model constructor takes them.
   */
  private final Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider;

  /**
   * Supplies the SsoAuthHandler that is passed as the ssoResultHandler argument.
   */
  private final Provider<SsoAuthHandler> ssoResultHandlerProvider;

  private final Provider<Accounts> accountsProvider;

  /**
   * Supplies the RemoveAccountUseCase that is passed as removeAccountUseCase.
   */
  private final Provider<RemoveAccountUseCase> removeAccountProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<Logger> loggerProvider;

  private final Provider<SignInNavigator> signInNavigatorProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<MsalAuthManager> msalAuthManagerProvider;

  private final Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider;

  /**
   * Only stores the providers; nothing is resolved until get, so building the factory creates no
   * dependency.
   */
  private SignInViewModelSso_Factory(Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider,
      Provider<SsoAuthHandler> ssoResultHandlerProvider, Provider<Accounts> accountsProvider,
      Provider<RemoveAccountUseCase> removeAccountProvider,
      Provider<SignInManager> signInManagerProvider, Provider<Logger> loggerProvider,
      Provider<SignInNavigator> signInNavigatorProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<MsalAuthManager> msalAuthManagerProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider) {
    this.ssoCustomTabsControllerProvider = ssoCustomTabsControllerProvider;
    this.ssoResultHandlerProvider = ssoResultHandlerProvider;
    this.accountsProvider = accountsProvider;
    this.removeAccountProvider = removeAccountProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.loggerProvider = loggerProvider;
    this.signInNavigatorProvider = signInNavigatorProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.msalAuthManagerProvider = msalAuthManagerProvider;
    this.normalizeSeldezoWorkUrlProvider = normalizeSeldezoWorkUrlProvider;
  }

  @Override
  public SignInViewModelSso get() {
    // Every call resolves all ten providers again, in field order; whether each value is fresh or
    // shared is up to the provider, and a provider that throws stops creation before the view
    // model exists.
    return newInstance(ssoCustomTabsControllerProvider.get(), ssoResultHandlerProvider.get(), accountsProvider.get(), removeAccountProvider.get(), signInManagerProvider.get(), loggerProvider.get(), signInNavigatorProvider.get(), languageManagerProvider.get(), msalAuthManagerProvider.get(), normalizeSeldezoWorkUrlProvider.get());
  }

  public static SignInViewModelSso_Factory create(
      Provider<SsoCustomTabsController> ssoCustomTabsControllerProvider,
      Provider<SsoAuthHandler> ssoResultHandlerProvider, Provider<Accounts> accountsProvider,
      Provider<RemoveAccountUseCase> removeAccountProvider,
      Provider<SignInManager> signInManagerProvider, Provider<Logger> loggerProvider,
      Provider<SignInNavigator> signInNavigatorProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<MsalAuthManager> msalAuthManagerProvider,
      Provider<NormalizeSeldezoWorkUrlUseCase> normalizeSeldezoWorkUrlProvider) {
    // Argument order matches the private constructor; since all ten provider types differ, a
    // misplaced argument fails to compile rather than wiring the wrong dependency.
    return new SignInViewModelSso_Factory(ssoCustomTabsControllerProvider, ssoResultHandlerProvider, accountsProvider, removeAccountProvider, signInManagerProvider, loggerProvider, signInNavigatorProvider, languageManagerProvider, msalAuthManagerProvider, normalizeSeldezoWorkUrlProvider);
  }

  public static SignInViewModelSso newInstance(SsoCustomTabsController ssoCustomTabsController,
      SsoAuthHandler ssoResultHandler, Accounts accounts,
      RemoveAccountUseCase removeAccountUseCase, SignInManager signInManager, Logger logger,
      SignInNavigator signInNavigator, LanguageManager languageManager,
      MsalAuthManager msalAuthManager, NormalizeSeldezoWorkUrlUseCase normalizeSeldezoWorkUrlUseCase) {
    // Passes the dependencies straight through with no null checks, so any null given here reaches
    // the view-model constructor unchanged.
    return new SignInViewModelSso(ssoCustomTabsController, ssoResultHandler, accounts, removeAccountUseCase, signInManager, logger, signInNavigator, languageManager, msalAuthManager, normalizeSeldezoWorkUrlUseCase);
  }
}
