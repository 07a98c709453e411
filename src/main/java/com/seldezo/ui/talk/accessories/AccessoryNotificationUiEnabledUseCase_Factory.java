package com.seldezo.ui.talk.accessories;

import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AccessoryNotificationUiEnabledUseCase_Factory implements Factory<AccessoryNotificationUiEnabledUseCase> {
  private final Provider<Config> configProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider;

  private AccessoryNotificationUiEnabledUseCase_Factory(Provider<Config> configProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    this.configProvider = configProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.getActiveAccountUseCaseProvider = getActiveAccountUseCaseProvider;
  }

  @Override
  public AccessoryNotificationUiEnabledUseCase get() {
    return newInstance(configProvider.get(), firebaseConfigProvider.get(), getActiveAccountUseCaseProvider.get());
  }

  public static AccessoryNotificationUiEnabledUseCase_Factory create(Provider<Config> configProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<GetActiveAccountUseCase> getActiveAccountUseCaseProvider) {
    return new AccessoryNotificationUiEnabledUseCase_Factory(configProvider, firebaseConfigProvider, getActiveAccountUseCaseProvider);
  }

  public static AccessoryNotificationUiEnabledUseCase newInstance(Config config, FirebaseConfig firebaseConfig, GetActiveAccountUseCase getActiveAccountUseCase) {
    return new AccessoryNotificationUiEnabledUseCase(config, firebaseConfig, getActiveAccountUseCase);
  }
}
