package com.seldezo.ui.chatbotOnboarding.domain;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ContactSelector;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UseTrialAiAnalyticsUseCase_Factory implements Factory<UseTrialAiAnalyticsUseCase> {
  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private UseTrialAiAnalyticsUseCase_Factory(Provider<ContactSelector> contactSelectorProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    this.contactSelectorProvider = contactSelectorProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
  }

  @Override
  public UseTrialAiAnalyticsUseCase get() {
    return newInstance(contactSelectorProvider.get(), getActiveAccountUseCaseProvider.get());
  }

  public static UseTrialAiAnalyticsUseCase_Factory create(Provider<ContactSelector> contactSelectorProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    return new UseTrialAiAnalyticsUseCase_Factory(contactSelectorProvider, getActiveAccountUseCaseProvider);
  }

  public static UseTrialAiAnalyticsUseCase newInstance(ContactSelector contactSelector, GetActiveAccountUseCase getActiveAccountUseCase) {
    return new UseTrialAiAnalyticsUseCase(contactSelector, getActiveAccountUseCase);
  }
}
