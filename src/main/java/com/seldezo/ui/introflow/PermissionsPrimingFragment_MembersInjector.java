package com.seldezo.ui.introflow;

import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;
import com.seldezo.ui.introflow.domain.ShouldRequestBatteryOptimizationsExceptionUseCase;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PermissionsPrimingFragment_MembersInjector implements MembersInjector<PermissionsPrimingFragment> {
  private final Provider<Permissions> permissionsProvider;

  private final Provider<UiManager> uiManagerProvider;

  private final Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> shouldRequestBatteryOptimizationsExceptionUseCaseProvider;

  private PermissionsPrimingFragment_MembersInjector(Provider<Permissions> permissionsProvider, Provider<UiManager> uiManagerProvider, Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> shouldRequestBatteryOptimizationsExceptionUseCaseProvider) {
    this.permissionsProvider = permissionsProvider;
    this.uiManagerProvider = uiManagerProvider;
    this.shouldRequestBatteryOptimizationsExceptionUseCaseProvider = shouldRequestBatteryOptimizationsExceptionUseCaseProvider;
  }

  public static MembersInjector<PermissionsPrimingFragment> create(Provider<Permissions> permissionsProvider, Provider<UiManager> uiManagerProvider, Provider<ShouldRequestBatteryOptimizationsExceptionUseCase> shouldRequestBatteryOptimizationsExceptionUseCaseProvider) {
    return new PermissionsPrimingFragment_MembersInjector(permissionsProvider, uiManagerProvider, shouldRequestBatteryOptimizationsExceptionUseCaseProvider);
  }

  @Override
  public void injectMembers(PermissionsPrimingFragment instance) {
    injectPermissions(instance, permissionsProvider.get());
    injectUiManager(instance, uiManagerProvider.get());
    injectShouldRequestBatteryOptimizationsExceptionUseCase(instance, shouldRequestBatteryOptimizationsExceptionUseCaseProvider.get());
  }

  public static void injectPermissions(PermissionsPrimingFragment instance, Permissions permissions) {
    instance.permissions = permissions;
  }

  public static void injectUiManager(PermissionsPrimingFragment instance, UiManager uiManager) {
    instance.uiManager = uiManager;
  }

  public static void injectShouldRequestBatteryOptimizationsExceptionUseCase(PermissionsPrimingFragment instance, ShouldRequestBatteryOptimizationsExceptionUseCase shouldRequestBatteryOptimizationsExceptionUseCase) {
    instance.shouldRequestBatteryOptimizationsExceptionUseCase = shouldRequestBatteryOptimizationsExceptionUseCase;
  }
}
