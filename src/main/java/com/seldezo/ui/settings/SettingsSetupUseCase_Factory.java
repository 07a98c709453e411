package com.seldezo.ui.settings;

import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsSetupUseCase_Factory implements Factory<SettingsSetupUseCase> {
  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Permissions> permissionsProvider;

  private final Provider<SettingsEnvironment> environmentProvider;

  private SettingsSetupUseCase_Factory(Provider<PowerManager> powerManagerProvider, Provider<Permissions> permissionsProvider, Provider<SettingsEnvironment> environmentProvider) {
    this.powerManagerProvider = powerManagerProvider;
    this.permissionsProvider = permissionsProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public SettingsSetupUseCase get() {
    return newInstance(powerManagerProvider.get(), permissionsProvider.get(), environmentProvider.get());
  }

  public static SettingsSetupUseCase_Factory create(Provider<PowerManager> powerManagerProvider, Provider<Permissions> permissionsProvider, Provider<SettingsEnvironment> environmentProvider) {
    return new SettingsSetupUseCase_Factory(powerManagerProvider, permissionsProvider, environmentProvider);
  }

  public static SettingsSetupUseCase newInstance(PowerManager powerManager, Permissions permissions, SettingsEnvironment environment) {
    return new SettingsSetupUseCase(powerManager, permissions, environment);
  }
}
