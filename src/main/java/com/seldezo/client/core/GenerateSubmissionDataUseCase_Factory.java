package com.seldezo.client.core;

import android.content.Context;

import com.seldezo.accounts.Accounts;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Customizations;
import com.seldezo.core.OnlineStatusManager;
import com.seldezo.core.PathsProvider;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.core.UiManager;
import com.seldezo.util.Time;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GenerateSubmissionDataUseCase_Factory implements Factory<GenerateSubmissionDataUseCase> {
  private final Provider<Context> contextProvider;

  private final Provider<Accounts> accountsProvider;

  private final Provider<FirebaseConfig> firebaseConfigProvider;

  private final Provider<Config> configProvider;

  private final Provider<Time> timeProvider;

  private final Provider<OnlineStatusManager> onlineStatusProvider;

  private final Provider<Customizations> customizationsProviderProvider;

  private final Provider<UiManager> uiManagerProviderProvider;

  private final Provider<PowerManager> powerManagerProviderProvider;

  private final Provider<AudioManager> audioManagerProviderProvider;

  private final Provider<PathsProvider> pathsProviderProvider;

  private final Provider<Permissions> permissionsProvider;

  private GenerateSubmissionDataUseCase_Factory(Provider<Context> contextProvider, Provider<Accounts> accountsProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<OnlineStatusManager> onlineStatusProvider, Provider<Customizations> customizationsProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<PathsProvider> pathsProviderProvider, Provider<Permissions> permissionsProvider) {
    this.contextProvider = contextProvider;
    this.accountsProvider = accountsProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.configProvider = configProvider;
    this.timeProvider = timeProvider;
    this.onlineStatusProvider = onlineStatusProvider;
    this.customizationsProviderProvider = customizationsProviderProvider;
    this.uiManagerProviderProvider = uiManagerProviderProvider;
    this.powerManagerProviderProvider = powerManagerProviderProvider;
    this.audioManagerProviderProvider = audioManagerProviderProvider;
    this.pathsProviderProvider = pathsProviderProvider;
    this.permissionsProvider = permissionsProvider;
  }

  @Override
  public GenerateSubmissionDataUseCase get() {
    return newInstance(contextProvider.get(), accountsProvider.get(), firebaseConfigProvider.get(), configProvider.get(), timeProvider.get(), onlineStatusProvider.get(), DoubleCheck.lazy(customizationsProviderProvider), DoubleCheck.lazy(uiManagerProviderProvider), DoubleCheck.lazy(powerManagerProviderProvider), DoubleCheck.lazy(audioManagerProviderProvider), DoubleCheck.lazy(pathsProviderProvider), permissionsProvider.get());
  }

  public static GenerateSubmissionDataUseCase_Factory create(Provider<Context> contextProvider, Provider<Accounts> accountsProvider, Provider<FirebaseConfig> firebaseConfigProvider, Provider<Config> configProvider, Provider<Time> timeProvider, Provider<OnlineStatusManager> onlineStatusProvider, Provider<Customizations> customizationsProviderProvider, Provider<UiManager> uiManagerProviderProvider, Provider<PowerManager> powerManagerProviderProvider, Provider<AudioManager> audioManagerProviderProvider, Provider<PathsProvider> pathsProviderProvider, Provider<Permissions> permissionsProvider) {
    return new GenerateSubmissionDataUseCase_Factory(contextProvider, accountsProvider, firebaseConfigProvider, configProvider, timeProvider, onlineStatusProvider, customizationsProviderProvider, uiManagerProviderProvider, powerManagerProviderProvider, audioManagerProviderProvider, pathsProviderProvider, permissionsProvider);
  }

  public static GenerateSubmissionDataUseCase newInstance(Context context, Accounts accounts, FirebaseConfig firebaseConfig, Config config, Time time, OnlineStatusManager onlineStatus, Lazy<Customizations> customizationsProvider, Lazy<UiManager> uiManagerProvider, Lazy<PowerManager> powerManagerProvider, Lazy<AudioManager> audioManagerProvider, Lazy<PathsProvider> pathsProvider, Permissions permissions) {
    return new GenerateSubmissionDataUseCase(context, accounts, firebaseConfig, config, time, onlineStatus, customizationsProvider, uiManagerProvider, powerManagerProvider, audioManagerProvider, pathsProvider, permissions);
  }
}
