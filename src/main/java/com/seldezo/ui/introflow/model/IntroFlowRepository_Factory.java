package com.seldezo.ui.introflow.model;

import com.seldezo.accounts.GetActiveAccountUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IntroFlowRepository_Factory implements Factory<IntroFlowRepository> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private IntroFlowRepository_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
  }

  @Override
  public IntroFlowRepository get() {
    return newInstance(getActiveAccountUseCaseProvider.get());
  }

  public static IntroFlowRepository_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    return new IntroFlowRepository_Factory(getActiveAccountUseCaseProvider);
  }

  public static IntroFlowRepository newInstance(GetActiveAccountUseCase getActiveAccountUseCase) {
    return new IntroFlowRepository(getActiveAccountUseCase);
  }
}
