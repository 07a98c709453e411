package com.seldezo.ui.signin.view;

import com.seldezo.core.Logger;
import com.seldezo.ui.signin.SignInNavigator;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SignInFragmentSso_MembersInjector implements MembersInjector<SignInFragmentSso> {
  private final Provider<SignInNavigator> navigatorProvider;

  private final Provider<Logger> loggerProvider;

  private SignInFragmentSso_MembersInjector(Provider<SignInNavigator> navigatorProvider, Provider<Logger> loggerProvider) {
    this.navigatorProvider = navigatorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<SignInFragmentSso> create(Provider<SignInNavigator> navigatorProvider, Provider<Logger> loggerProvider) {
    return new SignInFragmentSso_MembersInjector(navigatorProvider, loggerProvider);
  }

  @Override
  public void injectMembers(SignInFragmentSso instance) {
    SignInFragmentBase_MembersInjector.injectNavigator(instance, navigatorProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectLogger(SignInFragmentSso instance, Logger logger) {
    instance.logger = logger;
  }
}
