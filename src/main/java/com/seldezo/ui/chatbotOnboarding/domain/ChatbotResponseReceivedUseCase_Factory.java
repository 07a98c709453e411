package com.seldezo.ui.chatbotOnboarding.domain;

import com.seldezo.ui.chatbotOnboarding.ChatbotOnboardingRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatbotResponseReceivedUseCase_Factory implements Factory<ChatbotResponseReceivedUseCase> {
  private final Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider;

  private final Provider<UseTrialAiAnalyticsUseCase> useTrialAiAnalyticsUseCaseProvider;

  private final Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider;

  private ChatbotResponseReceivedUseCase_Factory(Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider, Provider<UseTrialAiAnalyticsUseCase> useTrialAiAnalyticsUseCaseProvider, Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider) {
    this.chatbotOnboardingRepositoryProvider = chatbotOnboardingRepositoryProvider;
    this.useTrialAiAnalyticsUseCaseProvider = useTrialAiAnalyticsUseCaseProvider;
    this.chatbotOnboardingAnalyticsProvider = chatbotOnboardingAnalyticsProvider;
  }

  @Override
  public ChatbotResponseReceivedUseCase get() {
    return newInstance(chatbotOnboardingRepositoryProvider.get(), useTrialAiAnalyticsUseCaseProvider.get(), chatbotOnboardingAnalyticsProvider.get());
  }

  public static ChatbotResponseReceivedUseCase_Factory create(Provider<ChatbotOnboardingRepository> chatbotOnboardingRepositoryProvider, Provider<UseTrialAiAnalyticsUseCase> useTrialAiAnalyticsUseCaseProvider, Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider) {
    return new ChatbotResponseReceivedUseCase_Factory(chatbotOnboardingRepositoryProvider, useTrialAiAnalyticsUseCaseProvider, chatbotOnboardingAnalyticsProvider);
  }

  public static ChatbotResponseReceivedUseCase newInstance(ChatbotOnboardingRepository chatbotOnboardingRepository, UseTrialAiAnalyticsUseCase useTrialAiAnalyticsUseCase, ChatbotOnboardingAnalytics chatbotOnboardingAnalytics) {
    return new ChatbotResponseReceivedUseCase(chatbotOnboardingRepository, useTrialAiAnalyticsUseCase, chatbotOnboardingAnalytics);
  }
}
