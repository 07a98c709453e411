package com.seldezo.ui.chatbotOnboarding.domain;

import dagger.internal.Factory;

public final class ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory implements Factory<ShouldShowSpecialChatbotOnboardingFeaturesUseCase> {
  @Override
  public ShouldShowSpecialChatbotOnboardingFeaturesUseCase get() {
    return newInstance();
  }

  public static ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ShouldShowSpecialChatbotOnboardingFeaturesUseCase newInstance() {
    return new ShouldShowSpecialChatbotOnboardingFeaturesUseCase();
  }

  private static final class InstanceHolder {
    static final ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory INSTANCE = new ShouldShowSpecialChatbotOnboardingFeaturesUseCase_Factory();
  }
}
