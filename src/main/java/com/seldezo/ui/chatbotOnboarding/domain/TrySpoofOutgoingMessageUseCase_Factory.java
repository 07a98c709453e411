package com.seldezo.ui.chatbotOnboarding.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.messages.MessageEnvironment;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TrySpoofOutgoingMessageUseCase_Factory implements Factory<TrySpoofOutgoingMessageUseCase> {
  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<MessageEnvironment> messageEnvironmentProvider;

  private final Provider<ContactSelector> bindsContactSelectorProvider;

  private final Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider;

  private TrySpoofOutgoingMessageUseCase_Factory(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ContactSelector> bindsContactSelectorProvider, Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider) {
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.messageEnvironmentProvider = messageEnvironmentProvider;
    this.bindsContactSelectorProvider = bindsContactSelectorProvider;
    this.chatbotOnboardingAnalyticsProvider = chatbotOnboardingAnalyticsProvider;
  }

  @Override
  public TrySpoofOutgoingMessageUseCase get() {
    return newInstance(getActiveAccountUseCaseProvider.get(), messageEnvironmentProvider.get(), bindsContactSelectorProvider.get(), chatbotOnboardingAnalyticsProvider.get());
  }

  public static TrySpoofOutgoingMessageUseCase_Factory create(Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<MessageEnvironment> messageEnvironmentProvider, Provider<ContactSelector> bindsContactSelectorProvider, Provider<ChatbotOnboardingAnalytics> chatbotOnboardingAnalyticsProvider) {
    return new TrySpoofOutgoingMessageUseCase_Factory(getActiveAccountUseCaseProvider, messageEnvironmentProvider, bindsContactSelectorProvider, chatbotOnboardingAnalyticsProvider);
  }

  public static TrySpoofOutgoingMessageUseCase newInstance(GetActiveAccountUseCase getActiveAccountUseCase, MessageEnvironment messageEnvironment, ContactSelector bindsContactSelector, ChatbotOnboardingAnalytics chatbotOnboardingAnalytics) {
    return new TrySpoofOutgoingMessageUseCase(getActiveAccountUseCase, messageEnvironment, bindsContactSelector, chatbotOnboardingAnalytics);
  }
}
