package com.seldezo.ui.chatbotOnboarding.domain;

import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.SignInManager;
import com.seldezo.ui.introflow.domain.GetActiveAccountIntroFlowUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldShowChatbotOnboardingUseCase_Factory implements Factory<ShouldShowChatbotOnboardingUseCase> {
  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<SignInManager> signInManagerProvider;

  private final Provider<GetActiveAccountIntroFlowUseCase> introFlowFactoryProvider;

  private ShouldShowChatbotOnboardingUseCase_Factory(Provider<FirebaseConfig> firebaseConfigProvider, Provider<SignInManager> signInManagerProvider, Provider<GetActiveAccountIntroFlowUseCase> introFlowFactoryProvider) {
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.signInManagerProvider = signInManagerProvider;
    this.introFlowFactoryProvider = introFlowFactoryProvider;
  }

  @Override
  public ShouldShowChatbotOnboardingUseCase get() {
    return newInstance(firebaseConfigProvider.get(), signInManagerProvider.get(), introFlowFactoryProvider.get());
  }

  public static ShouldShowChatbotOnboardingUseCase_Factory create(Provider<FirebaseConfig> firebaseConfigProvider, Provider<SignInManager> signInManagerProvider, Provider<GetActiveAccountIntroFlowUseCase> introFlowFactoryProvider) {
    return new ShouldShowChatbotOnboardingUseCase_Factory(firebaseConfigProvider, signInManagerProvider, introFlowFactoryProvider);
  }

  public static ShouldShowChatbotOnboardingUseCase newInstance(FirebaseConfig firebaseConfig, SignInManager signInManager, GetActiveAccountIntroFlowUseCase introFlowFactory) {
    return new ShouldShowChatbotOnboardingUseCase(firebaseConfig, signInManager, introFlowFactory);
  }
}
