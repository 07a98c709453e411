package com.seldezo.ui.chatbotOnboarding.domain;

import com.seldezo.analytics.AnalyticsController;
import com.seldezo.audio.AudioManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatbotOnboardingAnalytics_Factory implements Factory<ChatbotOnboardingAnalytics> {
  private final Provider<AnalyticsController> analyticsControllerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private ChatbotOnboardingAnalytics_Factory(Provider<AnalyticsController> analyticsControllerProvider, Provider<AudioManager> audioManagerProvider) {
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.audioManagerProvider = audioManagerProvider;
  }

  @Override
  public ChatbotOnboardingAnalytics get() {
    return newInstance(analyticsControllerProvider.get(), audioManagerProvider.get());
  }

  public static ChatbotOnboardingAnalytics_Factory create(Provider<AnalyticsController> analyticsControllerProvider, Provider<AudioManager> audioManagerProvider) {
    return new ChatbotOnboardingAnalytics_Factory(analyticsControllerProvider, audioManagerProvider);
  }

  public static ChatbotOnboardingAnalytics newInstance(AnalyticsController analyticsController, AudioManager audioManager) {
    return new ChatbotOnboardingAnalytics(analyticsController, audioManager);
  }
}
