package com.seldezo.ui.introflow;

import com.seldezo.core.SignInManager;
import com.seldezo.localization.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class UserCategorizationFragment_MembersInjector implements MembersInjector<UserCategorizationFragment> {
  private final Provider<LanguageManager> localeProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<UserCategorizationManager> userCategorizationManagerProvider;

  private UserCategorizationFragment_MembersInjector(Provider<LanguageManager> localeProvider, Provider<SignInManager> signInManagerProvider, Provider<UserCategorizationManager> userCategorizationManagerProvider) {
    this.localeProvider = localeProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.userCategorizationManagerProvider = userCategorizationManagerProvider;
  }

  public static MembersInjector<UserCategorizationFragment> create(Provider<LanguageManager> localeProvider, Provider<SignInManager> signInManagerProvider, Provider<UserCategorizationManager> userCategorizationManagerProvider) {
    return new UserCategorizationFragment_MembersInjector(localeProvider, signInManagerProvider, userCategorizationManagerProvider);
  }

  @Override
  public void injectMembers(UserCategorizationFragment instance) {
    injectLocale(instance, localeProvider.get());
    injectSignInManager(instance, signInManagerProvider.get());
    injectUserCategorizationManager(instance, userCategorizationManagerProvider.get());
  }

  public static void injectLocale(UserCategorizationFragment instance, LanguageManager locale) {
    instance.locale = locale;
  }

  public static void injectSignInManager(UserCategorizationFragment instance, SignInManager signInManager) {
    instance.signInManager = signInManager;
  }

  public static void injectUserCategorizationManager(UserCategorizationFragment instance, UserCategorizationManager userCategorizationManager) {
    instance.userCategorizationManager = userCategorizationManager;
  }
}
