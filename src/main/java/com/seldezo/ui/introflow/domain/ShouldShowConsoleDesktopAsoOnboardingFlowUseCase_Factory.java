package com.seldezo.ui.introflow.domain;

import com.seldezo.accounts.Accounts;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.SignInManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory implements Factory<ShouldShowConsoleDesktopAsoOnboardingFlowUseCase> {
  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory(Provider<FirebaseConfig> firebaseConfigProvider, Provider<Accounts> accountsProvider, Provider<SignInManager> signInManagerProvider) {
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.accountsProvider = accountsProvider;
    this.signInManagerProvider = signInManagerProvider;
  }

  @Override
  public ShouldShowConsoleDesktopAsoOnboardingFlowUseCase get() {
    return newInstance(firebaseConfigProvider.get(), accountsProvider.get(), signInManagerProvider.get());
  }

  public static ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory create(Provider<FirebaseConfig> firebaseConfigProvider, Provider<Accounts> accountsProvider, Provider<SignInManager> signInManagerProvider) {
    return new ShouldShowConsoleDesktopAsoOnboardingFlowUseCase_Factory(firebaseConfigProvider, accountsProvider, signInManagerProvider);
  }

  public static ShouldShowConsoleDesktopAsoOnboardingFlowUseCase newInstance(FirebaseConfig firebaseConfig, Accounts accounts, SignInManager signInManager) {
    return new ShouldShowConsoleDesktopAsoOnboardingFlowUseCase(firebaseConfig, accounts, signInManager);
  }
}
