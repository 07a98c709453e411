package com.seldezo.core;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.emergency.Emergency;
import com.seldezo.silencemessages.GetAccountSilenceModeUseCase;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class OnlineStatusManagerImpl_Factory implements Factory<OnlineStatusManagerImpl> {
  private final Provider<Config> configProvider;

  private final Provider<OnlineStateManager> onlineStateManagerProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private final Provider<ContactSelector> contactSelectorProvider;

  private final Provider<Emergency> emergencyProvider;

  private final Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCaseProvider;

  private OnlineStatusManagerImpl_Factory(Provider<Config> configProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Emergency> emergencyProvider, Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCaseProvider) {
    this.configProvider = configProvider;
    this.onlineStateManagerProvider = onlineStateManagerProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
    this.contactSelectorProvider = contactSelectorProvider;
    this.emergencyProvider = emergencyProvider;
    this.getAccountSilenceModeUseCaseProvider = getAccountSilenceModeUseCaseProvider;
  }

  @Override
  public OnlineStatusManagerImpl get() {
    return newInstance(configProvider.get(), onlineStateManagerProvider.get(), getActiveAccountUseCaseProvider.get(), DoubleCheck.lazy(contactSelectorProvider), DoubleCheck.lazy(emergencyProvider), getAccountSilenceModeUseCaseProvider.get());
  }

  public static OnlineStatusManagerImpl_Factory create(Provider<Config> configProvider, Provider<OnlineStateManager> onlineStateManagerProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider, Provider<ContactSelector> contactSelectorProvider, Provider<Emergency> emergencyProvider, Provider<GetAccountSilenceModeUseCase> getAccountSilenceModeUseCaseProvider) {
    return new OnlineStatusManagerImpl_Factory(configProvider, onlineStateManagerProvider, getActiveAccountUseCaseProvider, contactSelectorProvider, emergencyProvider, getAccountSilenceModeUseCaseProvider);
  }

  public static OnlineStatusManagerImpl newInstance(Config config, OnlineStateManager onlineStateManager, GetActiveAccountUseCase getActiveAccountUseCase, Lazy<ContactSelector> contactSelector, Lazy<Emergency> emergency, GetAccountSilenceModeUseCase getAccountSilenceModeUseCase) {
    return new OnlineStatusManagerImpl(config, onlineStateManager, getActiveAccountUseCase, contactSelector, emergency, getAccountSilenceModeUseCase);
  }
}
