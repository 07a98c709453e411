package com.seldezo.ui.chatbotOnboarding.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DisableAutobusyUseCaseImpl_Factory implements Factory<DisableAutobusyUseCaseImpl> {
  private final Provider<ShouldShowChatbotOnboardingUseCase> shouldShowChatbotOnboardingProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private DisableAutobusyUseCaseImpl_Factory(Provider<ShouldShowChatbotOnboardingUseCase> shouldShowChatbotOnboardingProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    this.shouldShowChatbotOnboardingProvider = shouldShowChatbotOnboardingProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
  }

  @Override
  public DisableAutobusyUseCaseImpl get() {
    return newInstance(shouldShowChatbotOnboardingProvider.get(), getActiveAccountUseCaseProvider.get());
  }

  public static DisableAutobusyUseCaseImpl_Factory create(Provider<ShouldShowChatbotOnboardingUseCase> shouldShowChatbotOnboardingProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    return new DisableAutobusyUseCaseImpl_Factory(shouldShowChatbotOnboardingProvider, getActiveAccountUseCaseProvider);
  }

  public static DisableAutobusyUseCaseImpl newInstance(ShouldShowChatbotOnboardingUseCase shouldShowChatbotOnboarding, GetActiveAccountUseCase getActiveAccountUseCase) {
    return new DisableAutobusyUseCaseImpl(shouldShowChatbotOnboarding, getActiveAccountUseCase);
  }
}
