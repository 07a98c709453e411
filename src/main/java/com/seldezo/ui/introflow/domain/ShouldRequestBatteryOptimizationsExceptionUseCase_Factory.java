package com.seldezo.ui.introflow.domain;

import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ShouldRequestBatteryOptimizationsExceptionUseCase_Factory implements Factory<ShouldRequestBatteryOptimizationsExceptionUseCase> {
  private final Provider<Permissions> permissionsProvider;

  private final Provider<UiManager> uiManagerProvider;

  private ShouldRequestBatteryOptimizationsExceptionUseCase_Factory(Provider<Permissions> permissionsProvider, Provider<UiManager> uiManagerProvider) {
    this.permissionsProvider = permissionsProvider;
    this.uiManagerProvider = uiManagerProvider;
  }

  @Override
  public ShouldRequestBatteryOptimizationsExceptionUseCase get() {
    return newInstance(permissionsProvider.get(), uiManagerProvider.get());
  }

  public static ShouldRequestBatteryOptimizationsExceptionUseCase_Factory create(Provider<Permissions> permissionsProvider, Provider<UiManager> uiManagerProvider) {
    return new ShouldRequestBatteryOptimizationsExceptionUseCase_Factory(permissionsProvider, uiManagerProvider);
  }

  public static ShouldRequestBatteryOptimizationsExceptionUseCase newInstance(Permissions permissions, UiManager uiManager) {
    return new ShouldRequestBatteryOptimizationsExceptionUseCase(permissions, uiManager);
  }
}
