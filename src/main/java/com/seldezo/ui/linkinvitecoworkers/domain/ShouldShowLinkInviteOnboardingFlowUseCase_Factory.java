package com.seldezo.ui.linkinvitecoworkers.domain;

import com.seldezo.accounts.Accounts;
import com.seldezo.core.SignInManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldShowLinkInviteOnboardingFlowUseCase_Factory implements Factory<ShouldShowLinkInviteOnboardingFlowUseCase> {
  private final Provider<Accounts> accountsProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private ShouldShowLinkInviteOnboardingFlowUseCase_Factory(Provider<Accounts> accountsProvider, Provider<SignInManager> signInManagerProvider) {
    this.accountsProvider = accountsProvider;
    this.signInManagerProvider = signInManagerProvider;
  }

  @Override
  public ShouldShowLinkInviteOnboardingFlowUseCase get() {
    return newInstance(accountsProvider.get(), signInManagerProvider.get());
  }

  public static ShouldShowLinkInviteOnboardingFlowUseCase_Factory create(Provider<Accounts> accountsProvider, Provider<SignInManager> signInManagerProvider) {
    return new ShouldShowLinkInviteOnboardingFlowUseCase_Factory(accountsProvider, signInManagerProvider);
  }

  public static ShouldShowLinkInviteOnboardingFlowUseCase newInstance(Accounts accounts, SignInManager signInManager) {
    return new ShouldShowLinkInviteOnboardingFlowUseCase(accounts, signInManager);
  }
}
