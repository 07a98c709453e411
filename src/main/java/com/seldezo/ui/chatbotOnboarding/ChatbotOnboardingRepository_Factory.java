package com.seldezo.ui.chatbotOnboarding;

import dagger.internal.Factory;

public final class ChatbotOnboardingRepository_Factory implements Factory<ChatbotOnboardingRepository> {
  @Override
  public ChatbotOnboardingRepository get() {
    return newInstance();
  }

  public static ChatbotOnboardingRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChatbotOnboardingRepository newInstance() {
    return new ChatbotOnboardingRepository();
  }

  private static final class InstanceHolder {
    static final ChatbotOnboardingRepository_Factory INSTANCE = new ChatbotOnboardingRepository_Factory();
  }
}
