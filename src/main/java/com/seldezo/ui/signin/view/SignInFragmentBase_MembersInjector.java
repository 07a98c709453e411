package com.seldezo.ui.signin.view;

import com.seldezo.ui.signin.SignInNavigator;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SignInFragmentBase_MembersInjector<VM extends com.seldezo.ui.signin.viewmodel.SignInViewModelBase> implements MembersInjector<SignInFragmentBase<VM>> {
  private final Provider<SignInNavigator> navigatorProvider;

  private SignInFragmentBase_MembersInjector(Provider<SignInNavigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static <VM extends com.seldezo.ui.signin.viewmodel.SignInViewModelBase> MembersInjector<SignInFragmentBase<VM>> create(Provider<SignInNavigator> navigatorProvider) {
    return new SignInFragmentBase_MembersInjector<>(navigatorProvider);
  }

  @Override
  public void injectMembers(SignInFragmentBase<VM> instance) {
    injectNavigator(instance, navigatorProvider.get());
  }

  public static <VM extends com.seldezo.ui.signin.viewmodel.SignInViewModelBase> void injectNavigator(SignInFragmentBase<VM> instance, SignInNavigator navigator) {
    instance.navigator = navigator;
  }
}
